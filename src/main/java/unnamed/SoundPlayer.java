/*
 * Keeps one prefetched player per named WAV sound in static tables and plays each sound on
 * request, with a short expiry. load builds and registers a player, and requestPlay only stamps
 * the sound with the canvas clock. playPending starts each sound requested within the last 400 ms
 * and waits for it to finish before checking the next, so sounds play one at a time in load order.
 * releaseAll stops and forgets every sound.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// 音频播放和缓存管理类
public final class SoundPlayer
{

    // 静态缓存 - 存储播放器实例
    private static Hashtable players = new Hashtable();
    /**
     * Registered names in load order; playPending and releaseAll walk this list.
     */
    private static Vector soundNames = new Vector();

    // 播放状态
    private Player player; // 音频播放器实例
    /**
     * Canvas time of the latest request; it is set to 0 once the sound starts, which lies far
     * enough in the past never to count as pending.
     */
    private long requestTime = 0; // 请求播放的时间

    /**
     * Does nothing unless sound is enabled. Any player already loaded under the name is closed
     * first, then a new one is built from /res/sounds/<name>.wav, prefetched and set to volume 50.
     * The sound is registered whenever the player was created, even if prefetch or the volume
     * control then fails.
     */
    public static void load(GameCanvasBase game, String soundName)
    {
        SoundPlayer soundPlayer = new SoundPlayer();

        if (game.soundEnabled)
        {

            SoundPlayer previous = (SoundPlayer) players.get(soundName);
            if (previous != null)
                soundPlayer.player = previous.player;

            if (soundPlayer.player != null)
            {
                try
                {
                    soundPlayer.player.deallocate();
                    soundPlayer.player.close();
                    soundPlayer.player = null;
                }
                catch (Exception ignored)
                {
                }
            }

            try
            {
                soundPlayer.player = Manager.createPlayer(
                    game.starter.getClass().getResourceAsStream("/res/sounds/" + soundName + ".wav"),
                    "audio/x-wav"
                );
                soundPlayer.player.prefetch();
                VolumeControl control = (VolumeControl) soundPlayer.player.getControl("VolumeControl");
                control.setLevel(50);
            }
            catch (Exception ignored)
            {
            }


            if (soundPlayer.player != null)
            {
                players.put(soundName, soundPlayer);
                soundNames.addElement(soundName);

            }
        }
    }

    /**
     * Only marks the sound as wanted, so the name must have been loaded; playback happens in
     * playPending if it runs within 400 ms.
     */
    public static void requestPlay(GameCanvasBase game, String soundName)
    {
        SoundPlayer soundPlayer = (SoundPlayer) players.get(soundName);
        {
            soundPlayer.requestTime = game.currentTime;
        }
    }

    public static void playPending(GameCanvasBase game)
    {
        for (int i = 0; i < soundNames.size(); i++)
        {
            try
            {
                SoundPlayer soundPlayer = (SoundPlayer) players.get(soundNames.elementAt(i));
                // Requests older than 400 ms are dropped: for a request at 1000, a check at 1300
                // plays the sound and one at 1450 does not.
                if (game.currentTime - soundPlayer.requestTime < 400L)
                {
                    if (soundPlayer.player.getState() != Player.STARTED)
                    {

                        {
                            soundPlayer.requestTime = 0L;
                            soundPlayer.player.start();
                            // Yields until the sound stops, so this call blocks until playback
                            // ends.
                            while (soundPlayer.player.getState() == Player.STARTED)
                            {
                                Thread.yield();
                            }

                        }
                    }
                }
            }
            catch (Exception ignored)
            {
            }
        }
    }

    /**
     * Stops and closes every registered player, ignoring failures for single sounds, and empties
     * both tables; sounds must be loaded again before they can be requested.
     */
    public static void releaseAll()
    {
        for (int i = 0; i < soundNames.size(); i++)
        {
            try
            {
                Player soundPlayer = ((SoundPlayer) players.get(soundNames.elementAt(i))).player;
                soundPlayer.stop();
                soundPlayer.close();
                soundPlayer.deallocate();
            }
            catch (Exception ignored)
            {
            }
        }
        players.clear();
        soundNames.removeAllElements();
    }
}
