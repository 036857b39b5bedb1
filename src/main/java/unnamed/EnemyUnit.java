/*
 * Computer-controlled boxer driven by update on each tick: it chooses an attack mode by comparing
 * its health with the player's, then walks toward the player, attacks on a fixed tick interval, or
 * reacts to the player's moves. While timer is positive, update plays out the current sequence and
 * returns early. Attack sequences send hits through the stage's dispatchHit, and checkHit handles
 * incoming hits by blocking or recoiling and sending events to the health and stamina bars.
 */
package unnamed;

import game.BoxingArena;

public final class EnemyUnit extends Unit {
	
	/**
	 * Set on the first update to the player's first sprite and then reused for distance and
	 * sequence checks.
	 */
	private SpriteAnimation targetSprite;
	
	/**
	 * Set on the first update: 1 for step 1 or 2, and 2 for steps 3 to 5.
	 */
	private int speedFactor;
	
	private int roll;
	
	private int lastStamina;
	
	/**
	 * Counts updates on which stamina did not change; it is cleared only by a refill or while an
	 * attack sequence plays.
	 */
	private int idleTicks;
	
	/**
	 * 2 while stamina is from 41 to 100 and 1 at 40 or below; it divides the attack interval and
	 * scales walking speed.
	 */
	private int damageMultiplier;
	
	/**
	 * Countdown for the vertical arc of sequences 4 and 11.
	 */
	private int framesLeft;
	
	/**
	 * Resting y, read after the constructor shows the idle pose; sequences that change y snap back
	 * to it.
	 */
	private int baseY;
	
	private int attackTimer = 0;
	
	private int attackMode = 1;
	
	public Unit staminaBar;
	
	public Unit healthBar;
	
	public boolean aggressive = false;
	
	/**
	 * Passed to the recoil animation of sequence 3.
	 */
	public int recoilDirection = 0;

	public EnemyUnit(SpriteAnimation[] sprites, int state, int side, Unit healthBar, Unit staminaBar) {
		super(sprites, state, side);
		this.healthBar=healthBar;
		this.staminaBar=staminaBar;
		sprites[0].addFrame(new int[]{1}, 30,false);
		sprites[0].addFrame(new int[]{1}, 30,false);
		sprites[0].addFrame(new int[]{7,7,7,7,0}, 240,false);
		sprites[0].addFrame(new int[]{1}, 30,false);
		sprites[0].addFrame(new int[]{2,2,2,3,3,3,2,2,2,1}, 180,false);
		sprites[0].addFrame(new int[]{2,2,2,4,4,4,2,2,2,1}, 180,false);
		sprites[0].addFrame(new int[]{2,2,2,5,5,5,2,2,2,1}, 180,false);
		sprites[0].addFrame(new int[]{6,6,6,6,0}, 180,false);
		sprites[0].addFrame(new int[]{1}, 30, false);
		sprites[0].addFrame(new int[]{1}, 30, false);
		sprites[0].addFrame(new int[]{1}, 30, false);
		sprites[0].addFrame(new int[]{6}, 30,false);
		sprites[0].addFrame(new int[]{6}, 30,true);
		// Shows the same resting pose that update falls back to when no timer is running, so baseY
		// reads the idle height.
		sprites[0].updateAnimation(1, 0, 0, false);
		baseY=sprites[0].y;
	}
	
	public final void update(Stage owner, int tick) {
		BoxingArena stage=(BoxingArena)owner;
		if(targetSprite==null) {
			targetSprite = stage.player.sprites[0];
			if(stage.stepIndex==1) speedFactor = 1;
			if(stage.stepIndex==2) speedFactor = 1;
			if(stage.stepIndex==3) speedFactor = 2;
			if(stage.stepIndex==4) speedFactor = 2;
			if(stage.stepIndex==5) speedFactor = 2;
		}
		// Stamina above 100 leaves damageMultiplier unchanged.
		if(staminaBar.hp <= 100 && staminaBar.hp > 40) damageMultiplier = 2;
		if(staminaBar.hp <= 40) damageMultiplier = 1;
		if(staminaBar.hp==lastStamina) idleTicks++;
		lastStamina = staminaBar.hp;
		// Refill happens only at 90 or below, so stamina never passes 100 here.
		if(idleTicks > 250) { if(staminaBar.hp <= 90) staminaBar.hp += 10; idleTicks = 0; }
		if(aggressive==true)
		{
			if(timer==0) {
				// Net effect: mode 4 only when this unit's health is more than 20 below the
				// player's. For example, 50 against 80 gives mode 4, and 65 against 80 gives mode
				// 1; the 40-health split inside picks mode 4 either way.
				if(
						(healthBar.hp<=((Opponent)stage.player).healthBar.hp + 20||healthBar.hp<=40)
						&&
						(healthBar.hp<=((Opponent)stage.player).healthBar.hp - 20||healthBar.hp>=((Opponent)stage.player).healthBar.hp + 20)
						)
            {
          	  if(healthBar.hp<((Opponent)stage.player).healthBar.hp - 20&&healthBar.hp>40)
          	  {
          		  attackMode=4;
          	  }
          	  else if(healthBar.hp<((Opponent)stage.player).healthBar.hp - 20&&healthBar.hp<=40)//残局
          	  {
          		  attackMode=4;
          	  }
          	  else
          	  {
          		  attackMode=1;
          	  }
            }
            else
            {
          	  attackMode=1;
            }
				// Beyond 30 px the unit hops toward the player for 9 updates. Otherwise it attacks
				// on ticks that pass isMultipleOf, for example 1000/(2*2) = 250. Failing that, it
				// reacts to the player's sequence 3, 4 or 14.
				if (attackMode==1)
				{
					if (Math.abs(targetSprite.x - sprites[0].x) > 30) {
						sprites[0].setSequence(4, GameUtils.sign(targetSprite.x - sprites[0].x));
						timer=9;
						framesLeft=timer;
					}
					else if (isMultipleOf(tick, 1000 / (speedFactor * damageMultiplier))) {
						// A random value from 5000 to 8000, divided by 1000, picks the attack
						// sequence; its return value becomes the timer.
						timer = sprites[0].setSequence(GameUtils.randomRange(stage.currentTime, 5000, 8000, 1234781)/1000, 0);
					}
					else { if (targetSprite.sequence == 3 || targetSprite.sequence == 4 || targetSprite.sequence == 14) 
					{
						if(stage.stepIndex>=3)
						{
							roll=GameUtils.randomRange(stage.currentTime, 0, 1000, 1234781);
							// A roll of 0 to 1000 below 700 gives about a 70% chance to dash with
							// sequence 10 instead of counterattacking.
							if(roll<700)
							{
								sprites[0].setSequence(10, 0);
							}
							else sprites[0].setSequence(GameUtils.randomRange(stage.currentTime, 5000, 8000, 1234781)/1000, 0);
						}
						else sprites[0].setSequence(GameUtils.randomRange(stage.currentTime, 5000, 8000, 1234781)/1000, 0);
						timer=9;
						framesLeft=timer;
						
					} 
            }
				}
				// Same behaviour as mode 1 but with a shorter interval, for example 600/(1*2) =
				// 300.
				if (attackMode==4)
				{
					if (Math.abs(targetSprite.x - sprites[0].x) > 30) {
						sprites[0].setSequence(4, GameUtils.sign(targetSprite.x - sprites[0].x));
						timer=9;
						framesLeft=timer;
					}
					else if (isMultipleOf(tick, 600/(speedFactor * damageMultiplier))) {
						timer = sprites[0].setSequence(GameUtils.randomRange(stage.currentTime, 5000, 8000, 1234781)/1000, 0);
					}
					else { if (targetSprite.sequence == 3 || targetSprite.sequence == 4 || targetSprite.sequence == 14) 
					{
						if(stage.stepIndex>=3)
						{
							roll=GameUtils.randomRange(stage.currentTime, 0, 1000, 1234781);
							if(roll<700)
							{
								sprites[0].setSequence(10, 0);
							}
							else sprites[0].setSequence(GameUtils.randomRange(stage.currentTime, 5000, 8000, 1234781)/1000, 0);
						}
						else sprites[0].setSequence(GameUtils.randomRange(stage.currentTime, 5000, 8000, 1234781)/1000, 0);
						timer=9;
						framesLeft=timer;
						
					} 
            }
				}
		}
		// timer counts the updates left in the current sequence. Each case returns, so the resting
		// pose below is shown only once timer reaches 0.
		if (timer > 0) {
			
			switch (sprites[0].sequence) {
			case 3:
				sprites[0].y=baseY;
				if (sprites[0].updateAnimation(3, recoilDirection, tick, false)) {
					timer--;
					stage.resultSprite.setFrame(9);
					// Places the result sprite near the unit's top, clamped so its y is never
					// below 0.
					stage.resultSprite.setPosition(sprites[0].x-sprites[0].getWidth()/3, Math.max(0,stage.height - sprites[0].getHeight()-sprites[0].getHeight()/6));
					if (!stage.resultShown) {
						stage.resultShown = true;
					}
				}
				return;
			case 4:
				// Moves damageMultiplier px per update along direction, clamped to between 30 and
				// width minus 30.
				sprites[0].x = GameUtils.clamp(sprites[0].x + damageMultiplier * sprites[0].direction, 30, stage.width - 30);
				// With framesLeft starting at 9, y changes by 4, 3, 2, 1, 0, -1, -2, -3, -4, a net
				// change of 0, so the hop ends at its starting height.
				sprites[0].y += framesLeft - 5;
				framesLeft--;
				timer--;
				return;
			case 5:
				sprites[0].y=baseY;
				idleTicks = 0;
				if (sprites[0].updateAnimation(5, 0, tick, true)) --timer;
				// dispatchHit runs on every update while timer equals 2, with hit type 5, 8 or 9
				// for sequence 5, 6 or 7.
				if (timer == 2) { stage.dispatchHit(this, 5);}
				return;
			case 6:
				sprites[0].y=baseY;
				idleTicks = 0;
				if (sprites[0].updateAnimation(6, 0, tick, true)) --timer;
				if (timer == 2) { stage.dispatchHit(this, 8);}
				return;
			case 7:
				sprites[0].y=baseY;
				idleTicks = 0;
				if (sprites[0].updateAnimation(7, 0, tick, true)) --timer;
				if (timer == 2) { stage.dispatchHit(this, 9);}
				return;
			case 9:
				// Alternates y between baseY and baseY+5 on each update, shaking the block pose.
				if(sprites[0].y!=baseY)
					sprites[0].y=baseY;
				else sprites[0].y += 5;
				--timer;
				framesLeft--;
				return;
			case 10:
				// Dash moves 10 px per update, within the same 30 px margins.
				sprites[0].x = GameUtils.clamp(sprites[0].x + 10 * sprites[0].direction, 30, stage.width - 30);
				--timer;
				return;
			case 11:
				sprites[0].x = GameUtils.clamp(sprites[0].x + 2 * sprites[0].direction, 30, stage.width - 30);
				sprites[0].y += framesLeft - 5;
				--timer;
				framesLeft--;
			// Case 11 falls through into default, which also returns.
			default:
				return;
			}
			
		}
		sprites[0].updateAnimation(1, 0, 0, false);
		}
	}
	
	public final void onEvent(String event) {
		
	}
	
	/**
	 * Handles only hit types 5 and 11 from a unit in state 1, and only when this unit is not
	 * already in recoil and combatRule.canHit passes with 6. In sequence 1 or 4 the hit is
	 * blocked: the block pose plays and 0 is returned, so dispatchHit keeps looking. Otherwise the
	 * unit recoils and returns 1. Type 11 sends "zhit" to the player's stamina instead of "hit",
	 * sets opponentHurt, and vibrates for 200 ms if enabled.
	 */
	public final int checkHit(Stage stage, Unit other, int mode) {
		if (mode == 5 && other.state == 1
				&& sprites[0].sequence != 3
				&& stage.combatRule.canHit(other.sprites[0], sprites[0], 6)) {
			if (sprites[0].sequence == 1 || sprites[0].sequence == 4) {
				healthBar.onEvent("blockedhit");
				timer = sprites[0].setSequence(9,0);
				((Opponent)((BoxingArena)stage).player).staminaBar.onEvent("hit");
			} else {
				timer = sprites[0].setSequence(3, 0);
				healthBar.onEvent("hit");
				((Opponent)((BoxingArena)stage).player).staminaBar.onEvent("hit");
				stage.playSound("hit");
				return 1;
			}
		}
		if (mode == 11 && other.state == 1
				&& sprites[0].sequence != 3
				&& stage.combatRule.canHit(other.sprites[0], sprites[0], 6)) {
			if (sprites[0].sequence == 1 || sprites[0].sequence == 4) {
				healthBar.onEvent("blockedhit");
				timer = sprites[0].setSequence(9,0);
				((Opponent)((BoxingArena)stage).player).staminaBar.onEvent("zhit");
			} else {
				timer = sprites[0].setSequence(3, 0);
				healthBar.onEvent("hit");
				((Opponent)((BoxingArena)stage).player).staminaBar.onEvent("zhit");
				stage.playSound("hit");
				((BoxingArena)stage).opponentHurt = true;
				if(stage.vibrateEnabled) stage.vibrate(200);
				return 1;
			}
		}
		return 0;
	}
}
