/*
 * Animates one sprite from a shared sprite sheet, looking up each frame's rectangle and offsets by
 * frame number and drawing it at x, y, mirrored when the sprite faces -1. Sequences of frame
 * numbers, each with a delay, are queued with addFrame and fixed into arrays by the call that
 * passes rebuild, after which they are chosen by 1-based number. setSequence switches to and
 * restarts a sequence, and updateAnimation advances it on ticks that are a multiple of the delay.
 * draw skips frames outside the stage size and otherwise draws the current frame.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// 精灵动画系统 - 管理精灵帧动画和序列
public final class SpriteAnimation
{
    
    // 精灵属性
    public int x=0,y=0;
    /**
     * 1-based number of the active sequence; 0 until one is chosen.
     */
    public int sequence=0;
    /**
     * 1 keeps the sheet's own facing and -1 mirrors it; transform is kept at 1 - direction.
     */
    public int direction=1;
    /**
     * Anchor subtracted from x and y when drawing, derived from the sheet origin in the
     * constructor.
     */
    private int offsetX,offsetY;
    private boolean visible=true;
    
    // 动画状态
    private int[] frames;
    private int frameIndex=0;
    private SpriteSheet sheet;
    private int[] sequenceDelays;
    private Vector pendingFrames = new Vector();
    private Vector pendingDelays = new Vector();
    private int[][] sequences;

    
    
    private boolean sameDirection;
    
    public SpriteAnimation(GameCanvasBase canvas, String sheetName, int columns, int rows, int frameWidth, int x, int y, int flipMode)
    {
        // Sheets are shared through the canvas image cache, so sprites built with the same name
        // reuse one SpriteSheet until releaseResources clears the cache.
        if (canvas.imageCache.containsKey(sheetName))
          this.sheet = (SpriteSheet)canvas.imageCache.get(sheetName);

        // 缓存中没有精灵表
        if (this.sheet==null)
        {
            this.sheet = new SpriteSheet(canvas, sheetName);
            canvas.imageCache.put(sheetName, this.sheet);
        }

        
        // offsetX is half of originX; offsetY is originY * (100 + rows) / 200, so originY 40 gives
        // 20 with rows 0 and 40 * 110 / 200 = 22 with rows 10.
        this.offsetX = this.sheet.originX*100/200;
        this.offsetY = this.sheet.originY*(100+rows)/200;
        
        this.x = x;
        this.y = y;
    }
    
    /**
     * Queues one sequence and returns its 1-based number. Pass rebuild only on the last call,
     * because building discards the queues, so every sequence must be added before then.
     */
    public final int addFrame(int[] frameData, int delay, boolean rebuild)
    {
        this.pendingFrames.addElement(frameData);
        this.pendingDelays.addElement(new Integer(delay));

        int frameCount = this.pendingFrames.size();
        

        if (rebuild)
          buildSequences();

        return frameCount;
    }
    
    /**
     * Copies the queued frame arrays and delays in queue order, so the n-th sequence added becomes
     * number n.
     */
    private void buildSequences()
    {
        this.sequences = new int[this.pendingFrames.size()][];
        this.sequenceDelays = new int[this.pendingFrames.size()];
        
        for (int i = 0; i < this.sequences.length; i++)
        {
            this.sequences[i] = (int[])this.pendingFrames.elementAt(i);
            this.sequenceDelays[i] = ((Integer)this.pendingDelays.elementAt(i)).intValue();
        }
        
        this.pendingFrames.removeAllElements();
        this.pendingDelays.removeAllElements();
        
        this.pendingFrames = null;
        this.pendingDelays = null;
    }
    
    private void selectSequence(int index)
    {
        this.frames = sequences[(index - 1)];

        this.frameIndex = 0;

        frame = this.frames[this.frameIndex];

    }
    
    /**
     * direction 0 keeps the facing but leaves sameDirection false, so the sequence always
     * restarts; otherwise it restarts only when the sequence or the facing changes. A restart sets
     * justChanged, so the next due step in updateAnimation is skipped and the first frame shows
     * for a full delay. Returns the frame count of the now active sequence.
     */
    public final int setSequence(int sequenceIndex, int direction)
    {
        int frameCount = 0;
        this.sameDirection = false;
        

        
        if (direction != 0)
        {
            this.sameDirection = (this.direction == direction);
            this.direction = direction;
            // Direction 1 gives 0 and -1 gives 2, the MIDP Sprite TRANS_NONE and TRANS_MIRROR
            // values passed to drawRegion.
            this.transform = (1 - direction);
        }
        
        if ((this.sequence != sequenceIndex) || (!this.sameDirection))
        {
            this.sequence = sequenceIndex;
            selectSequence(this.sequence);
            this.justChanged = true;
        }
        
        frameCount = sequences[(this.sequence - 1)].length;
        
        return frameCount;
    }
    
    private int frame=0,transform=0;
    private boolean justChanged=false;

    /**
     * A sequence of 0 only refreshes frame, and a different sequence number switches to that
     * sequence's first frame without setting justChanged. Otherwise, when currentTime is a
     * multiple of the delay, the frame moves on, wrapping when loop is set and holding on the last
     * frame when it is not, and true is returned even while held. With a delay of 60, times 120
     * and 180 step and 150 does not; the delay must not be 0.
     */
    public final boolean updateAnimation(int sequence, int direction, int currentTime, boolean loop)
    {
        
        boolean isComplete = false;
        
        if (sequence != 0)
        {
            
            
            if (direction != 0)
            {
                this.direction = direction;
                this.transform = (1 - direction);
            }
            
            if (this.sequence != sequence)
            {
                this.sequence = sequence;
                selectSequence(this.sequence);
            }
            else
            {
                int framesPerTick = this.sequenceDelays[(this.sequence - 1)];
                
                if (currentTime % framesPerTick == 0)
                {
                    if ((loop) || (this.frameIndex < frames.length - 1))
                    {
                        if (!this.justChanged)
                            this.frameIndex = ((this.frameIndex + 1) % this.frames.length);
                        this.justChanged = false;
                    }
                    
                    isComplete = true;
                }
            }
        }
        
        frame = this.frames[this.frameIndex];
        
        return isComplete;
    }
    
    public final int getWidth()
    {
        // Sizes use abs(frame), since the sign controls only mirroring.
        return sheet.frames[Math.abs(frame)][2];
    }
    
    public final int getHeight()
    {
        return sheet.frames[Math.abs(frame)][3];
    }

    private int viewX, viewY;
    private int flipMode;
    private int drawX, drawY, frameWidth, frameHeight, srcX, srcY;

    /**
     * Reads the frame's sheet entry as offset x, offset y, width, height, source x and source y.
     * When facing -1, the horizontal offset is mirrored about originX: originX 64, offset 10 and
     * width 20 give 34. Returns true only when the frame's box touches the area from 0 to
     * stage.width and stage.height and is drawn.
     */
    public final boolean draw(Stage stage, Graphics g)
    {

        viewX = 0;
        viewY = 0;

        flipMode = 0;
        // Negative frame numbers are drawn unmirrored whatever the facing.
        if (frame >= 0)
        {
            flipMode = transform;
        }

        int frameIdx = Math.abs(frame);

        drawX = this.sheet.frames[frameIdx][0];
        drawY = this.sheet.frames[frameIdx][1];
        frameWidth = this.sheet.frames[frameIdx][2];
        frameHeight = this.sheet.frames[frameIdx][3];
        srcX = this.sheet.frames[frameIdx][4];
        srcY = this.sheet.frames[frameIdx][5];

        if (direction == -1)
        {
            drawX = this.sheet.originX - this.sheet.frames[frameIdx][0] - this.sheet.frames[frameIdx][2];
        }

        if (frames != null && visible)
        {
            if (((x - offsetX + drawX + frameWidth >= viewX) && (x - offsetX + drawX <= viewX + stage.width)))
            {
                if ((y - offsetY + drawY + frameHeight >= viewY) && (y - offsetY + drawY <= viewY + stage.height))
                {
                    // Anchor 0 places the top-left of the region at the computed point.
                    g.drawRegion(this.sheet.image, srcX, srcY, frameWidth, frameHeight,
                        flipMode, x - viewX - offsetX + drawX, y - viewY - offsetY + drawY, 0);
                    return true;
                }
            }
        }

        return false;
    }
}
