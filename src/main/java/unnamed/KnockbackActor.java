/*
 * Menu screen with slide transitions. queueNextPhase starts a slide-out, phase 1 horizontal or
 * phase 2 vertical, only when no transition is running. update moves the offset left or up to
 * twice the screen size, switches to nextPage, and slides back in through phase 3 or 4 until the
 * offset is 0. A nextPage of 0 or less instead ends the slide, closes the menu, and calls onBack
 * for 0 or quits the app for negative values.
 */
package unnamed;

public abstract class KnockbackActor extends MenuScreen {
  
	private int phase;
  
	public int offsetX;
  
	public int offsetY;
  
	private boolean active;
  
	private int nextPage;
  
	private int nextItem;
  
	public KnockbackActor(GameCanvasBase canvas) {
		super(canvas);
		this.nextPage = 1;
		this.nextItem = 1;
		this.phase = 0;
		this.active = true;
		this.offsetX = 0;
		this.offsetY = 0;
	}
  
	/**
	 * Ignored while a transition is running; nextItem is reset to 1 so the new page opens on its
	 * first item.
	 */
	public final void queueNextPhase(int nextPage, int phase) {
		if (this.phase == 0) {
			this.nextItem = 1;
			this.nextPage = nextPage;
			this.phase = phase;
		}
	} 
	
	public final void handleInput(GameCanvasBase canvas, KeyState input) {
		// selectedItem and page are both 1-based, and selectedItem is bounded by the item count of
		// the current page.
		if (input.down && this.selectedItem < this.items[this.page - 1].length)
			this.selectedItem++;
		if (input.up && this.selectedItem > 1)
			this.selectedItem--;
		if (input.tap || input.actionA) onItemSelected(canvas, this.selectedItem);
	}
	
	public final void update(GameCanvasBase canvas) {
		if (this.active || this.phase != 0) {
			switch (this.phase) {
			case 1:
				// The step is the larger of 3 and a quarter of the offset, so the slide speeds up;
				// at -40 it moves to -50. Clamping lets the equality test below hit exactly.
				this.offsetX = Math.max(-canvas.width << 1, this.offsetX + Math.min(-3, this.offsetX / 4));
				if (this.offsetX == -canvas.width << 1)
					if (this.nextPage > 0) {
						this.page = this.nextPage;
						this.phase = 3;
						this.selectedItem = this.nextItem;
						this.active = true;
					} else {
						this.phase = 0;
						this.active = false;
					}  
				break;
			case 2:
				this.offsetY = Math.max(-canvas.height << 1, this.offsetY + Math.min(-3, this.offsetY / 4));
				if (this.offsetY == -canvas.height << 1)
					if (this.nextPage > 0) {
						this.page = this.nextPage;
						this.phase = 4;
						this.selectedItem = this.nextItem;
						this.active = true;
					} else {
						this.phase = 0;
						this.active = false;
					}  
				break;
			case 3:
				// The slide-in slows as it nears 0, for example moving from -200 to -150 and then
				// to -113, with min clamping the final step to exactly 0.
				this.offsetX = Math.min(0, this.offsetX + Math.max(3, -this.offsetX / 4));
				if (this.offsetX == 0) {
					this.phase = 0;
					this.active = true;
				} 
				break;
			case 4:
				this.offsetY = Math.min(0, this.offsetY + Math.max(3, -this.offsetY / 4));
				if (this.offsetY == 0) {
					this.phase = 0;
					this.active = true;
				} 
				break;
			} 
			// Also reached right after a slide-out with nextPage of 0 or less, which set phase
			// back to 0.
			if (this.phase == 0 && this.nextPage <= 0) {
				close(canvas);
				if (this.nextPage == 0) {
					onBack(canvas);
				} else {
					canvas.starter.quitApp();
				}   
				return;
			} 
		} 
	}
}
