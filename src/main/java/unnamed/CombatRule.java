/*
 * Abstract rule that decides whether one sprite can hit another and handles commands.
 */
package unnamed;

public abstract class CombatRule {

	public abstract boolean canHit(SpriteAnimation a, SpriteAnimation b, int type);

	public abstract void onCommand(Stage owner, String[] args, int type);

}
