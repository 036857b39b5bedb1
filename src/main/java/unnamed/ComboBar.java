/*
 * A two-sided yellow bar on the boxing arena that drains in timed steps after hit events. onEvent
 * starts a countdown in timer, and update removes one hp for each countdown step. draw shows the
 * remaining hp as yellow and covers the drained part in black. The bar starts at 100 hp, and
 * checkHit never reports a hit.
 */
package unnamed;

import game.BoxingArena;

import javax.microedition.lcdui.Graphics;

public final class ComboBar extends Unit {
	
	private int barType;
	
	private int recoverRate;
	
	public ComboBar(SpriteAnimation[] sprites, int state, int barType, int side) {
		super(sprites, state, side);
		this.hp = 100;
		this.barType = barType;
	}
	
	public final void update(Stage stage, int tick) {
		// A stepIndex outside 1 to 5 keeps the previous recoverRate, which starts at 0, so a "hit"
		// on the second bar type then starts no drain.
		if(((BoxingArena)stage).stepIndex==1) recoverRate = 4;
		if(((BoxingArena)stage).stepIndex==2) recoverRate = 4;
		if(((BoxingArena)stage).stepIndex==3) recoverRate = 2;
		if(((BoxingArena)stage).stepIndex==4) recoverRate = 2;
		if(((BoxingArena)stage).stepIndex==5) recoverRate = 1;
		if (timer > 0) {
			// Only ticks that are multiples of 120 drain, so a timer of 5 removes 5 hp over five
			// such ticks.
			if (isMultipleOf(tick, 120)) {
				hp = Math.max(0, hp-1);
				timer--;
			}
		}
	}
	
	public final void onEvent(String event) {
		if (barType == 1) {
			// A new drain starts only when none is running, and events that arrive while timer is
			// above 0 are ignored.
			if (event.equals("hit") && timer == 0)
				this.timer = 5;
			if (event.equals("zhit") && timer == 0)
				this.timer = 10;
		} else {
			if (event.equals("hit") && timer == 0)
				this.timer = recoverRate;
			if (event.equals("shit") && timer == 0)
				this.timer = recoverRate << 1;
		}
	}
	
	public final int checkHit(Stage stage, Unit other, int mode) {
		return 0;
	}
	
	public final boolean draw(Stage stage, Graphics g, int spriteIndex) {
		if (barType == 1) {
			g.setColor(255, 255, 0);
			g.fillRect(3,25,52,5);
			g.setColor(0, 0, 0);
			// The black part covers the drained hp: at 40 hp it starts at x=24 and is 30 wide.
			g.fillRect(4+hp/2,26,50-hp/2,3);
		} else {
			g.setColor(255, 255, 0);
			g.fillRect(stage.width-50-5,25,52,5);
			g.setColor(0, 0, 0);
			g.fillRect(stage.width-50-4+hp/2,26,50-hp/2,3);
		}
		return true;
	}
}
