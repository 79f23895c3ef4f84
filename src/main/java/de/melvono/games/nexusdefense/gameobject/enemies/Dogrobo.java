/*
 * An enemy with run speed 70 and walking animations from the dogrobo sprites at speed 22. Only the
 * shared death animation gets an offset, 15 up and 5 right; the walking animations get no offset
 * here. It starts facing down with stop frame 8.
 */
package de.melvono.games.nexusdefense.gameobject.enemies;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.GameResources;
import de.melvono.games.nexusdefense.gl.GLAnimation;

public class Dogrobo extends Enemy 
{
	public final int DEFAULT_RUN_SPEED = 70;
	public final int ANIM_SPEED = 22;
	public final int DEATH_DELTA_Y = -15;
	public final int DEATH_DELTA_X = 5;
	
	
	public Dogrobo()
	{
		super();
		setDefaultRunSpeed(DEFAULT_RUN_SPEED);
		setSkin();	
	}
	
	private void setSkin()
	{
		GameResources gs = Game.getGameRoot().gameResources;
		
		anim_down = new GLAnimation(gs.getSpriteCollectionByName("dogrobo_down"), ANIM_SPEED);
		anim_left = new GLAnimation(gs.getSpriteCollectionByName("dogrobo_left"), ANIM_SPEED);
		anim_right = new GLAnimation(gs.getSpriteCollectionByName("dogrobo_right"), ANIM_SPEED);
		anim_up = new GLAnimation(gs.getSpriteCollectionByName("dogrobo_up"), ANIM_SPEED);
		anim_death = new GLAnimation(gs.getSpriteCollectionByName("death_animation"), 33);
		
		anim_death.setDeltaY(DEATH_DELTA_Y);
		anim_death.setDeltaX(DEATH_DELTA_X);
		
		setStopAnimationFrame(8);
		setDownAnimation();
	}
}
