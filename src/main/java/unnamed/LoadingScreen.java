/*
 * Base for a loading screen whose subclasses load and draw; each advance call counts one step,
 * requests a redraw, and moves game state 3 to 4 once progress reaches total, while finish sets
 * state 5.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 资源加载管理和进度显示
public abstract class LoadingScreen
{
    
    // 加载参数
    public int total;
    protected int progress = 0;
    protected int stageIndex;
    
    
    public LoadingScreen(GameCanvasBase game, int stage)
    {
        this.stageIndex = stage;
        // Runs before subclass field initializers, so setup must not rely on them.
        setup();
    }
    
    public abstract void setup();

    public abstract void update(GameCanvasBase canvas);
    
    public abstract void draw(GameCanvasBase canvas, Graphics g, int i);
    
    public abstract void handleInput(GameCanvasBase canvas, KeyState keys);
    
    public final void advance(GameCanvasBase game)
    {
        this.progress++;
        game.needsRedraw = 1;
        
        String.valueOf(100 * this.progress / Math.max(1, this.total));
        
        if ((this.progress >= this.total) && (game.gameState==3))
        {
            game.gameState = 4;
            System.gc();
        }
    }
    
    protected void finish(GameCanvasBase game)
    {
        
        System.gc();
        
        game.gameState = 5;
    }
    
}
