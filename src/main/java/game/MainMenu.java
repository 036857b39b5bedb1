/*
 * Menu screen with three pages (1 a splash image, 2 the main list, 3 the sound and vibration
 * toggles), where items[page - 1] holds each page's labels. Selections arrive as 1-based indices
 * and queue another phase, open a link through the starter, or flip canvas flags.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.GameCanvasBase;
import unnamed.KnockbackActor;
import unnamed.UrlOpener;

public final class MainMenu extends KnockbackActor {

	static int stage = 1;

	public MainMenu(GameCanvasBase canvas) {
		super(canvas);
	}

	public final String[][] createItems() {
		return new String[][]{new String[0],
		{"START", "OPTIONS", "MORE GAMES", "QUIT"},
		{"SOUNDS OFF", "VIBRA OFF", "BACK"}
		};
	}

	public final void onItemSelected(GameCanvasBase canvas, int i) {
		switch (page) {
		case 1:
			queueNextPhase(2, 1);
			return;
		case 2:
			switch (i) {
			case 1:
				queueNextPhase(0, 2);
				return;
			case 2:
				queueNextPhase(3, 1);
				return;
			case 3:
				UrlOpener.open(canvas.starter, "http://games.example/?partner=PARTNER_ID");
				return;
			case 4:
				queueNextPhase(-1, 2);
				return;
			}
			return;
		case 3:
			if (i == 1) {
				canvas.soundEnabled = !canvas.soundEnabled;
			}
			if (i == 2) {
				canvas.vibrateEnabled = !canvas.vibrateEnabled;
			}
			if (i == 3) {
				queueNextPhase(2, 1);
			}
			// Labels are rewritten after every page-3 selection so they match the flags just
			// toggled.
			if (canvas.soundEnabled) {
				items[2][0] = "SOUNDS ON";
			} else {
				items[2][0] = "SOUNDS OFF";
			}
			if (canvas.vibrateEnabled) {
				items[2][1] = "VIBRA ON";
			} else {
				items[2][1] = "VIBRA OFF";
			}
		}
	}

	public final void onBack(GameCanvasBase canvas) {
		canvas.stepIndex = stage;
		canvas.gameState = 3;

		// Assumes the canvas is a BoxingArena; any other canvas throws ClassCastException here.
		BoxingArena arena = (BoxingArena) canvas;
		arena.paused = false;
	}

	public final void draw(GameCanvasBase canvas, Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, canvas.width, canvas.height);
		if (page == 1) {
			// Anchor 3 is HCENTER | VCENTER, so the offsets shift the image away from the screen
			// centre.
			g.drawImage(
					canvas.loadImage("menu/jarbull.png"),
					canvas.width / 2 + offsetX,
					canvas.height / 2 - offsetY, 3);
		} else {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, canvas.width, canvas.height);
			g.drawImage(
					canvas.loadImage("menu/menu.png"),
					canvas.width / 2 + offsetX,
					canvas.height / 2 - offsetY, 3);
			// Items stack up from the bottom edge: with 4 items on a 240x320 screen the cell is
			// 30, so y = offsetY + 320 - 5 - 120 = offsetY + 195.
			drawItems(canvas, g, -offsetX,
					offsetY + canvas.height - 5 - items[(page - 1)].length
					* cellSize(canvas.width, canvas.height), 4,
					cellSize(canvas.width, canvas.height), 1, 3, 0);
		}
	}

	/**
	 * An eighth of the shorter side keeps rows fitting in either orientation; 176x208 gives 22.
	 */
	private static int cellSize(int width, int height) {
		if (width <= height) {
			return width / 8;
		}
		return height / 8;
	}
}
