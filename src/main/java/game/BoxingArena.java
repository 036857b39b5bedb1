/*
 * Runs a three-round boxing match between the player's boxer and a per-stage opponent, and moves
 * through the stages. onLoadingStart loads the stage background, sounds and script, whose rows
 * LevelScriptHandler turns into the two fighters and their bars. drawGame then plays each round as
 * timed phases measured from roundStartFrame, while afterUpdate counts down roundTimer and the
 * result screen. nextRound and tallyRound score rounds into playerWins and opponentWins, and
 * resetMatch clears everything after a loss or after the last stage. handleInput pauses, leaves to
 * the menu, or forwards keys to the player unit.
 */
package game;

import bbs.framework.starter.BBSStarter;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.CombatRule;
import unnamed.EnemyUnit;
import unnamed.KeyState;
import unnamed.LoadingScreen;
import unnamed.MenuScreen;
import unnamed.Opponent;
import unnamed.SoundPlayer;
import unnamed.Stage;
import unnamed.Unit;

public final class BoxingArena extends Stage {
	/**
	 * Length of one round in frames; the clock shows roundTimer / 60, so a full round starts at 60
	 * and drops by one every 60 updates.
	 */
	public static final short FRAMES_PER_ROUND = 3600;
	/**
	 * Frames the result screen stays up before afterUpdate moves on; resetMatch restores this
	 * value.
	 */
	private static final short RESULT_SCREEN_FRAMES = 300;

	private Image background;

	public Unit player;
	public Unit opponent;

	public int round = 1;
	public boolean roundStarted = false;
	public int roundTimer = FRAMES_PER_ROUND;

	private int frameCount;
	private int roundStartFrame;
	
	private boolean timerRunning = false;
	private char[] timerDigits = new char[2];

	private int playerWins = 0;
	private int opponentWins = 0;

	public Sprite resultSprite;

	private Image spriteSheet;
	public int hitCount;
	private int shakeX = 0;
	private int shakeY = 0;
	private int resultCountdown = RESULT_SCREEN_FRAMES;
	private int shakeStep;
	private String winText  = "You Win!";
	private String loseText = "You Lose!";

	public boolean playerHurt = false;
	public boolean opponentHurt = false;

	public boolean resultShown = false;
	public boolean roundEnded = false;
	
	private boolean titleShown = false;

	public boolean showResult = false;
	private boolean fightOver = false; 
	public boolean paused = false; 

	private boolean fightCallPlayed = false; 

	public BoxingArena(BBSStarter starter) {
		super(starter);
		try {
			spriteSheet = Image.createImage("/res/sprites/boxyaz.png");
		} catch (Exception e) {
			System.out.println("ok");
		}
		// The sheet is cut into a 3-by-4 grid of equal frames; frame 0 is shown at the start of a
		// round, and frames 1, 2 and 7 on the win screen.
		resultSprite = new Sprite(spriteSheet, spriteSheet.getWidth() / 3,
				spriteSheet.getHeight() / 4);
	}

	protected final CombatRule createCombatRule() {
		return new LevelScriptHandler();
	}

	public final String[] getFontNames() {
		return new String[]{"badaboombb24sred",
			"badaboombb12sred",
			"badaboombb24swhite",};
	}

	public final MenuScreen createMainMenu() {
		return new MainMenu(this);
	}

	public final LoadingScreen createLoadingScreen() {
		return new MatchTitle(this, 2);
	}

	public final void onLoadingStart() {
		// The background is chosen by stage, e.g. stepIndex 3 loads "tilesets/mekan3.png".
		background = loadImage(new StringBuffer().append("tilesets/mekan").append(this.stepIndex).append(".png").toString());
		String[][] levelScript = loadLevel(this.stepIndex);

		loadingScreen.total = levelScript.length + 2;

		loadingScreen.advance(this);

		SoundPlayer.load(this, "punched");
		loadingScreen.advance(this);

		SoundPlayer.load(this, "hit");
		loadingScreen.advance(this);

		SoundPlayer.load(this, "punch2");
		loadingScreen.advance(this);

		SoundPlayer.load(this, "fight");
		loadingScreen.advance(this);

		for (int lc = 0; lc < levelScript.length; lc++) {
			// Each script row goes to the combat rule with its row index as id; this is where
			// player and opponent get assigned, so drawGame relies on this loop having run.
			combatRule.onCommand(this, levelScript[lc], lc);
			loadingScreen.advance(this);
		}

		finishLoading();

		loadingScreen.advance(this);
	}

	public final void drawGame(Graphics g) {
		// Pause draws only the caption and does not advance frameCount, so the round phases freeze
		// where they are.
		if ((gameState == 6) || (paused)) {
			drawText(g, width / 2, height / 5, "PAUSED", null, 1, 1);
		}else {
			if (gameState == 9) {
				gameState = 1;
			}
			frameCount += 1;
			// First frame of a round: phase timing restarts from this frame and the fighters are
			// put back on opposite sides, 30 px in from each edge.
			if (!roundStarted) {
				roundEnded = (resultShown = false);
				roundStartFrame = frameCount;
				roundStarted = true;
				fightOver = false;
				playerHurt = (opponentHurt = false);
				shakeY = 0;
				shakeX = 0;

				player.sprites[0].setSequence(1, 0);
				player.sprites[0].x = (width - 30);
				player.sprites[0].setSequence(1, 0);
				opponent.sprites[0].x = 30;
				System.gc();
			}

			// The result screen is drawn every frame while showResult is on; afterUpdate turns it
			// off when resultCountdown runs out.
			if (showResult) {
				g.setColor(255, 0, 0);
				g.fillRect(0, 0, width, height);
				player.sprites[0].x = (width / 2);
				player.sprites[0].y = height;
				opponent.sprites[0].x = (width / 2);
				opponent.sprites[0].y = height;

				// A tie in rounds counts as a player win, both here and in afterUpdate.
				if (playerWins >= opponentWins) {
					player.sprites[0].setSequence(15, 0);
					player.draw(this, g, 0);
					((EnemyUnit) opponent).aggressive = false;
				} else {
					opponent.sprites[0].setSequence(12, 0);
					player.sprites[0].setSequence(16, 0);
					opponent.draw(this, g, 0);
					player.draw(this, g, 0);
				}
				if (playerWins < opponentWins) {
					drawText(g, getWidth() / 2, 0 + getHeight() / 8, loseText, null, 3, 1);
					MainMenu.stage = 1;
				} else if (stepIndex == 5) {
					drawText(g, getWidth() / 2, 0 + getHeight() / 8, "Won Gold Belt!", null, 3, 1);
					MainMenu.stage = 1;
				} else {
					drawText(g, getWidth() / 2, 0 + getHeight() / 8, winText, null, 3, 1);

					// With a 2-0 tally the margin is 2 and frame 2 is shown; margins 1 and 3 give
					// frames 7 and 1, and any other margin falls back to 7.
					resultSprite.setPosition(getWidth() / 2 - resultSprite.getWidth() / 2, getHeight() / 2 - 10);
					// The result frame depends on the margin of rounds won
					resultSprite.setFrame((playerWins - opponentWins == 1) ? 7
							: (playerWins - opponentWins == 2) ? 2 : playerWins - opponentWins == 3 ? 1 : 7);
					resultShown = true;
					resultSprite.paint(g);
				}

			} else if ((round != 1) && (!fightOver)) {
				// Between rounds a black END OF ROUND card shows for the first 40 frames; setting
				// fightOver lets the next frame fall through to the round intro below.
				if (frameCount - roundStartFrame < 40) {
					g.setColor(0, 0, 0);
					g.fillRect(0, 0, width, height);
					drawText(g, getWidth() / 2, getHeight() / 2, "END OF ROUND", null, 1, 1);
				} else {
					fightOver = true;
				}
			} else {
				// Round intro: frames 0-79 show the round number with the fighters pinned in
				// place, and frames 80-99 show the fight sprite and play "fight" once. From frame
				// 100 both fighters are released and the clock runs.
				if ((frameCount - roundStartFrame >= 0) && (frameCount - roundStartFrame < 80)) {
					player.sprites[0].setSequence(1, 0);
					player.sprites[0].x = (width - 30);
					player.sprites[0].setSequence(1, 0);
					opponent.sprites[0].x = 30;
					g.drawImage(background, shakeX, shakeY, 0);
					opponent.draw(this, g, 0);
					player.draw(this, g, 0);
					if (!titleShown) {
						drawText(g, getWidth() / 2, getHeight() / 2, new StringBuffer().append("ROUND ").append(round).toString(), null, 1, 1);
						titleShown = true;
					}
					titleShown = false;

					player.sprites[0].sequence = 13;
				} else if ((frameCount - roundStartFrame >= 80) && (frameCount - roundStartFrame < 100)) {
					g.drawImage(background, shakeX, shakeY, 0);
					opponent.draw(this, g, 0);
					player.draw(this, g, 0);

					resultSprite.setFrame(0);
					resultSprite.setVisible(true);
					resultSprite.setPosition(width / 2 - resultSprite.getWidth() / 2, height / 2 - resultSprite.getHeight() / 2);
					resultSprite.paint(g);
					if (!fightCallPlayed) {
						playSound("fight");
						fightCallPlayed = true;
					}
					player.sprites[0].sequence = 13;
				} else {
					((EnemyUnit) opponent).aggressive = true;
					((Opponent) player).active = true;
					timerRunning = true;
					// Cleared so that the next round's intro can play the call again.
					fightCallPlayed = false;

					// Rounds 1 and 2 roll straight into the next round; after round 3 the last
					// round is tallied and the result screen starts.
					if (roundTimer <= 0) {
						if (round < 3) {
							nextRound();
						} else {
							tallyRound();
							round = 1;
							roundTimer = 3800;
							showResult = true;
						}
					}

					g.drawImage(background, shakeX, shakeY, 0);
					// The hurt flags stay set until animateShake finishes its cycle and clears
					// them, so the background keeps shaking over many frames.
					if (playerHurt) {
						animateShake(6, 1);
					}
					if (opponentHurt) {
						animateShake(6, 2);
					}

					if ((gameState != 7)) {
						drawText(g, 0, 0, "dog", null, 2, 4);
						drawText(g, getWidth() - 5, 0,
								stepIndex == 1 ? "Sumo"
								: (stepIndex == 2) ? "Eski" : stepIndex == 3 ? "Mali" : stepIndex == 4 ? "Glad" : stepIndex == 5 ? "Indie" : "", null, 2, 8);
						// e.g. roundTimer 2999 gives 49 seconds, stored as the characters '4' and
						// '9'.
						int sec = roundTimer / 60;
						timerDigits[1] = (char) ('0' + sec % 10);
						timerDigits[0] = (char) ('0' + sec / 10);

						drawText(g, getWidth() / 2, 0, null, timerDigits, 2, 2);
					}
					drawActors(actors, g);
					if ((resultShown)) {
						resultSprite.paint(g);
					}
				}
			}
		}
	}

	/**
	 * Runs once per update; roundTimer only drops after the intro has set timerRunning, and while
	 * the result screen is up resultCountdown counts down.
	 */
	public final void afterUpdate() {
		if (gameState != 6) {
			if (timerRunning) {
				roundTimer -= 1;
			}
			if (showResult) {
				resultCountdown--;
				if (resultCountdown == 0) {
					showResult = false;
					// A won stage up to stepIndex 4 moves on to the next stage with state 3 and
					// zeroed scores, and the next result screen then lasts 120 frames. Winning
					// stage 5, or losing, ends in state 9 with resetMatch, and drawGame turns 9
					// back into 1 on its next frame.
					if (playerWins >= opponentWins) {
						if (stepIndex <= 4) {
							gameState = 7;

							if (gameState == 7) {
								resultCountdown = 120;
								opponentWins = 0;
								playerWins = 0;
								roundStartFrame = 0;
								frameCount = 0;

								stepIndex += 1;
								gameState = 3;

								fightOver = true;
								opponentWins = 0;
								playerWins = 0;
								roundStartFrame = 0;
								frameCount = 0;
								round = 1;
								roundTimer = 3800;
							}
						} else {
							gameState = 9;
							resetMatch();
						}
					} else {
						gameState = 9;
						resetMatch();
					}
				}
			}
		}
	}

	/**
	 * Up pauses; actionB sets paused, stores the current stage for the menu and sets state 1. A
	 * tap resumes from state 6 (to 5) or leaves state 9. In state 7 the player gets no input, and
	 * a tap only restarts frame timing.
	 */
	public final void handleInput(KeyState keyState, int deltaTime) {
		if (keyState.up) {
			pause();
		}
		if (keyState.actionB) {
			paused = true;
			MainMenu.stage = stepIndex;
			gameState = 1;
		}

		if ((gameState == 6) && (keyState.tap)) {
			gameState = 5;
		}
		if ((gameState == 9) && (keyState.tap)) {
			gameState = 1;
		}

		if (gameState == 7) {
			if (keyState.tap) {
				frameCount = 0;
				roundStartFrame = 0;
				showResult = false;
			}
		} else {
			player.onInput(this, keyState);
		}
	}

	/**
	 * Each call while a fighter is hurt advances shakeStep: even steps offset the background 6 px
	 * (in x for dir 1, in y otherwise) and odd steps put it back. After step 19 the next call
	 * resets the offset and clears both hurt flags, so one shake lasts 20 calls.
	 */
	private void animateShake(int amount, int dir) {
		if (shakeStep <= 18) {
			shakeStep += 1;
			if (shakeStep % 2 == 0) {
				if (dir == 1) {
					shakeX = 6;
				} else {
					shakeY = 6;
				}
			} else {
				shakeX = (shakeY = 0);
			}
		} else {
			shakeStep = 0;
			shakeX = shakeY = 0;
			playerHurt = false;
			opponentHurt = false;
		}
	}

	/** Counts the round just ended for whoever has more health left; the opponent takes a draw. */
	public final void tallyRound() {
		if (((EnemyUnit) opponent).healthBar.hp >= ((Opponent) player).healthBar.hp) {
			opponentWins += 1;
		} else {
			playerWins += 1;
		}
	}

	/**
	 * Ends a non-final round: scores it, refills both fighters' health and stamina to 100, stops
	 * them and the clock, and rewinds frame timing so drawGame replays the intro with round + 1.
	 */
	public final void nextRound() {
		tallyRound();
		roundTimer = FRAMES_PER_ROUND;
		((EnemyUnit) opponent).healthBar.hp = 100;
		((Opponent) player).healthBar.hp = 100;
		((EnemyUnit) opponent).staminaBar.hp = 100;
		((Opponent) player).staminaBar.hp = 100;
		((EnemyUnit) opponent).aggressive = false;
		((Opponent) player).active = false;
		fightOver = false;
		resultShown = false;
		roundEnded = false;
		player.sprites[0].setSequence(1, 0);
		((EnemyUnit) opponent).sprites[0].setSequence(9, 0);
		frameCount = 0;
		roundStartFrame = 0;
		roundStarted = false;
		timerRunning = false;
		round += 1;
	}

	/**
	 * Unlike nextRound, this scores nothing; it also zeroes the round tally and the result
	 * countdown and goes back to round 1.
	 */
	private void resetMatch() {
		roundTimer = FRAMES_PER_ROUND;
		((EnemyUnit) opponent).healthBar.hp = 100;
		((Opponent) player).healthBar.hp = 100;
		((EnemyUnit) opponent).staminaBar.hp = 100;
		((Opponent) player).staminaBar.hp = 100;
		((EnemyUnit) opponent).aggressive = false;
		((Opponent) player).active = false;
		fightOver = false;
		frameCount = 0;
		roundStartFrame = 0;
		roundStarted = false;
		timerRunning = false;
		resultCountdown = RESULT_SCREEN_FRAMES;
		opponentWins = 0;
		playerWins = 0;
		roundStartFrame = 0;
		frameCount = 0;
		round = 1;
	}
}
