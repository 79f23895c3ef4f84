/*
 * Draws a continuous flame from a tower toward its target. The constructor puts it on the top
 * drawing layer, starts its 10-frame animation and registers it with the object manager. On each
 * new animation frame, while the flame is visible, a callback fires a LineDamage event from the
 * flame to the target. Each update follows the tower's aim, hides the flame and stops its looping
 * sound when the tower has no target in range, and otherwise keeps that sound playing.
 */
package de.melvono.games.nexusdefense.gameobject.projectiles;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.SoundManager;
import de.melvono.games.nexusdefense.events.LineDamage;
import de.melvono.games.nexusdefense.gameobject.GameObjectManager;
import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;
import de.melvono.games.nexusdefense.gameobject.tower.Tower;
import de.melvono.games.nexusdefense.gl.GLAnimation;
import de.melvono.games.nexusdefense.gl.GLFixedSpriteCollection;

public class Flame extends Projectile {

	public static final int MOVEMENT_SPEED = 150;
	private GLFixedSpriteCollection fireAtlas;

	public static final int NUM_FRAMES = 10;
	private LineDamage lineDamage = new LineDamage();
	public static final int ORIGINX_PROJECTILE = 59;
	/**
	 * The animation keeps running while the flame is hidden, so the visibility check is what stops
	 * hidden flames from dealing damage.
	 */
	private GLAnimation.CallbackFrame frameCallback = new GLAnimation.CallbackFrame() {

		@Override
		public void onNextFrame() {
			if (Flame.this.isVisible())
				Flame.this.damageTarget();
		}
	};

	public Flame() {
		// This replaces the PROJECTILES layer set by Projectile's constructor, which runs first.
		this.setDrawingLayerType(GameObjectManager.DrawingLayerType.ABOVEALL);
		initializeAnimations();
		setMovementSpeed(MOVEMENT_SPEED);
		Game.getGameRoot().gameObjectManager.put(this);
		setExplosionSoundEffect(SoundManager.SoundEffect.FLAME);
	}

	@Override
	public void rotate() {
		// Projectile.update calls this while visible and not exploding, so the flame turns with
		// the tower every update.
		setRotation(-tower.angleToTarget);
	}

	@Override
	public void damageTarget() {
		// Damage is split across the 10 animation frames. For example, a damage rate of 50 gives 5
		// per frame, or 50 per full cycle.
		lineDamage.damage = this.tower.getDamageRate() / NUM_FRAMES;
		// The same LineDamage object is reused for every event; its fields are overwritten on each
		// call.
		lineDamage.damagePointStart.x = x;
		lineDamage.damagePointStart.y = y;
		lineDamage.damagePointEnd.x = target.x;
		lineDamage.damagePointEnd.y = target.y;
		Game.getGameRoot().eventSystem.fireEvent(lineDamage);
	}

	@Override
	public void init(int x, int y, int angleToTarget, Enemy target, Tower tower) {
		// This does not call super.init, so the animation is neither reset nor restarted here; it
		// was started once in initializeAnimations. Visibility is deferred to the next update.
		postVisible();
		this.tower = tower;
		this.x = x;
		this.y = y;
		this.target = target;
		this.angleToTarget = angleToTarget;
		showExplosion = false;
		// 59 / 2 is integer division, so the origin becomes (0, 29).
		this.setOrigin(0, ORIGINX_PROJECTILE / 2);
	}

	private void initializeAnimations() {

		// projectile
		fireAtlas = Game.getGameRoot().gameResources
				.getSpriteCollectionByName("flametower_fire");
		anim_normal = new GLAnimation(fireAtlas, NUM_FRAMES, 33);
		this.setAnimation(anim_normal);
		anim_normal.setCallbackFrame(frameCallback);
		anim_normal.reset();
		anim_normal.start();

	}

	@Override
	public void update(long elapsedTime) {
		// This is handled before super.update, so by the time super.update checks postVisible it
		// is already false.
		if (postVisible) {
			this.setVisible(true);
			postVisible = false;
		}
		if (isVisible()) {
			// The flame is hidden as soon as the tower has no target in range. While a target is
			// in range, the looping sound is requested on every update.
			if (!tower.isOneTargetInRange()) {
				this.setVisible(false);
				if (getExplosionSoundEffect() != null) {
					SoundManager.instance.stopSoundEffect(getExplosionSoundEffect());
				}
			}	else {
				if (getExplosionSoundEffect() != null) {
					SoundManager.instance.playSoundEffectLoop(getExplosionSoundEffect(), false);
				}
			}
		}
		// Called after the visibility handling, so rotation, movement and the tower-recycled check
		// see the flame's state for this update.
		super.update(elapsedTime);
	}

}
