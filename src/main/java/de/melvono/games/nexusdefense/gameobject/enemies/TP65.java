/*
 * Defines an armored enemy with run speed 45. Its constructor builds directional animations from
 * the TP65_ collections at speed 33 and the shared death animation. Every animation is shifted by
 * -10 on the y axis, and the down animation is selected first.
 */
package de.melvono.games.nexusdefense.gameobject.enemies;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.GameResources;
import de.melvono.games.nexusdefense.gl.GLAnimation;

public class TP65 extends Enemy {

	public final int DEFAULT_RUN_SPEED = 45;
	public final int ANIM_SPEED = 33;
	public final float RIGHT_DELTA_Y = -10;
	public final float LEFT_DELTA_Y = -10;
	public final float UP_DELTA_Y = -10;
	public final float DOWN_DELTA_Y = -10;
	public final float DEATH_DELTA_Y = -10;

	public TP65() {
		this.setDefaultRunSpeed(DEFAULT_RUN_SPEED);
		this.setArmored(true);
		// Called after speed and armor are set; it overwrites the enemy's animation fields and
		// picks the down animation.
		setSkin();
	}

	private void setSkin() {
		final GameResources gs = Game.getGameRoot().gameResources;

		anim_down = new GLAnimation(gs.getSpriteCollectionByName("TP65_down"),
				ANIM_SPEED);
		anim_left = new GLAnimation(gs.getSpriteCollectionByName("TP65_left"),
				ANIM_SPEED);
		anim_right = new GLAnimation(
				gs.getSpriteCollectionByName("TP65_right"), ANIM_SPEED);
		anim_up = new GLAnimation(gs.getSpriteCollectionByName("TP65_up"),
				ANIM_SPEED);
		// The death animation's speed is the literal 33, not ANIM_SPEED, so changing ANIM_SPEED
		// leaves death playback unchanged.
		anim_death = new GLAnimation(
				gs.getSpriteCollectionByName("death_animation"), 33);

		// Applies the same -10 vertical offset to all five animations.
		anim_right.setDeltaY(RIGHT_DELTA_Y);
		anim_left.setDeltaY(LEFT_DELTA_Y);
		anim_up.setDeltaY(UP_DELTA_Y);
		anim_down.setDeltaY(DOWN_DELTA_Y);
		anim_death.setDeltaY(DEATH_DELTA_Y);

		this.setStopAnimationFrame(8);
		this.setDownAnimation();
	}

}
