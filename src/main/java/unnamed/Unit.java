/*
 * Base game object holding hp, a sprite set, a state, a side and a countdown timer. Subclasses
 * supply per-tick update, event handling and hit checks, and the default draw delegates to one of
 * the sprites.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Unit {

	public int hp = 50;

	public SpriteAnimation[] sprites;

	public int state;

	public int side;

	protected int timer;

	public Unit(SpriteAnimation[] sprites, int state, int side) {
		this.side = side;
		this.state = state;
		this.sprites = sprites;
	}

	public void onInput(Stage owner, KeyState input) {}

	public abstract void update(Stage stage, int time);

	/**
	 * Tick 0 counts as a multiple, and a multiple of 0 throws ArithmeticException.
	 */
	protected static boolean isMultipleOf(int tick, int multiple) {
		if (tick % multiple == 0) return true;
		return false;
	}

	public boolean draw(Stage stage, Graphics g, int spriteIndex) {
		// spriteIndex must be within the bounds of sprites.
		return sprites[spriteIndex].draw(stage, g);
	}

	public abstract void onEvent(String event);

	public abstract int checkHit(Stage owner, Unit source, int hitType);
}
