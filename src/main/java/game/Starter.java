/*
 * Concrete entry point supplying a BoxingArena game and the link opened on exit.
 */
package game;

import bbs.framework.starter.BBSStarter;

import unnamed.GameCanvasBase;

public class Starter extends BBSStarter {

	public GameCanvasBase getGame() {
		return new BoxingArena(this);
	}

	public String getUrl() {
		return "http://games.example/?partner=PARTNER_ID";
	}
}
