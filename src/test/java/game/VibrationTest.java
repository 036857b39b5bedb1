package game;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VibrationTest {

	@Test
	public void withVibraOnAHeavyHitVibratesThePhone() {
		BoxingArena arena = Phone.start();
		Phone.option(2);
		assertTrue(arena.vibrateEnabled);
		Phone.startMatch();
		Phone.waitFor("the host's vibrate", () -> Phone.vibrations > 0);
	}
}
