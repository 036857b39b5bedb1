package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {

	@Test
	public void quitStopsTheGameThreadsDestroysTheMidletAndOpensItsUrl() {
		BoxingArena arena = Phone.start();
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		Phone.select(4);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the game to stop", () -> arena.gameState == 10 && Phone.gameThreads() == 0);
		Phone.waitFor("the host's platformRequest", () -> Phone.requests.size() == 1);
		assertEquals(new Starter().getUrl(), Phone.requests.elementAt(0));
		assertNull(arena.starter);
		Phone.waitFor("the MIDlet to be destroyed", () -> MIDletBridge.getMIDletContext(midlet) == null);
	}
}
