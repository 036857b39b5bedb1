/*
 * Base for a paged menu: the constructor builds the item table through createItems, saves the
 * canvas game state and switches it to 1, and close restores that saved state; drawItems renders
 * the current page.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

// 抽象菜单导航管理
public abstract class MenuScreen
{
    private Hashtable cache = new Hashtable();
    private int previousState;
    /**
     * Indexed as a table of pages holding labels; page and selectedItem are 1-based, so page 1
     * reads items[0].
     */
    protected String[][] items;
    protected int page = 1;
    protected int selectedItem = 1;
    

   // 抽象方法 - 子类必须实现
    public abstract String[][] createItems();
    public abstract void onItemSelected(GameCanvasBase game, int itemIndex);
    public abstract void onBack(GameCanvasBase game);
    public abstract void update(GameCanvasBase game);
    public abstract void draw(GameCanvasBase game, Graphics g);
    public abstract void handleInput(GameCanvasBase game, KeyState keys);

    public MenuScreen(GameCanvasBase game)
    {
        this.items = createItems();
        previousState = game.gameState;
        game.gameState = 1;
    }

    protected final void drawItems(GameCanvasBase game, Graphics g, int x, int y, int width, int height, int paddingX, int paddingY, int borderWidth)
    {
        
        for (int i = 0; i < this.items[(this.page - 1)].length; i++)
        {
            int font = 1;
            
            // With selectedItem 2, row i 1 is drawn in font 3 and every other row in font 1.
            if (i == this.selectedItem - 1)
                font = 3;
            
           
               game.drawText(g, x, y + i * height, this.items[(this.page - 1)][i], null, font,
                    Graphics.LEFT);
        }
            
        }

    
    public final void close(GameCanvasBase game)
    {

            this.cache.clear();
        System.gc();
        
        game.gameState = previousState;
    }
}
