package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import unnamed.ComboBar;
import unnamed.EnemyUnit;
import unnamed.HealthBar;
import unnamed.Opponent;

/** One match, step by step. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchTest {
	static BoxingArena arena;

	@BeforeClass
	public static void start() {
		arena = Phone.start();
	}

	static void fight() {
		if (arena.gameState != 5) Phone.startMatch();
	}

	@Test
	public void step1StartLoadsTheStageFromItsLevelScriptAndFireStartsTheFight() {
		Phone.select(1);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the match title", () -> arena.gameState == 4);
		Phone.sleep(300);
		assertEquals(6, arena.actors.length);
		Opponent player = (Opponent) arena.actors[4];
		EnemyUnit opponent = (EnemyUnit) arena.actors[5];
		assertSame(arena.player, player);
		assertSame(arena.opponent, opponent);
		assertSame(arena.actors[0], player.healthBar);
		assertSame(arena.actors[2], player.staminaBar);
		assertSame(arena.actors[1], opponent.healthBar);
		assertSame(arena.actors[3], opponent.staminaBar);
		assertTrue(arena.actors[0] instanceof HealthBar && arena.actors[1] instanceof HealthBar);
		assertTrue(arena.actors[2] instanceof ComboBar && arena.actors[3] instanceof ComboBar);
		assertTrue(arena.imageCache.containsKey("sprites/rakip1.sif"));
		Phone.press(Phone.FIRE);
		Phone.waitFor("the fight", () -> arena.gameState == 5);
	}

	@Test
	public void step2TheOpponentWalksUpAndAttacksAndThePlayersPunchesLand() {
		fight();
		Opponent player = (Opponent) arena.player;
		EnemyUnit opponent = (EnemyUnit) arena.opponent;
		Phone.waitFor("the opponent to walk up", () -> Math.abs(player.sprites[0].x - opponent.sprites[0].x) <= 30);
		Phone.waitFor("the opponent's punch", () -> player.healthBar.hp < 100);
		for (int i = 0; i < 10 && opponent.healthBar.hp == 100; i++) {
			Phone.waitFor("the player to be ready", () -> Phone.number(player, "timer") == 0);
			Phone.hold(Phone.FIRE, "a punch", () -> player.sprites[0].sequence == 3 || player.sprites[0].sequence == 4);
			Phone.sleep(600);
		}
		assertTrue(opponent.healthBar.hp < 100);
		Phone.waitFor("the player's stamina to drain", () -> player.staminaBar.hp < 100);
	}

	@Test
	public void step3DownGuardsAndGameAThrowsTheSpecialPunch() {
		fight();
		Opponent player = (Opponent) arena.player;
		player.staminaBar.hp = 100;
		Phone.waitFor("the player to be ready", () -> Phone.number(player, "timer") == 0);
		Phone.hold(Phone.DOWN, "the guard", () -> player.sprites[0].sequence == 13);
		Phone.waitFor("the player to be ready", () -> Phone.number(player, "timer") == 0);
		Phone.hold(Phone.GAME_A, "the special punch", () -> player.sprites[0].sequence == 14);
	}

	@Test
	public void step4TheHostPausingAndStartingTheMidletLetsAFightPausedWithUpGoOnAndLeavesTheMenuAnswering() throws Exception {
		fight();
		Phone.press(Phone.UP);
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		int timer = arena.roundTimer;
		Phone.waitFor("the fight to go on", () -> arena.gameState == 5 && arena.roundTimer != timer);
		Phone.press(Phone.GAME_B);
		Phone.waitFor("the menu", () -> arena.gameState == 1);
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		assertEquals(1, arena.gameState);
		Phone.select(1);
		Phone.press(Phone.DOWN);
		assertEquals(2, Phone.number(Phone.field(arena, "currentMenu"), "selectedItem"));
	}

	@Test
	public void step5UpPausesFireResumesAndTheHostHidingTheCanvasPausesToo() {
		fight();
		Phone.press(Phone.UP);
		assertEquals(6, arena.gameState);
		int timer = arena.roundTimer;
		Phone.waitFor("PAUSED", () -> Phone.pixel(arena.width / 2, arena.height / 5 + 6) == 0xff0000);
		Phone.sleep(300);
		assertEquals(timer, arena.roundTimer);
		Phone.press(Phone.FIRE);
		assertEquals(5, arena.gameState);
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		display.setCurrent(new Form("call"));
		Phone.waitFor("the pause", () -> arena.gameState == 6);
		display.setCurrent(arena);
		Phone.waitFor("the fight", () -> arena.gameState == 5);
	}

	@Test
	public void step6TheGameTicksOnceEvery30Milliseconds() {
		fight();
		int start = arena.roundTimer;
		Phone.waitFor("the round timer", () -> arena.roundTimer != start);
		((Opponent) arena.player).healthBar.hp = ((EnemyUnit) arena.opponent).healthBar.hp = 100;
		long begin = System.currentTimeMillis();
		int timer = arena.roundTimer;
		Phone.sleep(3000);
		int ticks = timer - arena.roundTimer;
		long elapsed = System.currentTimeMillis() - begin;
		assertTrue(ticks + " ticks in " + elapsed + " ms", ticks <= elapsed / 30 + 2);
	}
}
