/*
 * A fast enemy with run speed 130. Its walking animations use the doberman sprites at speed 33,
 * and its death uses the shared death sprites. Each animation, death included, is shifted up by
 * 10, and it starts facing down with stop frame 8.
 */
package de.melvono.games.nexusdefense.gameobject.enemies;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.GameResources;
import de.melvono.games.nexusdefense.gl.GLAnimation;

public class Doberman extends Enemy
{
	public final int DEFAULT_RUN_SPEED = 130;
	public final int ANIM_SPEED = 33;
	
	public final float RIGHT_DELTA_Y = -10;
	public final float LEFT_DELTA_Y = -10;
	public final float UP_DELTA_Y = -10;
	public final float DOWN_DELTA_Y = -10;
	public final float DEATH_DELTA_Y = -10;
	
	public Doberman()
	{
		super();
		// Called after super(), so the instance field already holds 130.
		setDefaultRunSpeed(DEFAULT_RUN_SPEED);
		setSkin();
	}
	
	private void setSkin()
	{
		GameResources gs = Game.getGameRoot().gameResources;
		
		anim_down = new GLAnimation(gs.getSpriteCollectionByName("doberman_down"), ANIM_SPEED);
		anim_left = new GLAnimation(gs.getSpriteCollectionByName("doberman_left"), ANIM_SPEED);
		anim_right = new GLAnimation(gs.getSpriteCollectionByName("doberman_right"), ANIM_SPEED);
		anim_up = new GLAnimation(gs.getSpriteCollectionByName("doberman_up"), ANIM_SPEED);
		anim_death = new GLAnimation(gs.getSpriteCollectionByName("death_animation"), 33);
		
		anim_right.setDeltaY(RIGHT_DELTA_Y);
		anim_left.setDeltaY(LEFT_DELTA_Y);
		anim_up.setDeltaY(UP_DELTA_Y);
		anim_down.setDeltaY(DOWN_DELTA_Y);
		anim_death.setDeltaY(DEATH_DELTA_Y);
		
		setStopAnimationFrame(8);
		setDownAnimation();
	}
}
