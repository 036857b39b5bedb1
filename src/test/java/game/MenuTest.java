package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
	static BoxingArena arena;

	@BeforeClass
	public static void start() {
		arena = Phone.start();
	}

	static Object menu() {
		return Phone.field(arena, "currentMenu");
	}

	static String[] page(int page) {
		return ((String[][]) Phone.field(menu(), "items"))[page - 1];
	}

	@Test
	public void fireSlidesFromTheSplashToTheMainPageWhereDownAndUpMove() {
		Phone.waitFor("the splash page", () -> Phone.page() > 0);
		if (Phone.page() == 1) {
			Phone.display().keyPressed(Phone.FIRE);
			Phone.waitFor("the page to slide", () -> ((unnamed.KnockbackActor) menu()).offsetX < 0);
			Phone.display().keyReleased(Phone.FIRE);
		}
		Phone.waitFor("the main page", () -> Phone.page() == 2 && ((unnamed.KnockbackActor) menu()).offsetX == 0);
		assertArrayEquals(new String[]{"START", "OPTIONS", "MORE GAMES", "QUIT"}, page(2));
		Phone.select(1);
		for (int i = 0; i < 4; i++) Phone.press(Phone.DOWN);
		assertEquals(4, Phone.number(menu(), "selectedItem"));
		Phone.press(Phone.UP);
		assertEquals(3, Phone.number(menu(), "selectedItem"));
	}

	@Test
	public void optionsToggleSoundAndVibraAndBackReturns() {
		Phone.select(2);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the options page", () -> Phone.page() == 3);
		boolean sound = arena.soundEnabled;
		Phone.press(Phone.FIRE);
		assertEquals(!sound, arena.soundEnabled);
		assertEquals(sound ? "SOUNDS OFF" : "SOUNDS ON", page(3)[0]);
		Phone.press(Phone.DOWN);
		boolean vibra = arena.vibrateEnabled;
		Phone.press(Phone.FIRE);
		assertEquals(!vibra, arena.vibrateEnabled);
		assertEquals(vibra ? "VIBRA OFF" : "VIBRA ON", page(3)[1]);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the main page", () -> Phone.page() == 2);
	}

	@Test
	public void moreGamesHandsThePartnerUrlToTheHost() {
		Phone.select(3);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the host's platformRequest", () -> Phone.requests.contains("http://games.example/?partner=PARTNER_ID"));
		assertTrue(arena.gameState == 1);
	}
}
