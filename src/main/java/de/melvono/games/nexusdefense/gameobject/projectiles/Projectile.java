package de.melvono.games.nexusdefense.gameobject.projectiles;

import android.graphics.Color;

import de.melvono.games.nexusdefense.SoundManager;
import de.melvono.games.nexusdefense.gameobject.DrawableGameObject;
import de.melvono.games.nexusdefense.gameobject.GameObjectManager;
import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;
import de.melvono.games.nexusdefense.gameobject.tower.Tower;
import de.melvono.games.nexusdefense.gl.GLAnimation;

/**
 * The Projectile is the parent class for all custom projectiles. Every tower
 * shoot a certain projectile.
 */
public class Projectile extends DrawableGameObject {

	protected Tower tower;
	protected int movementSpeed;
	protected int angleToTarget;
	GLAnimation anim_explode;
	GLAnimation anim_normal;
	protected boolean showExplosion;
	/**
	 * With the default of 0, stopAnimation shows the first frame.
	 */
	private int stopAnimationFrame = 0;
	protected boolean postVisible = false;
	private SoundManager.SoundEffect explosionSoundEffect = null;

	/**
	 * Runs when the one-shot explosion ends. It restores the size and color a subclass may have
	 * changed, then hides the projectile and returns it to the tower's projectile collection.
	 */
	private GLAnimation.Callback explosionCallback = new GLAnimation.Callback() {

		@Override
		public void onAnimationEnd() {
			Projectile.this.setWidth(Projectile.this.anim_explode.getCollection()
					.getTileWidth());
			Projectile.this.setHeight(Projectile.this.anim_explode.getCollection()
					.getTileHeight());
			Projectile.this.setColor(Color.WHITE);
			Projectile.this.recycle();
			Projectile.this.setVisible(false);
			tower.getProjectile().add(Projectile.this);
		}
	};

	public Projectile() {
		this.setVisible(false);
		this.setDrawingLayerType(GameObjectManager.DrawingLayerType.PROJECTILES);
	}

	/**
	 * Initializes the projectile
	 * 
	 * @param x
	 * @param y
	 * @param angleToTarget
	 * @param target
	 * @param tower
	 */
	public void init(int x, int y, int angleToTarget, Enemy target, Tower tower) {
		this.tower = tower;
		this.x = x;
		this.y = y;
		this.target = target;
		this.angleToTarget = angleToTarget;
		showExplosion = false;
		// Visibility is deferred to the next update, so the projectile is not shown before its
		// fields are set.
		this.postVisible();
		this.setAnimation(anim_normal);
		this.getAnimation().start();
	}

	public void stopAnimation() {
		this.getAnimation().stop();
		// A stopped projectile rests on the configured stop frame.
		this.getAnimation().setFrame(stopAnimationFrame);
	}

	public void postVisible() {
		postVisible = true;
	}

	/*
	 * Sets the Angle to target e.g. for arrow projectile
	 */
	public void setAngleToTarget(int angleToTarget) {
		setRotation(-angleToTarget);
	}

	/**
	 * Sets the animation frame which will be showed when it stopps. E.g for
	 * arrows in a wall or trees
	 * 
	 * @param frame
	 */
	public void setStopAnimationFrame(int frame) {
		this.stopAnimationFrame = frame;
	}

	/**
	 * Gets the stop animation frame
	 * 
	 * @return
	 */
	public int getStopAnimationFrame() {
		return stopAnimationFrame;
	}

	/**
	 * Sets the projectile moving speed
	 * 
	 * @param movementSpeed
	 */
	public void setMovementSpeed(int movementSpeed) {
		this.movementSpeed = movementSpeed;
	}

	/**
	 * Gets the projectile moving speed
	 *
	 */
	public int getMovementSpeed() {
		return movementSpeed;
	}

	/**
	 * Sets the animation for this projectile. The running animation will be the
	 * flying animation
	 * 
	 * @param animation
	 */
	@Override
	public void setAnimation(GLAnimation animation) {
		super.setAnimation(animation);
	}

	@Override
	public void update(long elapsedTime) {
		super.update(elapsedTime);

		// super.update runs before the pending visibility is applied, so it still sees the
		// projectile as hidden on that update.
		if (postVisible) {
			this.setVisible(true);
			postVisible = false;
		}

		// While the explosion plays, the projectile neither rotates nor moves.
		if (isVisible())
			if (!showExplosion) {
				rotate();
				move();
			}
		if (isVisible()) {
			// A projectile whose tower is missing or recycled is recycled as well.
			if (tower == null || tower.wasRecycled()) {
				this.recycle();
			}
		}

	}

	public void move() {

	}

	public void rotate() {

	}

	protected void damageTarget() {
		target.hit(tower.getDamageRate());
	}

	@Override
	public void onFinishedMoving() {
		// Damage is applied on arrival, before switching to the explosion. The explosion plays
		// once.
		damageTarget();
		showExplosion = true;
		resetOrigin();
		this.setAnimation(anim_explode);
		this.getAnimation().reset();
		this.getAnimation().start(1);
		// The callback is attached after start, which takes effect only because the explosion ends
		// on a later update.
		this.anim_explode.setCallback(explosionCallback);
		if (explosionSoundEffect != null) {
			explosionSoundEffect.play(true);
		}
	}

	public void setExplosionSoundEffect(SoundManager.SoundEffect explosionSoundEffect) {
		this.explosionSoundEffect = explosionSoundEffect;
	}

	public SoundManager.SoundEffect getExplosionSoundEffect() {
		return explosionSoundEffect;
	}

}
