/*
 * Intro screen shown before a bout, built on IntroScreen with a fixed argument of 2; it adds only
 * a caption naming the matchup.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.GameCanvasBase;
import unnamed.IntroScreen;

public final class MatchTitle extends IntroScreen {

	public MatchTitle(GameCanvasBase canvas, int pauseTime) {
		super(canvas, 2);
	}

	public final void setup() {
	}

	public final void draw(GameCanvasBase canvas, Graphics g, int yPos) {
		super.draw(canvas, g, yPos);
	}

	/**
	 * Maps stepIndex 1 to 5 to an opponent name; any other value returns "Dog vs. " with its
	 * trailing space.
	 */
	public final String describeMatchup(GameCanvasBase canvas) {
		String matchup = "Dog vs. ";
		if (canvas.stepIndex == 1) {
			matchup = new StringBuffer().append(matchup).append("Sumo").toString();
		}
		if (canvas.stepIndex == 2) {
			matchup = new StringBuffer().append(matchup).append("Eski").toString();
		}
		if (canvas.stepIndex == 3) {
			matchup = new StringBuffer().append(matchup).append("Mali").toString();
		}
		if (canvas.stepIndex == 4) {
			matchup = new StringBuffer().append(matchup).append("Glad").toString();
		}
		if (canvas.stepIndex == 5) {
			matchup = new StringBuffer().append(matchup).append("Indy").toString();
		}
		return matchup;
	}
}
