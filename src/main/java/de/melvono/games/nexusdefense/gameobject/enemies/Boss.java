/*
 * An armored enemy with run speed 40. Its four walking animations use the boss sprites at
 * animation speed 60, while death uses the shared death sprites at 33.
 */
package de.melvono.games.nexusdefense.gameobject.enemies;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.GameResources;
import de.melvono.games.nexusdefense.gl.GLAnimation;

public class Boss extends Enemy
{
	public final int DEFAULT_RUN_SPEED = 40;
	public static final int ANIM_SPEED = 60;
	
	
	public Boss()
	{
		super();
		// DEFAULT_RUN_SPEED is an instance field, so it is only set after super() returns. Reading
		// it here, rather than in Enemy's constructor, gets 40.
		setDefaultRunSpeed(DEFAULT_RUN_SPEED);
		setArmored(true);
		setSkin();
	}
	
	private void setSkin()
	{
		GameResources gs = Game.getGameRoot().gameResources;
		
		anim_down = new GLAnimation(gs.getSpriteCollectionByName("boss_down"), ANIM_SPEED);
		anim_left = new GLAnimation(gs.getSpriteCollectionByName("boss_left"), ANIM_SPEED);
		anim_right = new GLAnimation(gs.getSpriteCollectionByName("boss_right"), ANIM_SPEED);
		anim_up = new GLAnimation(gs.getSpriteCollectionByName("boss_up"), ANIM_SPEED);
		anim_death = new GLAnimation(gs.getSpriteCollectionByName("death_animation"), 33);
		
		anim_right.setDeltaY(-15);
		anim_left.setDeltaY(-15);
		anim_up.setDeltaY(-15);
		anim_down.setDeltaY(-15);
		anim_death.setDeltaY(-15);
		
		setStopAnimationFrame(8);
		setDownAnimation();
	}
}
