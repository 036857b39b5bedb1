package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.BitmapFont;
import unnamed.EnemyUnit;
import unnamed.Opponent;
import unnamed.SpriteAnimation;
import unnamed.SpriteSheet;
import unnamed.Unit;

/** The rules the jobs rest on, checked on a paused stage 1 fight, one update at a time. */
public class RulesTest {
	static BoxingArena arena;
	static Opponent player;
	static EnemyUnit opponent;

	@BeforeClass
	public static void pausedFight() {
		arena = Phone.start();
		Phone.startMatch();
		Phone.press(Phone.UP);
		Phone.waitFor("the pause", () -> arena.gameState == 6);
		player = (Opponent) arena.player;
		opponent = (EnemyUnit) arena.opponent;
		opponent.aggressive = false;
	}

	@Test
	public void glyphAndFrameTablesCoverWhatTheGameDraws() {
		String drawn = "STARTOPTIONSMORE GAMESQUITSOUNDS OFFVIBRA ONBACKLoading Match 12345Ready Dog vs. SumoEskiMaliGladIndyIndie"
				+ "ROUND END OF ROUNDPAUSEDYou Win!You Lose!Won Gold Belt!dog67890";
		for (String name : arena.getFontNames()) {
			BitmapFont font = new BitmapFont(arena, name);
			for (int i = 0; i < drawn.length(); i++) {
				int[] glyph = font.glyphs[font.charset.indexOf(drawn.charAt(i))];
				assertTrue(glyph[2] > 0 && glyph[0] + glyph[2] <= font.image.getWidth() && glyph[1] + glyph[3] <= font.image.getHeight());
			}
		}
		for (String name : new String[]{"boksor", "rakip1", "rakip2", "rakip3", "rakip4", "rakip5"}) {
			SpriteSheet sheet = new SpriteSheet(arena, "sprites/" + name + ".sif");
			assertEquals(8, sheet.frames.length);
			for (int[] frame : sheet.frames) {
				// a punch at the opponent's stopping distance of 30 px must reach half the frame's width
				assertTrue(frame[2] > 60 && frame[4] + frame[2] <= sheet.image.getWidth() && frame[5] + frame[3] <= sheet.image.getHeight());
			}
		}
	}

	@Test
	public void canHitReachesUnderHalfTheTargetsWidthOnEitherSide() {
		SpriteAnimation attacker = player.sprites[0];
		SpriteAnimation target = opponent.sprites[0];
		int half = target.getWidth() / 2;
		attacker.x = 100;
		target.x = 100 + half - 1;
		assertTrue(arena.combatRule.canHit(attacker, target, 6));
		target.x = 100 - half + 1;
		assertTrue(arena.combatRule.canHit(attacker, target, 6));
		target.x = 100 + half;
		assertFalse(arena.combatRule.canHit(attacker, target, 6));
		target.x = 100 - half;
		assertFalse(arena.combatRule.canHit(attacker, target, 6));
	}

	@Test
	public void aNegativeFrameDrawsItsAbsoluteFrame() {
		SpriteAnimation sprite = new SpriteAnimation(arena, "sprites/boksor.sif", 0, 100, 0, arena.width / 2, arena.height, 0);
		sprite.addFrame(new int[]{-2}, 30, true);
		sprite.setSequence(1, 0);
		assertTrue(sprite.draw(arena, Image.createImage(arena.width, arena.height).getGraphics()));
	}

	static void run(Unit unit, int updates) {
		for (int t = 1; t <= updates; t++) unit.update(arena, t * 30);
	}

	/** What an event takes off a full bar once the bar's updates have drained it. */
	static int drain(Unit bar, String event) {
		run(bar, 100);
		bar.hp = 100;
		bar.onEvent(event);
		run(bar, 100);
		return 100 - bar.hp;
	}

	@Test
	public void healthAndStaminaDrainByTheHitAndTheBarsType() {
		Unit playerHealth = arena.actors[0], opponentHealth = arena.actors[1];
		Unit playerStamina = arena.actors[2], opponentStamina = arena.actors[3];
		assertEquals(5, drain(playerHealth, "hit"));
		assertEquals(10, drain(playerHealth, "shit"));
		assertEquals(2, drain(playerHealth, "blockedhit"));
		assertEquals(5, drain(opponentHealth, "hit"));
		assertEquals(0, drain(opponentHealth, "shit"));
		assertEquals(2, drain(opponentHealth, "blockedhit"));
		assertEquals(5, drain(playerStamina, "hit"));
		assertEquals(10, drain(playerStamina, "zhit"));
		assertEquals(4, drain(opponentStamina, "hit"));
		assertEquals(8, drain(opponentStamina, "shit"));
		assertEquals(0, drain(opponentStamina, "zhit"));
		playerHealth.hp = 100;
		playerHealth.onEvent("hit");
		playerHealth.onEvent("shit");
		run(playerHealth, 100);
		assertEquals("a hit while the bar drains is not counted", 95, playerHealth.hp);
	}

	@Test
	public void staminaComesBackTenAfterAQuietSpellUpToNinety() {
		for (Unit boxer : new Unit[]{player, opponent}) {
			Unit stamina = boxer == player ? player.staminaBar : opponent.staminaBar;
			stamina.hp = 50;
			for (int t = 1; t <= 300 && stamina.hp == 50; t++) boxer.update(arena, t * 30);
			stamina.hp = 50;
			run(boxer, 200);
			assertEquals(50, stamina.hp);
			run(boxer, 60);
			assertEquals(60, stamina.hp);
			stamina.hp = 95;
			run(boxer, 260);
			assertEquals(95, stamina.hp);
		}
	}
}
