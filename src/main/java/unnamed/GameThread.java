/*
 * Thread that starts itself on construction and runs one of three loops picked by mode: the game
 * loop, the render loop, or a sound loop that plays pending sounds every 30 ms until gameState is
 * 10.
 */
package unnamed;

public final class GameThread extends Thread {
	
	public static int MODE_TICK = 1;
	
	public static int MODE_DRAW = 2;
	
	public static int MODE_SOUND = 3;
	
	private int mode;
	
	private GameCanvasBase game;
	
	public GameThread(GameCanvasBase game, int mode) {
		this.game = game;
		this.mode = mode;
		start();
	}

	public final void run() {
		if(mode == MODE_TICK) {game.gameLoop(); return;}
		if(mode == MODE_DRAW) {game.renderLoop(); return;}
		if(mode == MODE_SOUND) {
			while(game.gameState != 10) {
				if(game.soundEnabled) SoundPlayer.playPending(game);
				GameCanvasBase.sleep(30L);
			}
		}
	}
}
