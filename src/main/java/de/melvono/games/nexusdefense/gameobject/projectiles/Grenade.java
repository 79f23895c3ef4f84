/*
 * Defines a projectile that flies at speed 300 and explodes where it lands. On arrival,
 * Projectile.onFinishedMoving fires damageTarget, which sends area damage around the impact point.
 * It then switches to the 21-frame explosion animation and plays the grenade sound. Grenade's
 * override then stretches the explosion sprite to 2.5 times the tower's splash radius, makes it
 * partly transparent and rotates it randomly. When the explosion animation ends, Projectile's
 * callback restores the tile size and white color and returns the grenade to the tower.
 */
package de.melvono.games.nexusdefense.gameobject.projectiles;

import android.graphics.Color;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.SoundManager;
import de.melvono.games.nexusdefense.events.AreaDamage;
import de.melvono.games.nexusdefense.gameobject.GameObjectManager;
import de.melvono.games.nexusdefense.gl.GLAnimation;
import de.melvono.games.nexusdefense.gl.GLFixedSpriteCollection;
import de.melvono.games.nexusdefense.util.Circle;

import java.util.Random;

public class Grenade extends Projectile {

	/**
	 * A single static Random serves all grenades; it is used only to pick the explosion's
	 * rotation.
	 */
	private static Random rand = new Random();
	private AreaDamage areaDamage = new AreaDamage();
	private Circle area = new Circle();
	public static final int MOVEMENT_SPEED = 300;

	public Grenade() {
		initializeAnimations();
		setMovementSpeed(MOVEMENT_SPEED);
		this.setDrawingLayerType(GameObjectManager.DrawingLayerType.ABOVEALL);
		this.setExplosionSoundEffect(SoundManager.SoundEffect.GRENADE_EXPLODE);
	}

	private void initializeAnimations() {

		// projectile
		GLFixedSpriteCollection normalAtlas = Game.getGameRoot().gameResources
				.getSpriteCollectionByName("grenadetower_projectile");

		// explosion
		GLFixedSpriteCollection explodeAtlas = Game.getGameRoot().gameResources
				.getSpriteCollectionByName("grenadetower_explosion");

		// The flight animation has 15 frames and the explosion has 21.
		anim_normal = new GLAnimation(normalAtlas, 15, 33);
		anim_explode = new GLAnimation(explodeAtlas, 21, 33);
		this.setAnimation(anim_normal);

	}

	@Override
	public void onFinishedMoving() {
		// super runs first so that damage is dealt and the explosion animation is set before the
		// sprite is resized.
		super.onFinishedMoving();
		final int currentRange = this.tower.getSplashRadius();

		// For example, a splash radius of 40 gives 100×100 and a radius of 30 gives 75×75; the
		// cast truncates the result.
		this.setWidth((int) (2.5f * currentRange));
		this.setHeight((int) (2.5f * currentRange));
		// Alpha 200 makes the explosion slightly see-through; the end-of-explosion callback sets
		// the color back to white.
		this.setColor(Color.argb(200, 255, 255, 255));
		this.setRotation(rand.nextInt(360));
	}

	@Override
	public void damageTarget() {
		// The circle and event objects are reused per grenade, centred on the grenade's current
		// position with the tower's current splash radius.
		area.setX(x);
		area.setY(y);
		area.setRadius(tower.getSplashRadius());
		areaDamage.damage = tower.getDamageRate();
		areaDamage.area = area;
		Game.getGameRoot().eventSystem.fireEvent(areaDamage);
	}
}
