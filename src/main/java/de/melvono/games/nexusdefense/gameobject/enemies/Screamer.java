/*
 * Defines an armored enemy with default run speed 60. The constructor sets speed and armor, then
 * builds its look: four directional animations from the tank_ collections at speed 66, and the
 * shared death_animation collection at a fixed 33. Every animation is drawn 10 units lower on the
 * y axis.
 */
package de.melvono.games.nexusdefense.gameobject.enemies;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.GameResources;
import de.melvono.games.nexusdefense.gl.GLAnimation;

public class Screamer extends Enemy {

	public final int DEFAULT_RUN_SPEED = 60;
	/**
	 * Unlike the other speed fields this one is static. It applies only to the four directional
	 * animations; the death animation uses the literal 33 instead.
	 */
	public static final int ANIM_SPEED = 66;
	public final float RIGHT_DELTA_Y = -10;
	public final float LEFT_DELTA_Y = -10;
	public final float UP_DELTA_Y = -10;
	public final float DOWN_DELTA_Y = -10;
	public final float DEATH_DELTA_Y = -10;

	public Screamer() {
		this.setDefaultRunSpeed(DEFAULT_RUN_SPEED);
		this.setArmored(true);
		setSkin();
	}

	private void setSkin() {
		final GameResources gs = Game.getGameRoot().gameResources;

		anim_down = new GLAnimation(
				gs.getSpriteCollectionByName("tank_down"), ANIM_SPEED);
		anim_left = new GLAnimation(
				gs.getSpriteCollectionByName("tank_left"), ANIM_SPEED);
		anim_right = new GLAnimation(
				gs.getSpriteCollectionByName("tank_right"), ANIM_SPEED);
		anim_up = new GLAnimation(
				gs.getSpriteCollectionByName("tank_up"), ANIM_SPEED);
		anim_death = new GLAnimation(
				gs.getSpriteCollectionByName("death_animation"), 33);

		// Offsets are set after all five animations exist; all five use -10 on the y axis.
		anim_right.setDeltaY(RIGHT_DELTA_Y);
		anim_left.setDeltaY(LEFT_DELTA_Y);
		anim_up.setDeltaY(UP_DELTA_Y);
		anim_down.setDeltaY(DOWN_DELTA_Y);
		anim_death.setDeltaY(DEATH_DELTA_Y);

		this.setStopAnimationFrame(8);
		// The down animation is selected last, so the enemy starts facing down.
		this.setDownAnimation();
	}

}
