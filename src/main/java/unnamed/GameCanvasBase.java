/*
 * Base canvas for a MIDP game that runs the game state machine, a fixed-rate logic loop, a redraw
 * loop, touch-to-key mapping, bitmap text drawing and shared image and sound caches. After
 * initialize, gameLoop ticks about every 30 ms. On each tick it reads keys, or maps a held pointer
 * onto virtual d-pad and button keys, then routes input and updates to the menu, the loading
 * screen or the subclass game hooks according to gameState, and finally sets needsRedraw.
 * renderLoop polls needsRedraw every 5 ms, draws the same state's screen plus the on-screen touch
 * pad, flushes the frame and clears the flag. Both loops run until gameState becomes 10 and share
 * currentTime, which each refreshes from the system clock.
 */
package unnamed;

import bbs.framework.starter.BBSStarter;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

// 游戏画布管理 - 核心渲染和输入处理
public abstract class GameCanvasBase
    extends GameCanvas
{
    
    // 功能开关
    public boolean vibrateEnabled = false;
    /**
     * Checked by playSound and by SoundPlayer.load; while false, nothing is loaded or requested.
     */
    public boolean soundEnabled = false;
    /**
     * True when the previous logic tick saw no keys; menus and the loading screen take input only
     * on such fresh presses, and a double tap needs one.
     */
    public boolean keysReleased = true;
    /**
     * Set between pointerPressed and pointerReleased; while set, gameLoop ignores hardware keys
     * and derives keyStates from pointerX and pointerY.
     */
    private boolean pointerDown = false;
    private boolean touchActive = false;
    /**
     * Turned on by the first pointer press and not cleared in this class; from then on the touch
     * pad is drawn whenever the pointer was used within the last 5000 ms.
     */
    private boolean showHint = false;
    /**
     * Passed to the loading screen's draw call.
     */
    public int stepIndex = 1;
    /**
     * Set to 1 after each logic tick and reset to 0 by renderLoop once the frame is flushed, so
     * the render loop draws only after a tick has run.
     */
    public int needsRedraw = 0;
    public int width, height;
    /**
     * State read by both loops: 0 does nothing, 1 is the menu, 2 the overlay, 3 and 4 the loading
     * screen, 6 is set by pause from 5, 10 stops both loops, and any other value, 5 and 6
     * included, runs the subclass game hooks.
     */
    public int gameState = 0;
    /**
     * Holds the state that pause left, restored by resume.
     */
    private int savedState = 0;
    /**
     * Bitmask of GameCanvas key constants for the current tick, taken either from getKeyStates or
     * from the touch mapping.
     */
    private int keyStates = 0;
    private int pointerX = 0, pointerY = 0;
    /**
     * Shared clock refreshed by both loops; pointer timestamps, tap timing and SoundPlayer request
     * ages all use it instead of reading the system clock.
     */
    public long currentTime = System.currentTimeMillis();
    /**
     * lastPointerTime drives the 5000 ms touch pad display; lastTapTime is the last tick that had
     * fire held, used for the 240 ms double-tap window.
     */
    private long lastPointerTime = 0, lastTapTime = 0;
    
    // 资源管理
    private BitmapFont[] fonts = null;
    /**
     * Keyed by resource name; it also holds the SpriteSheet objects stored by SpriteAnimation, and
     * releaseResources empties it.
     */
    public Hashtable imageCache=new Hashtable();
    /**
     * Reused on every tick: gameLoop rewrites its flags and hands the same object to the menu,
     * loading screen and game input handlers.
     */
    private KeyState keys = new KeyState();
    
    // 界面状态
    private MenuScreen currentMenu;
    protected LoadingScreen loadingScreen;
    private Overlay overlay;
    private Graphics screenGraphics;
    public BBSStarter starter;
    
    /**
     * Holds the three GameThread objects created by initialize, one per mode.
     */
    private Vector threads = new Vector();
    
    public GameCanvasBase(BBSStarter game)
    {
        // Passing true suppresses the usual key events for game keys, so input comes from polling
        // getKeyStates.
        super(true);
        starter = game;
    }
    
    // 初始化游戏画布
    public final void initialize()
    {
        // Font n in getFontNames becomes fontId n + 1 for drawText, which indexes fonts with
        // fontId - 1.
        String[] names = this.getFontNames();
        this.fonts = new BitmapFont[names.length];
        for (int i = 0; i < names.length; i++)
            this.fonts[i] = new BitmapFont(this, names[i]);
        // width and height start at 0, so for any nonzero size this call stores the real size and
        // fetches the off-screen Graphics that renderLoop draws into.
        this.sizeChanged(this.getWidth(), this.getHeight());

        threads.addElement(new GameThread(this, GameThread.MODE_TICK));
        threads.addElement(new GameThread(this, GameThread.MODE_DRAW));
        threads.addElement(new GameThread(this, GameThread.MODE_SOUND));
        
        // Starts in the menu state; gameLoop builds the main menu on its first tick because
        // currentMenu is still null.
        gameState = 1;
    }
    
    protected final synchronized void sizeChanged(int w, int h)
    {
        
        // The Graphics is fetched only the first time the size changes and is then kept, so later
        // resizes update only width and height.
        if ((width != w) || (height != h))
        {
            width = w;
            height = h;
            if (screenGraphics == null)
                screenGraphics = this.getGraphics();
        }
    }
    
    public final void playSound(String id)
    {
        if (soundEnabled)
            SoundPlayer.requestPlay(this, id);
    }
    
    /**
     * Returns the cached image, or loads /res/<name> and caches it; if the load fails it returns
     * null and caches nothing, so the next call tries again.
     */
    public final Image loadImage(String name)
    {
        Image result = null;
        
        if (this.imageCache.containsKey(name))
            result = (Image)this.imageCache.get(name);
        
        if (result == null)
            try
            {
                result = Image.createImage("/res/" + name);
                this.imageCache.put(name, result);
                System.gc();
            }
            catch (Exception ex)
            {
            }
        return result;
    }
    
    /**
     * Frees every loaded sound and drops all cached images and sprite sheets; gameLoop calls it
     * before building a new menu or loading screen and while state 2 has no overlay.
     */
    private void releaseResources()
    {
        SoundPlayer.releaseAll();
        this.imageCache.clear();
        System.gc();
    }
    
    /**
     * Draws text or chars with bitmap font fontId, counted from 1; when both are given, chars
     * wins. Each glyph advances x by 70% of its width, rounded down, and characters missing from
     * the font's charset are skipped without advancing. alignment 1 centres the text on x and 8
     * ends it at x, matching Graphics.HCENTER and Graphics.RIGHT; any other value starts the text
     * at x.
     */
    public final void drawText(Graphics g, int x, int y, String text, char[] chars, int fontId, int alignment)
    {
        
        int textOffset = 0, numChars = 0;
        
        char currentChar = (char)0;
        
        if (text != null)
            numChars = text.length();
        if (chars != null)
            numChars = chars.length;
        
        if (numChars > 0)
        {
            int totalWidth = 0;
            for (int i = 1; i <= numChars; i++)
            {
                if (text != null)
                    currentChar = text.charAt(i - 1);
                if (chars != null)
                    currentChar = chars[i - 1];
                
                // Each glyphs row holds source x, source y, width and height in the font image; a
                // width of 10 advances 10 * 7 / 10 = 7, so three such glyphs measure 21 and
                // centring moves x left by 10.
                if ((textOffset = this.fonts[(fontId - 1)].charset.indexOf(currentChar)) != -1)
                    totalWidth += (this.fonts[(fontId - 1)].glyphs[textOffset][2] * 7 / 10);
            }
            
            switch (alignment)
            {
                case 1: 
                    x -= (totalWidth / 2);
                    break;
                case 8: 
                    x -= totalWidth;
            }
            
            for (int i = 1; i <= numChars; i++)
            {
                if (text != null)
                    currentChar = text.charAt(i - 1);
                if (chars != null)
                    currentChar = chars[i - 1];
                
                if ((textOffset = this.fonts[(fontId - 1)].charset.indexOf(currentChar)) != -1)
                {
                    int glyphWidth = this.fonts[(fontId - 1)].glyphs[textOffset][2];
                    // A glyph lying more than its own size off the screen is skipped but still
                    // advances x, so the glyphs after it keep their place.
                    if ((x > -glyphWidth) && (x < this.width + glyphWidth))
                    {
                        int glyphHeight = this.fonts[(fontId - 1)].glyphs[textOffset][3];
                        if ((y > -glyphHeight) && (y < this.height + glyphHeight))
                        {
                            g.drawRegion(this.fonts[(fontId - 1)].image, this.fonts[(fontId - 1)].glyphs[textOffset][0], this.fonts[(fontId - 1)].glyphs[textOffset][1],
                                glyphWidth, this.fonts[(fontId - 1)].glyphs[textOffset][3], 0, x, y, 0);
                        }
                    }
                    x += (this.fonts[(fontId - 1)].glyphs[textOffset][2] * 7 / 10);
                }
            }
        }
    }
    
    /**
     * Vibrates for 200 ms when vibration is enabled; any failure from the display is ignored.
     */
    public final void vibrate(int duration)
    {
        if (this.vibrateEnabled)
            try
            {
                Display.getDisplay(this.starter).vibrate(200);
            }
            catch (Exception e)
            {
            }
    }
    
    /**
     * Called when the platform hides the canvas; pause has an effect only in state 5.
     */
    public final void hideNotify()
    {
        pause();
    }
    
    /**
     * Resumes only from the paused state, so a show event during the menu or loading leaves
     * gameState alone.
     */
    public final void showNotify()
    {
        if (this.gameState == 6)
            resume();
    }
    
    /**
     * Stores 5 in savedState and switches to 6; every other state is left as it is.
     */
    public final void pause()
    {
        if (this.gameState == 5)
        {
            this.savedState = this.gameState;
            this.gameState = 6;
        }
    }
    
    public final void resume()
    {
        this.gameState = this.savedState;
    }
    
    /**
     * An interruption ends the sleep early and is not reported.
     */
    public static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * The pointer callbacks only record position and time; gameLoop turns them into keys on its
     * next tick.
     */
    protected final void pointerPressed(int x, int y)
    {
        this.pointerX = x;
        this.pointerY = y;
        
        this.pointerDown = true;
        this.showHint = true;
        
        // currentTime is the clock value last stored by one of the loops, not a fresh reading.
        this.lastPointerTime = this.currentTime;
    }
    
    protected final void pointerReleased(int x, int y)
    {
        this.pointerDown = false;
        
        this.lastPointerTime = this.currentTime;
    }
    
    protected final void pointerDragged(int x, int y)
    {
        this.pointerX = x;
        this.pointerY = y;
        
        this.lastPointerTime = this.currentTime;
    }
    
    // 渲染循环 - 处理绘制
    public final void renderLoop()
    {
        // Polls every 5 ms and draws only when gameLoop has marked a tick; each draw goes to the
        // off-screen buffer from getGraphics and becomes visible at flushGraphics.
        while (gameState != 10)
        {
            if(needsRedraw==1){
                Graphics g=this.screenGraphics;
                if (gameState!=0)
                 {
                       if (gameState==1)
                    {
                        if (this.currentMenu!=null)
                            this.currentMenu.draw(this, g);
                    }
                    else
                      if (gameState==2)
                    {
                        // 覆盖层状态不绘制任何内容
                    }
                    else
                      if ((gameState==3) ||
                            (gameState==4))
                    {
                        if (this.loadingScreen!=null)
                            this.loadingScreen.draw(this, g, this.stepIndex);
                    }
                    else
                    {
                        // Every state above 4 reaches this branch while the loop is running.
                        drawGame(g);
                    }
               
                }
                g=this.screenGraphics;
                // The touch pad is drawn over whatever was drawn before. r is a sixth of the
                // shorter side: on 240x320, r = 40, the A button is the square at (40, 240) of
                // size 40, and the four arrow triangles sit on the edges of the square from x 140
                // to 180 and y 240 to 280, the same spots gameLoop tests.
                if ((this.showHint) && (this.currentTime - this.lastPointerTime < 5000L))
                {
                    int touchRadius = Math.min(this.width / 6, this.height / 6);
                    
                    g.setColor(200, 200, 100);
                    
                    g.drawRect(touchRadius, this.height - (touchRadius << 1), touchRadius, touchRadius);
                    g.drawRect(touchRadius + 2, this.height - (touchRadius << 1) + 2, touchRadius - 4, touchRadius - 4);
                    g.fillTriangle(this.width - touchRadius * 5 / 2, this.height - (touchRadius << 1), this.width - touchRadius * 3 / 2, this.height - (touchRadius << 1), this.width - (touchRadius << 1), this.height - (touchRadius << 1) - touchRadius / 4);
                    
                    g.fillTriangle(this.width - touchRadius * 5 / 2, this.height - (touchRadius << 1), this.width - touchRadius * 5 / 2, this.height - touchRadius, this.width - touchRadius * 5 / 2 - touchRadius / 4, this.height - touchRadius * 3 / 2);
                    
                    g.fillTriangle(this.width - touchRadius * 5 / 2, this.height - touchRadius, this.width - touchRadius * 3 / 2, this.height - touchRadius, this.width - (touchRadius << 1), this.height - touchRadius + touchRadius / 4);
                    g.fillTriangle(this.width - touchRadius * 3 / 2, this.height - (touchRadius << 1), this.width - touchRadius * 3 / 2, this.height - touchRadius, this.width - touchRadius * 3 / 2 + touchRadius / 4, this.height - touchRadius * 3 / 2);
                }
                
                this.flushGraphics();
                this.needsRedraw = 0;
            }
            // Refreshed even when nothing is drawn, so the hint timeout still advances between
            // ticks.
            this.currentTime = System.currentTimeMillis();
            
            /* 睡眠5毫秒 */
            sleep(5L);
        }
    }
    
    /**
     * Logic loop aiming at one tick per 30 ms: read input, dispatch input and updates by
     * gameState, mark a redraw, then sleep for the rest of the 30 ms.
     */
    public final void gameLoop()
    {
        // tickCount steps by 30 each tick and wraps to 0 after passing 120000; it is passed to the
        // subclass hooks as a coarse game clock.
        long tickStart = this.currentTime, tickEnd, tickDiff;
        int tickCount = 0;
        
        while (this.gameState != 10)
        {
            this.keyStates = this.getKeyStates();
            if (this.pointerDown)
            {
                // 将触摸位置映射为虚拟按键状态
                int cw = this.width;
                int ch = this.height;
                int x = this.pointerX;
                int y = this.pointerY;
                // Uses the same r as the touch pad in renderLoop. On 240x320, r = 40: right is x
                // >= 180 and left is 80 < x <= 140, both for y > 180; down is x > 80 and y >= 280;
                // up is x > 80 and 180 < y <= 240; fire is 140 < x < 180 and 240 < y < 280; A is
                // 40 < x < 80 with the same y. The regions overlap, so a corner press such as
                // (190, 290) gives right and down together.
                int r = Math.min(cw / 6, ch / 6);
                int touchKeys = 0;
                if ((x >= cw - r * 3 / 2) && (y > ch - r * 7 / 2))
                {
                    touchKeys += RIGHT_PRESSED;
                }
                if ((x <= cw - r * 5 / 2) && (x > cw - (r << 2)) && (y > ch - r * 7 / 2))
                {
                    touchKeys += LEFT_PRESSED;
                }
                if ((x > cw - (r << 2)) && (y >= ch - r))
                {
                    touchKeys += DOWN_PRESSED;
                }
                if ((x > cw - (r << 2)) && (y <= ch - (r << 1)) && (y > ch - r * 7 / 2))
                {
                    touchKeys += UP_PRESSED;
                }
                if ((x > cw - r * 5 / 2) && (x < cw - r * 3 / 2) && (y > ch - (r << 1)) && (y < ch - r))
                {
                    touchKeys += FIRE_PRESSED;
                }
                if ((x > r) && (x < r << 1) && (y > ch - (r << 1)) && (y < ch - r))
                {
                    touchKeys += GAME_A_PRESSED;
                }
                // Hardware keys are ignored while the pointer is down; each bit is added at most
                // once, so += acts as OR.
                this.keyStates = touchKeys;
            }
            else
                this.touchActive = false;
            
            // With no key held, keys keeps the flags from the last tick and no input handler runs
            // on this tick.
            if (this.keyStates != 0)
            {
                
                // Every flag is cleared first because keys is reused across ticks.
                this.keys.up = this.keys.down = this.keys.left = this.keys.right = this.keys.tap = this.keys.doubleTap = this.keys.actionA = this.keys.actionB = false;
                
                if ((this.keyStates & LEFT_PRESSED) != 0)
                    this.keys.left = true;
                if ((this.keyStates & RIGHT_PRESSED) != 0)
                    this.keys.right = true;
                if ((this.keyStates & UP_PRESSED) != 0)
                    this.keys.up = true;
                if ((this.keyStates & DOWN_PRESSED) != 0)
                    this.keys.down = true;
                if ((this.keyStates & FIRE_PRESSED) != 0)
                    this.keys.tap = true;
                if ((this.keyStates & GAME_A_PRESSED) != 0)
                    this.keys.actionA = true;
                if ((this.keyStates & GAME_B_PRESSED) != 0)
                    this.keys.actionB = true;

                // A fire press counts as a double tap when the previous tick had no keys and the
                // last tick with fire held was under 240 ms ago. For example, fire held at 1000
                // and 1030, released at 1060 and pressed again at 1120 gives 1120 - 1030 = 90 <
                // 240, so doubleTap is set and tap is cleared.
                if (this.keys.tap)
                {
                    if ((this.keysReleased) && (this.currentTime - this.lastTapTime < 240L))
                    {
                        this.keys.doubleTap = true;
                        this.keys.tap = false;
                    }
                    
                    this.lastTapTime = this.currentTime;
                }
                
                if (this.gameState!=0)
                {
                   if (this.gameState==1)
                    {
                        // Menus and the loading screen react only on the first tick of a press;
                        // the game handler below gets every tick that a key is held.
                        if ((this.currentMenu!=null)&&(this.keysReleased))
                            this.currentMenu.handleInput(this, this.keys);
                    }
                    else
                      if (this.gameState==2)
                    {
                        // 覆盖层状态不处理输入
                    }
                    else
                      if ((this.gameState==3) ||
                            (this.gameState==4))
                    {
                        if ((this.loadingScreen!=null)&&(this.keysReleased))
                            this.loadingScreen.handleInput(this, this.keys);
                    }
                    else
                    {
                        handleInput(keys,tickCount);
                        
                    }
              
                }
            }
          

            if (this.gameState!=0)
            {
                      if (this.gameState==1)
                {
                    // A missing menu is built here after cached resources are released, so
                    // returning to state 1 with currentMenu null rebuilds the main menu.
                    if (this.currentMenu!=null)
                        this.currentMenu.update(this);
                    else
                    {
                        this.releaseResources();
                        this.currentMenu = createMainMenu();
                    }
                }
                else
                  if (this.gameState==2)
                {
                    // While no overlay exists, each tick drops the menu and releases cached
                    // resources.
                    if (this.overlay==null)
                    {
                        this.currentMenu = null;
                        this.releaseResources();
                        this.overlay = null;
                    }
                }
                else
                  if ((this.gameState==3) ||
                        (this.gameState==4))
                {
                    // Entering loading with no loading screen clears the menu and overlay, frees
                    // resources, builds the loading screen and calls onLoadingStart once; later
                    // ticks only update it.
                    if (this.loadingScreen!=null)
                     this.loadingScreen.update(this);
                    else
                    {
                        this.currentMenu = null;
                        this.overlay = null;
                        this.releaseResources();
                        this.loadingScreen = this.createLoadingScreen();
                        this.onLoadingStart();
                    }
                }
                else
                {
                    // On the first tick after loading, the loading screen and the other screens
                    // are dropped, so the next loading state builds a fresh one.
                    if (this.loadingScreen != null)
                    {
                        this.currentMenu = null;
                        this.overlay = null;
                        this.loadingScreen = null;
                    }
                    
                                 
                   updateGame(tickCount);
                   afterUpdate();
                }
            }
            
            // Tells renderLoop that a new frame is due.
            this.needsRedraw = 1;
            
            // Computed after dispatch, so during the next tick keysReleased says whether this tick
            // had any key.
            if (this.keyStates == 0)
                this.keysReleased = true;
            else
                this.keysReleased = false;
            
            tickCount += 30;
            if (tickCount > 120000)
                tickCount = 0;
            
            tickEnd = this.currentTime = System.currentTimeMillis();
            // Sleeps for the rest of the 30 ms tick: 12 ms of work gives an 18 ms sleep, and work
            // over 30 ms gives none. tickStart is taken after the sleep, so the sleep itself is
            // not counted as work.
            tickDiff = Math.max(30L - (tickEnd - tickStart), 0L);
            
            /* 睡眠指定时间 */
            if (tickDiff > 0)
                sleep(tickDiff);
            tickStart = System.currentTimeMillis();
        }
    }
    
    /**
     * Bitmap font names for initialize; their order fixes the drawText font ids, starting at 1.
     */
    public abstract String[] getFontNames();
    
    /**
     * Called by gameLoop whenever state 1 has no menu.
     */
    public abstract MenuScreen createMainMenu();
    
    /**
     * Called by gameLoop on entering state 3 or 4 with no loading screen, followed by
     * onLoadingStart.
     */
    public abstract LoadingScreen createLoadingScreen();
    public abstract void onLoadingStart();

    /**
     * Draws the game frame for states above 4 into the off-screen buffer; renderLoop flushes it.
     */
    public abstract void drawGame(Graphics g);
    
    /**
     * Per-tick game logic for states above 4, called before afterUpdate with the tick counter.
     */
    public abstract void updateGame(int tick);

    public abstract void afterUpdate();
    
    /**
     * Called only on ticks with a key held, for states above 4.
     */
    public abstract void handleInput(KeyState keys,int tick);
    
    

}
