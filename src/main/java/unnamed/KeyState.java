/*
 * Plain holder of direction, tap and action input flags, accessed directly.
 */
package unnamed;

public final class KeyState {

	public boolean up;

	public boolean down;

	public boolean left;

	public boolean right;

	public boolean tap;

	public boolean doubleTap;

	public boolean actionA;

	public boolean actionB;
}
