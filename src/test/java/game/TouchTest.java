package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TouchTest {

	@Test
	public void touchesOnThePadActAsTheKeysAndThePadIsDrawn() {
		BoxingArena arena = Phone.start();
		int r = Math.min(arena.width, arena.height) / 6;
		int x = arena.width - 2 * r;
		Phone.waitFor("the splash page", () -> Phone.page() == 1);
		Phone.touch(x, arena.height - 3 * r / 2);
		Phone.waitFor("the main page", () -> Phone.page() == 2);
		Phone.waitFor("the pad's hint", () -> Phone.pixel(r, arena.height - 3 * r / 2) == 0xc8c864);
		Object menu = Phone.field(arena, "currentMenu");
		Phone.touch(x, arena.height - r / 2);
		assertEquals(2, Phone.number(menu, "selectedItem"));
		Phone.touch(x, arena.height - 5 * r / 2);
		assertEquals(1, Phone.number(menu, "selectedItem"));
	}
}
