/*
 * Defines an armored enemy with run speed 85. It uses zx220_ directional animations at speed 50
 * and the shared death animation at 33. Only the death animation is offset, by +5 on x and -20 on
 * y.
 */
package de.melvono.games.nexusdefense.gameobject.enemies;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.GameResources;
import de.melvono.games.nexusdefense.gl.GLAnimation;

public class Zx220 extends Enemy {

	public final int DEFAULT_RUN_SPEED = 85;
	public final int ANIM_SPEED = 50;
	public final float BOUNTY_FACTOR = 2f;
	public final float DEATH_DELTA_Y = -20;
	public final float DEATH_DELTA_X = 5;

	public Zx220() {
		setDefaultRunSpeed(DEFAULT_RUN_SPEED);
		setArmored(true);
		setSkin();
	}

	private void setSkin() {
		final GameResources gs = Game.getGameRoot().gameResources;

		anim_down = new GLAnimation(gs.getSpriteCollectionByName("zx220_down"),
				ANIM_SPEED);
		anim_left = new GLAnimation(gs.getSpriteCollectionByName("zx220_left"),
				ANIM_SPEED);
		anim_right = new GLAnimation(
				gs.getSpriteCollectionByName("zx220_right"), ANIM_SPEED);
		anim_up = new GLAnimation(gs.getSpriteCollectionByName("zx220_up"),
				ANIM_SPEED);
		// The death collection is shared with the other enemies, so its offset here is set on this
		// enemy's own GLAnimation instance.
		anim_death = new GLAnimation(
				gs.getSpriteCollectionByName("death_animation"), 33);

		// Only the death animation is shifted, so the walking animations draw with no offset.
		anim_death.setDeltaX(DEATH_DELTA_X);
		anim_death.setDeltaY(DEATH_DELTA_Y);

		setStopAnimationFrame(8);
		setDownAnimation();
	}

}
