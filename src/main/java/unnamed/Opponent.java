/*
 * Drives a key-controlled fighter: onInput starts a move by choosing a sequence and a countdown in
 * timer, update advances that sequence until timer runs out and then falls back to idle sequence
 * 1, and checkHit turns the arena opponent's punches into a block or a stagger. Stamina in
 * staminaBar gates which moves onInput allows and sets attackScale, the step of the sideways push.
 * Punches land through stage.dispatchHit at fixed timer values and set the opponent's
 * recoilDirection; checkHit shows the arena's result splash and update hides it again after 40
 * updates.
 */
package unnamed;

import game.BoxingArena;

/**
 * Opponent logic: reacts to key input with moves and attacks, animates its current
 * sequence each update and resolves incoming hits against the BoxingArena.
 */
public final class Opponent extends Unit
{
    /**
     * When false, onInput ignores every key.
     */
    public boolean active;
    public Unit healthBar;
    public Unit staminaBar;

    private int attackScale;
    private int lastStamina;
    private int idleTicks;
    private int pushDir = 0;
    /**
     * Counts down from 9 with timer during a push and sets its vertical offset.
     */
    private int pushSpeed;
    /**
     * Resting coordinates read after the idle frame is set; most sequences snap back to them, and
     * checkHit moves baseX to the current x on a heavy hit.
     */
    private int baseY;
    private int baseX;

    public Opponent(SpriteAnimation[] sprites, int state, int side, Unit healthBar, Unit staminaBar)
    {
        super(sprites, state, side);
        this.active = false;
        this.healthBar = healthBar;
        this.staminaBar = staminaBar;

        // animation sequences 0..15, indexed in the order they are added
        this.sprites[0].addFrame(new int[]{0x1}, 30, false);
        this.sprites[0].addFrame(new int[]{0x1}, 30, false);
        this.sprites[0].addFrame(new int[]{0x1, 0x1, 0x2, 0x2, 0x2}, 180, false);
        this.sprites[0].addFrame(new int[]{0x1, 0x1, 0x3, 0x3, 0x3}, 180, false);
        this.sprites[0].addFrame(new int[]{0x4, 0x4, 0x4}, 240, false);
        this.sprites[0].addFrame(new int[]{0x5, 0x5, 0x5}, 240, false);
        this.sprites[0].addFrame(new int[]{0x7, 0x7, 0x7, 0x7, 0x7, 0x1}, 120, false);
        this.sprites[0].addFrame(new int[]{0x6, 0x6, 0x6, 0x6, 0x6, 0x1}, 120, false);
        this.sprites[0].addFrame(new int[]{0x7, 0x7, 0x7, 0x7, 0x7, 0x1}, 120, false);
        this.sprites[0].addFrame(new int[]{0x0}, 30, false);
        this.sprites[0].addFrame(new int[]{0x0}, 1200, false);
        this.sprites[0].addFrame(new int[]{0x0}, 1200, false);
        this.sprites[0].addFrame(new int[]{0x0}, 30, false);
        this.sprites[0].addFrame(new int[]{0x2, 0x2, 0x2, 0x2, 0x3, 0x3, 0x3, 0x3}, 180, false);
        this.sprites[0].addFrame(new int[]{0x6}, 30, false);
        this.sprites[0].addFrame(new int[]{0x7}, 30, true);

        this.sprites[0].updateAnimation(1, 0, 0, false);

        this.baseY = this.sprites[0].y;
        this.baseX = this.sprites[0].x;
    }

    public final void onInput(Stage stage, KeyState keyState)
    {
        if (!active)
            return;

        // A nonzero timer means a move is still running, so new input waits until update has
        // counted it down.
        if (timer != 0)
            return;

        // Each check below may overwrite timer and the sequence set by an earlier one, so the last
        // match wins; e.g. left and right together push left.
        if (keyState.right)
        {
            timer = 9;
            pushSpeed = 9;
            pushDir = 1;
            sprites[0].setSequence(2, 0);
        }
        if (keyState.left)
        {
            timer = 9;
            pushSpeed = 9;
            pushDir = -1;
            sprites[0].setSequence(2, 0);
        }
        // Guard needs more than 10 stamina and holds for as many updates as setSequence returns.
        if (keyState.down &&
                this.staminaBar.hp > 10)
        {
            timer = sprites[0].setSequence(13, 0);
        }
        if (((BoxingArena) stage).roundStarted && keyState.tap &&
                this.staminaBar.hp > 20)
        {
            // Punch 4 when the opponent's direction is -1, otherwise punch 3; resetting idleTicks
            // delays stamina regain.
            if (((EnemyUnit) ((BoxingArena) stage).opponent).sprites[0].direction == -1)
            {
                timer = sprites[0].setSequence(4, 0);
                idleTicks = 0;
            }
            else
            {
                timer = sprites[0].setSequence(3, 0);
                idleTicks = 0;
            }
        }

        if (keyState.actionA && ((BoxingArena) stage).roundStarted &&
                this.staminaBar.hp > 60)
        {
            timer = 9;
            sprites[0].setSequence(14, 0);
            idleTicks = 0;
        }
        // Between 41 and 59 the action key falls back to a single punch; at exactly 60, or at 40
        // and below, it starts nothing.
        if (keyState.actionA && ((BoxingArena) stage).roundStarted && this.staminaBar.hp < 60 &&
                this.staminaBar.hp > 40)
        {
            if (((EnemyUnit) ((BoxingArena) stage).opponent).sprites[0].direction == -1)
            {
                timer = sprites[0].setSequence(4, 0);
                idleTicks = 0;
            }
            else
            {
                timer = sprites[0].setSequence(3, 0);
                idleTicks = 0;
            }
        }
    }

    public final void update(Stage stage, int i)
    {
        // hide the hit splash once it has been shown for 40 updates
        if (((BoxingArena) stage).resultShown && ((BoxingArena) stage).hitCount >= 40)
        {
            ((BoxingArena) stage).resultShown = false;
            ((BoxingArena) stage).hitCount = 0;
        }
        else if (((BoxingArena) stage).resultShown)
        {
            ((BoxingArena) stage).hitCount++;
        }

        // Above 70 stamina gives 6, 41 to 70 gives 4, 40 or less gives 2; attackScale only scales
        // the push step in sequence 2.
        if (this.staminaBar.hp > 70)
        {
            this.attackScale = 6;
        }
        if (this.staminaBar.hp <= 70 && this.staminaBar.hp > 40)
        {
            this.attackScale = 4;
        }
        if (this.staminaBar.hp <= 40)
        {
            this.attackScale = 2;
        }
        // Counts consecutive updates with unchanged stamina.
        if (this.staminaBar.hp == this.lastStamina)
        {
            this.idleTicks++;
        }
        this.lastStamina = this.staminaBar.hp;

        // regain stamina after a long stretch without a change
        if (this.idleTicks > 250)
        {
            // Adds 10 only at 90 or below, so regain never lifts stamina past 100; e.g. 85
            // unchanged for 251 updates becomes 95 and the count restarts.
            if (this.staminaBar.hp <= 90)
            {
                this.staminaBar.hp += 10;
            }
            this.idleTicks = 0;
        }
        // With no move running the idle sequence is replayed and the switch is skipped.
        if (this.timer <= 0)
        {
            sprites[0].updateAnimation(1, 0, 0, false);
            return;
        }
        // Sequence 12 leaves position and timer as they are.
        switch (sprites[0].sequence)
        {
            case 12:
                break;

            case 1:
                sprites[0].y = baseY;
                break;

            case 2:
                // Step is pushDir times attackScale, e.g. 6 pixels at high stamina, clamped a
                // fifth of the sprite width from each stage edge.
                sprites[0].x = GameUtils.clamp(sprites[0].x + (pushDir * attackScale), 0 + (sprites[0].getWidth() / 5), stage.width - (sprites[0].getWidth() / 5));
                // pushSpeed runs 9 down to 1, so y moves by 4, 3, 2, 1, 0, -1, -2, -3, -4 and ends
                // where it began.
                sprites[0].y += pushSpeed - 5;
                this.timer--;
                this.pushSpeed--;
                break;

            case 3:
                sprites[0].y = baseY;
                // timer drops only on updates where updateAnimation returns true, and the punch is
                // sent once, as timer reaches 2.
                if (sprites[0].updateAnimation(3, 0, i, true))
                {
                    this.timer--;
                    if (this.timer == 2)
                    {
                        // Sequences 3 and 6 make the opponent recoil to -1, sequences 4 and 5 to
                        // 1.
                        stage.dispatchHit(this, 5);
                        ((EnemyUnit) ((BoxingArena) stage).opponent).recoilDirection = -1;
                    }
                }
                break;

            case 4:
                sprites[0].y = baseY;
                if (sprites[0].updateAnimation(4, 0, i, true))
                {
                    this.timer--;
                    if (this.timer == 2)
                    {
                        stage.dispatchHit(this, 5);
                        ((EnemyUnit) ((BoxingArena) stage).opponent).recoilDirection = 1;
                    }
                }
                break;
            case 5:
                if (sprites[0].updateAnimation(5, 0, i, true))
                {
                    this.timer--;
                    if (this.timer == 2)
                    {
                        stage.dispatchHit(this, 5);
                        ((EnemyUnit) ((BoxingArena) stage).opponent).recoilDirection = 1;
                    }
                }
                break;
            case 6:
                if (sprites[0].updateAnimation(6, 0, i, true))
                {
                    this.timer--;
                    if (this.timer == 2)
                    {
                        stage.dispatchHit(this, 5);
                        ((EnemyUnit) ((BoxingArena) stage).opponent).recoilDirection = -1;
                    }
                }
                break;
            case 7:
                sprites[0].y = baseY;
                if (sprites[0].updateAnimation(7, 0, i, true))
                {
                    this.timer--;
                }
                // When the stagger ends the idle sequence is shown at once rather than on the next
                // update.
                if (this.timer == 0)
                {
                    sprites[0].updateAnimation(1, 0, i, false);
                }
                break;
            case 14:
                sprites[0].y = baseY;
                if (sprites[0].updateAnimation(14, 0, i, true))
                {
                    this.timer--;
                    // Sequence 14 lands two type 11 hits, at timer 7 and at 2.
                    if (this.timer == 2 || this.timer == 7)
                    {
                        stage.dispatchHit(this, 11);
                        ((EnemyUnit) ((BoxingArena) stage).opponent).recoilDirection = 1;
                    }
                }
                break;
            case 9:
                sprites[0].y = baseY;
                // The sprite slides one pixel per update against the opponent's direction, kept
                // half a sprite width from the edges.
                sprites[0].x = GameUtils.clamp(sprites[0].x - ((EnemyUnit) ((BoxingArena) stage).opponent).sprites[0].direction, (sprites[0].getWidth() / 2), stage.width - (sprites[0].getWidth() / 2));
                if (sprites[0].updateAnimation(9, 0, i, true))
                {
                    this.timer--;
                }
                if (this.timer == 0)
                {
                    sprites[0].updateAnimation(1, 0, i, false);
                }
                // Vibration is requested on every update while this sequence runs.
                if (stage.vibrateEnabled)
                {
                    stage.vibrate(200);
                }
                break;

            case 10:
                // Block shake: even timer values drop the sprite 2 pixels and odd ones restore
                // baseY; timer advances only when isMultipleOf(i, 60) holds.
                if (this.timer % 2 == 0)
                {
                    sprites[0].y += 2;

                }
                else
                {
                    sprites[0].y = baseY;
                }
                if (isMultipleOf(i, 60))
                {
                    this.timer--;
                }
                break;
            case 11:
                if (this.timer % 2 == 0)
                {
                    // Sideways shake by twice the opponent's direction, returning to the baseX
                    // that checkHit just saved.
                    sprites[0].x -= ((EnemyUnit) ((BoxingArena) stage).opponent).sprites[0].direction << 1;

                }
                else
                {
                    sprites[0].x = baseX;
                }
                if (isMultipleOf(i, 60))
                {
                    this.timer--;
                }
                break;
            case 13:
                // The guard counts down one per update until idle returns.
                this.timer--;
                break;
        }
    }

    /**
     * Events sent to this fighter are ignored.
     */
    public final void onEvent(String s)
    {
    }

    public final int checkHit(Stage stage, Unit enemy, int type)
    {
        // Types 5 and 8 are handled alike; a hit counts only when the attacker's state is 2, this
        // fighter is not staggered in sequence 7, and the combat rule reports contact.
        if (type == 5 && enemy.state == 2 && sprites[0].sequence != 7 &&
                (stage).combatRule.canHit(enemy.sprites[0], sprites[0], 0x6))
        {
            // Sequence 13 is the guard and 10 the block shake, so the hit becomes a 9-update shake
            // instead of a stagger.
            if (sprites[0].sequence == 13 || sprites[0].sequence == 10)
            {
                this.healthBar.onEvent("blockedhit");
                this.timer = 9;
                sprites[0].setSequence(10, 0);
                ((EnemyUnit) ((BoxingArena) stage).opponent).staminaBar.onEvent("hit");
            }
            else
            {
                // Stagger sequence 7 also makes further hits miss until it ends, since the checks
                // above require another sequence.
                this.timer = sprites[0].setSequence(7, 0);
                this.healthBar.onEvent("hit");
                ((EnemyUnit) ((BoxingArena) stage).opponent).staminaBar.onEvent("hit");
                ((BoxingArena) stage).resultSprite.setFrame(5);
                ((BoxingArena) stage).resultSprite.setPosition(Math.min(sprites[0].x - sprites[0].getWidth() / 3, stage.width - stage.width / 2), stage.height - sprites[0].getHeight() + sprites[0].getHeight() / 8);
                // The splash x is capped at half the stage width, e.g. on a 240-wide stage a
                // sprite at x 200 and width 60 gives min(180, 120) = 120.
                if (!((BoxingArena) stage).resultShown)
                {
                    ((BoxingArena) stage).resultShown = true;
                }
                stage.playSound("punch2");
            }
            // Returns 1 when the hit was resolved, blocked or not, and 0 when no type matched.
            return 1;
        }
        if (type == 8 && enemy.state == 2 && sprites[0].sequence != 7 &&
                (stage).combatRule.canHit(enemy.sprites[0], sprites[0], 0x6))
        {
            if (sprites[0].sequence == 13 || sprites[0].sequence == 10)
            {
                this.healthBar.onEvent("blockedhit");
                this.timer = 9;
                sprites[0].setSequence(10, 0);
                ((EnemyUnit) ((BoxingArena) stage).opponent).staminaBar.onEvent("hit");
            }
            else
            {
                this.timer = sprites[0].setSequence(7, 0);
                this.healthBar.onEvent("hit");
                ((EnemyUnit) ((BoxingArena) stage).opponent).staminaBar.onEvent("hit");
                ((BoxingArena) stage).resultSprite.setFrame(5);
                ((BoxingArena) stage).resultSprite.setPosition(Math.min(sprites[0].x - sprites[0].getWidth() / 3, stage.width - stage.width / 2), stage.height - sprites[0].getHeight() + sprites[0].getHeight() / 8);
                if (!((BoxingArena) stage).resultShown)
                {
                    ((BoxingArena) stage).resultShown = true;
                }
                stage.playSound("punch2");
            }
            return 1;
        }
        if (type == 9 && enemy.state == 2 && sprites[0].sequence != 7 &&
                (stage).combatRule.canHit(enemy.sprites[0], sprites[0], 0x6))
        {

            // Saved before either outcome so the sequence 11 shake returns to this position.
            this.baseX = sprites[0].x;
            // Heavy hits are blocked from sequences 13 or 11 instead of 10; unblocked ones use
            // their own event string, splash frame 4 and set playerHurt.
            if (sprites[0].sequence == 13 || sprites[0].sequence == 11)
            {
                this.healthBar.onEvent("blockedhit");
                this.timer = 9;
                sprites[0].setSequence(11, 0);
                ((EnemyUnit) ((BoxingArena) stage).opponent).staminaBar.onEvent("hit");
            }
            else
            {
                this.timer = sprites[0].setSequence(9, 0);
                this.healthBar.onEvent("shit");
                ((EnemyUnit) ((BoxingArena) stage).opponent).staminaBar.onEvent("shit");
                ((BoxingArena) stage).resultSprite.setFrame(4);
                ((BoxingArena) stage).resultSprite.setPosition(Math.min(sprites[0].x - sprites[0].getWidth() / 3, stage.width - stage.width / 2), stage.height - sprites[0].getHeight() + sprites[0].getHeight() / 8);

                if (!((BoxingArena) stage).resultShown)
                {
                    ((BoxingArena) stage).resultShown = true;
                }

                ((BoxingArena) stage).playerHurt = true;
                stage.playSound("punched");
            }
            return 1;
        }


        return 0;
    }

}
