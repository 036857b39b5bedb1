/*
 * Turns the stage script rows into actors during loading, and decides whether a punch connects.
 * The first field of each row names the command; rows naming anything else are ignored.
 */
package game;

import unnamed.CombatRule;
import unnamed.ComboBar;
import unnamed.EnemyUnit;
import unnamed.HealthBar;
import unnamed.Opponent;
import unnamed.SpriteAnimation;
import unnamed.Stage;

public final class LevelScriptHandler extends CombatRule {

	public final void onCommand(Stage level, String[] args, int id) {
		String commandName = args[0];
		if (commandName.equals("Energy")) {
			int barType = Integer.parseInt(args[1]);
			level.addActor(new HealthBar(new SpriteAnimation[]{new SpriteAnimation(level, "sprites/blank.sif", 0, 1, 0, 0, 0, 0)}, 4, barType, id));
		} else if (commandName.equals("Stamina")) {
			int barType = Integer.parseInt(args[1]);
			level.addActor(new ComboBar(new SpriteAnimation[]{new SpriteAnimation(level, "sprites/blank.sif", 0, 1, 0, 0, 0, 0)}, 10, barType, id));
		} else if (commandName.equals("Boxer")) {
			// Positions are in tenths of the screen, e.g. x 7 on a 240 px wide screen gives 7 * 24
			// = 168. The last two fields are looked up with getActor when this row runs, so they
			// must name actors added by earlier rows.
			int x = Integer.parseInt(args[1]);
			int y = Integer.parseInt(args[2]);
			((BoxingArena) level).player = new Opponent(new SpriteAnimation[]{new SpriteAnimation(level, "sprites/boksor.sif", 0, 100, 0,
					x * (level.width / 10), y * (level.height / 10), 0)}, 1, id,
					level.getActor(Integer.parseInt(args[3])),
					level.getActor(Integer.parseInt(args[4])));
			level.addActor(((BoxingArena) level).player);
		} else if (commandName.equals("Sumo")) {
			// The sprite file depends on the stage, e.g. stepIndex 2 loads "sprites/rakip2.sif".
			int x = Integer.parseInt(args[1]);
			int y = Integer.parseInt(args[2]);
			// The opponent always stands just below the bottom edge; the script's y is not used
			((BoxingArena) level).opponent = new EnemyUnit(new SpriteAnimation[]{new SpriteAnimation(level,
					new StringBuffer().append("sprites/rakip").append(level.stepIndex).append(".sif").toString(), 0, 100, 0,
					x * (level.width / 10), level.height + level.height / 20, 0)},
					2, id,
					level.getActor(Integer.parseInt(args[3])),
					level.getActor(Integer.parseInt(args[4])));
			level.addActor(((BoxingArena) level).opponent);
		}
	}

	/**
	 * A hit lands when the horizontal gap between the two sprites is under half the target's
	 * width: with a 40 px target, a 19 px gap hits and a 20 px gap misses. Vertical position and
	 * type play no part.
	 */
	public final boolean canHit(SpriteAnimation attacker, SpriteAnimation target, int type) {
		int dist = Math.abs(target.x - attacker.x);
		if (dist < target.getWidth() / 2) {
			return true;
		}
		return false;
	}
}
