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

	/**
	 * Plays the three rounds of the fight on screen, a letter a round: W or L, the player wins or loses it on the
	 * timer; w or l, by a knockout that leaves the loser's bar the given health to lose.
	 */
	static void playMatch(String rounds, int knockoutHp) {
		for (int round = 1; round <= 3; round++) {
			final int r = round;
			char result = rounds.charAt(r - 1);
			Phone.waitFor("round " + r, () -> arena.round == r && arena.gameState == 5 && ((Opponent) arena.player).active);
			Unit playerHealth = ((Opponent) arena.player).healthBar;
			Unit opponentHealth = ((EnemyUnit) arena.opponent).healthBar;
			Unit loser = Character.toUpperCase(result) == 'W' ? opponentHealth : playerHealth;
			playerHealth.hp = opponentHealth.hp = 100;
			if (Character.isLowerCase(result)) {
				loser.hp = knockoutHp;
				loser.onEvent("hit");
			} else {
				loser.hp = 50;
				arena.roundTimer = 1;
			}
			Phone.waitFor("the end of round " + r, () -> r < 3 ? arena.round == r + 1 : arena.showResult);
		}
	}

	static void playMatch(boolean win) {
		playMatch(win ? "WwW" : "LlL", 1);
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

	@Test
	public void step3TheThirdRoundCountsOnTheTimerOrAKnockoutAndOnlyOnce() {
		// after 1-1, losing the third round loses the match, whether on the timer or by a knockout that empties the bar exactly
		for (String rounds : new String[]{"WlL", "Wll"}) {
			Phone.startMatch();
			playMatch(rounds, 5);
			assertEquals(rounds, 1, Phone.number(arena, "playerWins"));
			assertEquals(rounds, 2, Phone.number(arena, "opponentWins"));
			Phone.waitFor("the menu after the loss", () -> arena.gameState == 1);
			assertEquals(1, MainMenu.stage);
		}
		// a knockout whose hit goes on draining the empty bar is counted once
		Phone.startMatch();
		playMatch("Wlw", 1);
		Phone.sleep(1000);
		assertEquals(2, Phone.number(arena, "playerWins"));
		assertEquals(1, Phone.number(arena, "opponentWins"));
		nextStage(2);
	}
}
