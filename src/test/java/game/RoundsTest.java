package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.EnemyUnit;
import unnamed.Opponent;
import unnamed.Unit;

/** Whole matches: rounds end on the timer or a knockout, and the result leads on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoundsTest {
	static BoxingArena arena;

	@BeforeClass
	public static void start() {
		arena = Phone.start();
	}

	/** Plays the three rounds of the fight on screen: the first and last end on the timer, the second on a knockout. */
	static void playMatch(boolean win) {
		for (int round = 1; round <= 3; round++) {
			final int r = round;
			Phone.waitFor("round " + r, () -> arena.round == r && arena.gameState == 5 && ((Opponent) arena.player).active);
			Unit playerHealth = ((Opponent) arena.player).soundSource;
			Unit opponentHealth = ((EnemyUnit) arena.opponent).player;
			Unit loser = win ? opponentHealth : playerHealth;
			playerHealth.hp = opponentHealth.hp = 100;
			if (r == 2) {
				loser.hp = 1;
				loser.onEvent("hit");
				Phone.waitFor("the knockout", () -> arena.round == 3);
			} else {
				loser.hp = 50;
				arena.roundTimer = 1;
				Phone.waitFor("the end of round " + r, () -> r == 1 ? arena.round == 2 : arena.showResult);
			}
		}
	}

	static void nextStage(int stage) {
		Phone.waitFor("stage " + stage + " and its opponent", () -> arena.gameState == 4 && arena.stepIndex == stage
				&& arena.imageCache.containsKey("sprites/rakip" + stage + ".sif"));
		assertTrue(arena.imageCache.containsKey("tilesets/mekan" + stage + ".png"));
		Phone.sleep(300);
		Phone.press(Phone.FIRE);
	}

	@Test
	public void step1GameBGoesToTheMenuAndStartReloadsTheSameStage() {
		Phone.startMatch();
		playMatch(true);
		nextStage(2);
		Phone.waitFor("the fight", () -> ((Opponent) arena.player).active);
		Unit opponent = arena.opponent;
		Phone.press(Phone.GAME_B);
		Phone.waitFor("the menu", () -> arena.gameState == 1 && Phone.page() > 0);
		Phone.select(1);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the same stage again", () -> arena.gameState == 4 && arena.stepIndex == 2 && arena.opponent != opponent);
	}

	@Test
	public void step2WonMatchesLeadThroughTheStagesToTheBeltAndALossBackToTheMenu() {
		Phone.sleep(300);
		Phone.press(Phone.FIRE);
		for (int stage = 2; stage <= 5; stage++) {
			if (stage > 2) nextStage(stage);
			playMatch(true);
		}
		Phone.waitFor("the menu after the belt", () -> arena.gameState == 1);
		assertEquals(5, arena.stepIndex);
		Phone.startMatch();
		assertEquals(1, arena.stepIndex);
		playMatch(false);
		Phone.waitFor("the menu after the loss", () -> arena.gameState == 1);
		assertEquals(1, MainMenu.stage);
	}
}
