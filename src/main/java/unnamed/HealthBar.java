/*
 * Bar unit whose hp starts at 100 and drops by 1 per 120-tick interval while timer, set by
 * onEvent, is positive. At 0 hp it advances the round, or after round 3 tallies the round and
 * shows the result. draw paints a red frame with a black overlay for lost hp, on the left for type
 * 1 and on the right otherwise.
 */
package unnamed;

import game.BoxingArena;

import javax.microedition.lcdui.Graphics;

public final class HealthBar extends Unit {
	
	private int hitWindow;
	
	private int barType;
	
	public HealthBar(SpriteAnimation[] sprites, int state, int barType, int side) {
		super(sprites, state, side);
		this.hp = 100;
		this.barType = barType;
	}
	
	public final void update(Stage stage, int tick) {
		// Hit window is 5 points for steps 1 and 2 and 6 for steps 3 to 5.
		if(((BoxingArena)stage).stepIndex==1) hitWindow = 5;
		if(((BoxingArena)stage).stepIndex==2) hitWindow = 5;
		if(((BoxingArena)stage).stepIndex==3) hitWindow = 6;
		if(((BoxingArena)stage).stepIndex==4) hitWindow = 6;
		if(((BoxingArena)stage).stepIndex==5) hitWindow = 6;
		if (timer > 0) {
			if (isMultipleOf(tick, 120)) {
				hp = Math.max(0, hp-1);
				timer--;
				if (hp <= 0) 
				{
					if(((BoxingArena)stage).round<3)
					{
						((BoxingArena)stage).roundStarted = false;
						((BoxingArena)stage).roundTimer = BoxingArena.FRAMES_PER_ROUND;
						((BoxingArena)stage).nextRound();
					}
					else
					{
						((BoxingArena)stage).tallyRound();
						// Stops further draining once the match result is set.
						timer = 0;
						((BoxingArena)stage).round = 1;
						((BoxingArena)stage).roundTimer = BoxingArena.FRAMES_PER_ROUND;
						((BoxingArena)stage).showResult=true;
					}
				}
			}
		}
	}
	
	/**
	 * Events are ignored while a drain is running. A type 1 bar drains hitWindow points on "hit"
	 * and double that on "shit", for example 6<<1 = 12.
	 */
	public final void onEvent(String event) {
		if (event.equals("blockedhit") && timer == 0)
			this.timer = 2;
		if (barType == 1) {
			if (event.equals("hit") && timer == 0)
				this.timer = hitWindow;
			if (event.equals("shit") && timer == 0)
				this.timer = hitWindow << 1;
		} else {
			if (event.equals("hit") && timer == 0)
				this.timer = 5;
		}
	}
	
	public final int checkHit(Stage stage, Unit other, int mode) {
		return 0;
	}
	
	public final boolean draw(Stage stage, Graphics g, int spriteIndex) {
		if (barType == 1) {
			g.setColor(255, 0, 0);
			g.fillRect(3,18,52,5);
			g.setColor(0, 0, 0);
			// The overlay covers the lost part: hp 60 starts it at x = 34 with a width of 20.
			g.fillRect(4+hp/2,19,50-hp/2,3);
		} else {
			g.setColor(255, 0, 0);
			g.fillRect(stage.width-50-5,18,52,5);
			g.setColor(0, 0, 0);
			g.fillRect(stage.width-50-4+hp/2,19,50-hp/2,3);
		}
		return true;
	}
}
