package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void starterBringsUpTheArenaAndDrawsTheSplashPage() {
		BoxingArena arena = Phone.start();
		assertEquals(3, Phone.gameThreads());
		assertTrue(((Object[]) Phone.field(arena, "fonts"))[2] != null);
		Phone.waitFor("the splash page", () -> Phone.page() == 1 && Phone.pixel(arena.width / 2, arena.height / 2) == 0x1e1e78);
	}
}
