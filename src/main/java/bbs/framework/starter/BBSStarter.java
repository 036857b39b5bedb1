/*
 * Base MIDlet that ties the device lifecycle to a game canvas supplied by a subclass: the first
 * startApp builds and shows it, later calls resume it, and destroyApp clears it before asking the
 * platform to open the subclass URL.
 */
package bbs.framework.starter;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvasBase;

public abstract class BBSStarter extends MIDlet {

	private GameCanvasBase canvas;
	private String url;

	public abstract GameCanvasBase getGame();

	public abstract String getUrl();

	protected void pauseApp() {
		canvas.pause();
	}

	protected void startApp() {
		// A null canvas marks the first start, so the URL and canvas are fetched only once.
		if (canvas == null) {
			url = getUrl();
			canvas = getGame();
			Display.getDisplay(this).setCurrent(canvas);
			canvas.setFullScreenMode(true);
			canvas.initialize();
		} else {
			canvas.showNotify();
		}
	}

	public void quitApp() {
		destroyApp(true);
		notifyDestroyed();
	}

	protected void destroyApp(boolean b) {
		canvas.gameState = 10;
		GameCanvasBase.sleep(300);
		canvas.starter = null;
		canvas = null;
		System.gc();
		try {
			if (url.length() > 0) {
				platformRequest(url);
			}
		} catch (Exception ex) {
		}
	}
}
