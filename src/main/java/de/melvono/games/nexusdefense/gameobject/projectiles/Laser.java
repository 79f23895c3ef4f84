/*
 * Defines a beam that does not track its target. init derives a fixed direction from the tower's
 * current frame index, points the sprite that way and starts an interpolated move toward a point
 * far off the map. While the beam is visible and inside the map, a timer fires a LineDamage event
 * along its bounding box every 100 ms. Once its position leaves the map area, the beam is hidden
 * and the timer is stopped. Rotation, movement and the end-of-move step are empty overrides, so no
 * explosion or impact damage happens.
 */
package de.melvono.games.nexusdefense.gameobject.projectiles;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.events.LineDamage;
import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;
import de.melvono.games.nexusdefense.gameobject.tower.Tower;
import de.melvono.games.nexusdefense.gl.GLAnimation;
import de.melvono.games.nexusdefense.gl.GLConfig;
import de.melvono.games.nexusdefense.gl.GLFixedSpriteCollection;
import de.melvono.games.nexusdefense.util.OnTimerTickListener;
import de.melvono.games.nexusdefense.util.Timer;

public class Laser extends Projectile {

	public static final int MOVEMENT_SPEED = 300;
	public static final int LASER_DAMAGE_TIME = 100; // ms
	private LineDamage lineDamage = new LineDamage();
	float scaleF = GLConfig.getInstance().getScaleFactor();
	/**
	 * The timer only advances when update feeds it elapsed time, which happens only while the beam
	 * is visible and inside the map.
	 */
	private Timer laserTimer = new Timer(LASER_DAMAGE_TIME, new OnTimerTickListener() {
		@Override
		public void onTimerTick(Timer t) {
			Laser.this.damageTarget();			
		}

	});

	public Laser() {
		initializeAnimations();
		setMovementSpeed(MOVEMENT_SPEED);
		// The beam registers itself with the object manager when constructed.
		Game.getGameRoot().gameObjectManager.put(this);
	}

	@Override
	public void rotate() {
		//laser does not need to rotate.
	}

	@Override
	public void move() {
		//do nothing, laser does not move.
	}

	/**
	 * Leaving this empty skips Projectile's impact damage, explosion animation and sound when the
	 * interpolation ends.
	 */
	@Override
	public void onFinishedMoving() {
		//laser does not do anything here, as it last until it goes out of range.

	}

	@Override
	public void init(int x, int y, int angleToTarget, Enemy target, Tower tower) {
		this.tower = tower;
		this.x = x;
		this.y = y;
		this.target = target;
		this.angleToTarget = angleToTarget;

		showExplosion = false;
		// Visibility is set immediately rather than through postVisible.
		setVisible(true);
		this.setAnimation(anim_normal);
		anim_normal.reset();
		anim_normal.start();
		laserTimer.reset();
		laserTimer.start();

		// The angle starts at 175 and advances by the tower's per-frame angle once for each frame
		// index, wrapping at 360. For example, index 3 with 10 degrees per frame gives 205.
		int angle = 175;
		for (int i = 0; i < tower.getFrameIndex(); i++) {
			angle += tower.getAnglePerFrame();
			if (angle >= 360) {
				angle -= 360;
			}
		}
		this.setRotation(-angle);

		float distX;
		// The x step is -1 strictly between 90 and 270, a tiny positive value at exactly 90 or
		// 270, and +1 otherwise. An angle of 205 gives -1.
		if (angle >= 90 && angle <= 270 || angle >= 360) {
			if (angle > 90 && angle < 270) {
				distX = -1.0f;
			} else {
				distX = 0.000001f;
			}
		} else {
			distX = 1.0f;
		}

		// The magnitude comes from tan. The sign is negative for angles between 0 and 180 and
		// positive above 180, with a tiny value at 0 or 180. An angle of 205 gives tan 25° ≈
		// 0.466, so distY is +0.466.
		float distY = (float) Math.tan(Math.toRadians(angle));
		if (angle > 0 && angle < 180) {
			distY = Math.abs(distY) * -1;
		} else if (angle > 180) {
			distY = Math.abs(distY);
		} else {
			distY = 0.000001f;
		}

		// set interpolation to init moving

		int timeMs = (int) (Math.max(Math.abs(distX), Math.abs(distY)) / movementSpeed * 1000);
		// Both the offset and the duration are scaled by 100000. For angle 205, the destination is
		// (x - 100000, y + 46600) reached over 300000, so the map-bounds check hides the beam long
		// before it arrives.
		moveInterpolatedTo((int) (x + 100000 * distX), (int) (y + 100000 * distY), 100000 * timeMs);

	}

	private void initializeAnimations() {

		GLFixedSpriteCollection beamAtlas = Game.getGameRoot().gameResources
				.getSpriteCollectionByName("lasertower_projectile");

		anim_normal = new GLAnimation(beamAtlas, 12, 33);
		this.setAnimation(anim_normal);
	}

	@Override
	public void update(long elapsedTime) {
		// The bounds are the map size in tiles times the tile size. This branch skips
		// super.update, so an out-of-map beam neither moves nor runs the recycle check.
		if (this.x < 0 || this.y < 0 || this.y > Game.getGameRoot().map.getHeight() * Game.getGameRoot().map.getTileHeight()
				|| this.x > Game.getGameRoot().map.getWidth() * Game.getGameRoot().map.getTileWidth()) {
			this.setVisible(false);
			laserTimer.stop();
		} else {
			if (this.isVisible()) {
				laserTimer.update(elapsedTime);
			}
			super.update(elapsedTime);
		}
	}

	@Override
	public void damageTarget() {
		// Each tick deals the full damage rate along the bounding box diagonal, from its top-left
		// corner to its bottom-right corner.
		lineDamage.damage = this.tower.getDamageRate();
		lineDamage.damagePointStart.x = this.getBoundingBox().left;
		lineDamage.damagePointStart.y = this.getBoundingBox().top;
		lineDamage.damagePointEnd.x = this.getBoundingBox().right;
		lineDamage.damagePointEnd.y = this.getBoundingBox().bottom;
		Game.getGameRoot().eventSystem.fireEvent(lineDamage);
	}
}
