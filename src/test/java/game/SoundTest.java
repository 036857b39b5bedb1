package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.Test;

import unnamed.SoundPlayer;

public class SoundTest {

	@Test
	public void withSoundsOnTheStagesFourSoundsLoadAndTheFightPlaysThem() {
		BoxingArena arena = Phone.start();
		Phone.option(1);
		assertTrue(arena.soundEnabled);
		Phone.select(1);
		Phone.press(Phone.FIRE);
		Hashtable<?, ?> players = (Hashtable<?, ?>) Phone.field(SoundPlayer.class, "players");
		Phone.waitFor("the match title", () -> arena.gameState == 4 && arena.opponent != null);
		assertEquals(4, players.size());
		Vector<String> played = new Vector<String>();
		for (String name : new String[]{"punched", "hit", "punch2", "fight"}) {
			((Player) Phone.field(players.get(name), "player")).addPlayerListener((player, event, data) -> {
				if (PlayerListener.END_OF_MEDIA.equals(event)) played.addElement(name);
			});
		}
		Phone.sleep(300);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the fight call", () -> played.contains("fight"));
		Phone.waitFor("a punch's sound", () -> played.contains("punch2") || played.contains("punched"));
		assertEquals(3, Phone.gameThreads());
	}
}
