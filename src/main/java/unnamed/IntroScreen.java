/*
 * Draws a full-screen intermission: a black fill, then one of four animated patterns picked by
 * stageIndex, then either a progress bar while progress is below total or the round title, a ready
 * cue and the matchup blurb once it reaches 100 percent. update recomputes seed from the game
 * clock, and draw reads it on every frame, so the patterns move only as update keeps being called.
 * The two cached strings are built lazily by draw and cleared by finish, which handleInput calls
 * on a tap or action key.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Intro / loading screen. Shows an animated, seed-driven backdrop pattern chosen by the stage,
 * with a progress bar while loading and the match title once loading is complete.
 */
public abstract class IntroScreen extends LoadingScreen
{
    private String loadingText;
    private String matchText;

    private String matchup;
    private int seed;
    private int phase;
    private int barGreen;
    private int scroll;
    private int lineY;
    private int pulseSize;

    public IntroScreen(GameCanvasBase game, int stage)
    {
        super(game, stage);
        // Computed once here, so a later change to stepIndex does not alter the blurb this screen
        // shows.
        this.matchup = describeMatchup(game);
    }

    public final void update(GameCanvasBase game)
    {
        // derive a seed from the current time so the backdrop animates
        this.seed = (int) (game.currentTime / 20) % Integer.MAX_VALUE;
    }

    public void setup()
    {
        this.phase = 0;
        this.barGreen = 200;
        this.scroll = 0;
    }

    public void draw(GameCanvasBase game, Graphics g, int round)
    {
        // Divisor floored at 1 so a zero total cannot divide by zero; e.g. progress 3 of total 8
        // gives 300 / 8 = 37.
        int pct = (100 * this.progress) / Math.max(1, this.total);

        if (pct < 100)
        {
            if (loadingText == null)
            {
                loadingText = "Loading ";
            }
        }
        else
        {
            if (matchText == null)
            {
                // Built only the first time loading is complete, so the round number stays fixed
                // until finish clears it; e.g. round 2 yields Match 2.
                matchText = new StringBuffer().append("Match ").append(String.valueOf(round)).toString();
            }
        }

        // backdrop: a seed-driven pattern chosen by the stage
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, game.width, game.height);

        // Stage indexes outside 1 to 4 match no case and leave only the black fill.
        switch (this.stageIndex)
        {
            case 1: // bright spots
                for (int i = 6; i < 60; i++)
                {
                    g.setColor(0xFF, 0xC8, 0x00);
                    // Circle i has diameter i, from 6 to 59; the x offset spans -i to width + i -
                    // 1, so circles can sit partly off any edge.
                    g.fillArc((this.seed + i * 127) % 1777 % (game.width + i * 2) - i, (this.seed + i * 327) % 1123 % (game.height + i * 2) - i, i, i, 0, 360);
                }
                break;
            case 2: // diagonal bands
                // Triangles run from largest to smallest, each drawn over the last, so only a
                // 20-pixel diagonal band of each stays visible; starting at twice the larger side
                // makes the first cover the screen.
                for (int i = 2 * Math.max(game.width, game.height); i > 0; i -= 20)
                {
                    // The seed term flips every band's colour whenever seed / 10 changes parity,
                    // that is every 200 clock units.
                    if ((i / 20 % 2 + this.seed / 10 % 2) % 2 == 0)
                    {
                        g.setColor(0xFF, 0xC8, 0x00);
                    }
                    else
                    {
                        g.setColor(0, 0, 0);
                    }
                    g.fillTriangle(0, 0, 0, i, i, 0);
                }
                break;
            case 3: // grey scanlines
                for (int i = 0; i < 60; i++)
                {
                    lineY = (this.seed + i * 12171) % 1777 % game.height;
                    // Equal red, green and blue gives a grey level from 0 to 255.
                    g.setColor((this.seed + i * 127) % 777 % 256, (this.seed + i * 127) % 777 % 256, (this.seed + i * 127) % 777 % 256);
                    g.drawLine(0, lineY, game.width, lineY);
                }
                break;
            case 4: // red rounded blobs
                for (int i = 0; i < 60; i++)
                {
                    // lineY is reused here as a scratch position, not a line coordinate.
                    lineY = (this.seed + i * 23741) / 60;
                    this.pulseSize = (this.seed + i) % 30;
                    g.setColor((this.seed + i * 77) % 777 % 256, 0, 0);
                    g.fillRoundRect((lineY + i * 177) % game.width - this.pulseSize, (lineY + i * 321) % game.height - this.pulseSize, 2 * this.pulseSize, 2 * this.pulseSize, 10, 10);

                }
                break;
        }

        if (pct < 100)
        {
            game.drawText(g, game.width / 2, game.height / 2 - 20, this.loadingText, null, 2, 1);
            g.setColor(82, 97, 82);
            // The track is 100 pixels wide, so the fill grows one pixel per percent; e.g. 37
            // percent fills 37 pixels.
            g.fillRect(game.width / 2 - 50, game.height / 2, 100, 4);
            g.setColor(0, this.barGreen, 0);
            g.fillRect(game.width / 2 - 50, game.height / 2, pct, 4);
            g.setColor(0, 0, 0);
            g.drawRect(game.width / 2 - 50, game.height / 2, 100, 4);
        }
        else
        {
            // match title, a ready cue, then the matchup line
            game.drawText(g, game.width / 2, game.height / 2 - game.height / 10, this.matchText, null, 1, 1);
            game.drawText(g, game.width / 2, game.height / 2 + game.height / 20, "Ready", null, 2, 1);
            game.drawText(g, game.width / 2, game.height / 2 + game.height / 5, this.matchup, null, 1, 1);
        }
    }

    public final void handleInput(GameCanvasBase game, KeyState keyState)
    {
        // only reacts while the game is in state 4
        if ((keyState.tap || keyState.actionA) && game.gameState == 4)
        {
            finish(game);
        }
    }

    protected final void finish(GameCanvasBase game)
    {
        super.finish(game);

        loadingText = null;
        // Cleared so the next draw rebuilds them with the round number current at that time.
        matchText = null;
    }

    /** Short one-line blurb describing the upcoming bout. */
    public String describeMatchup(GameCanvasBase game)
    {
        String blurb = "Underdog vs. ";
        // Only stepIndex 1 to 5 append a name; any other value leaves the blurb ending after vs.
        if (game.stepIndex == 1) blurb = new StringBuffer().append(blurb).append("Sumo").toString();
        if (game.stepIndex == 2) blurb = new StringBuffer().append(blurb).append("Eski").toString();
        if (game.stepIndex == 3) blurb = new StringBuffer().append(blurb).append("Mali").toString();
        if (game.stepIndex == 4) blurb = new StringBuffer().append(blurb).append("Glad").toString();
        if (game.stepIndex == 5) blurb = new StringBuffer().append(blurb).append("Indy").toString();
        return blurb;
    }
}
