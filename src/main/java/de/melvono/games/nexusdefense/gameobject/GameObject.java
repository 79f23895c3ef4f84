package de.melvono.games.nexusdefense.gameobject;

import android.util.FloatMath;

import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;
import de.melvono.games.nexusdefense.gameobject.projectiles.Projectile;
import de.melvono.games.nexusdefense.gameobject.projectiles.ProjectileTrajectory;

import java.util.ArrayList;

/**
 * This is the base class of every GameObject. This base class only handle the position, speed of the GameObjects. <b>No drawing</b>! For that, look at the class <b>DrawableGameObject</b> If you want to create a projectile, never subclass this directly, rather subclass
 * <code>Projectile</code>
 */
public abstract class GameObject {

	private boolean isSelected = false;
	public int x, y;
	private boolean wasRecycled; // this boolean indicates whether the object is an original, or was recycled at least once
	private float subPixelMovementX;
	private float subPixelMovementY;
	private float velocityX;
	private float velocityY;
	private String name = null;
	protected boolean needsRecycle = false;
	// remaining time in ms of an interpolated move
	private int moveTime = 0;
	// if the object is currently moving
	private boolean isMoving = false;
	// Is the Object currently moving polynomial?
	private boolean isMovingPolynomial = false;
	// Used for creating the projectileTrajectory
	private ProjectileTrajectory projectileTrajectory = new ProjectileTrajectory();
	// Need to know if it is moving for instance from the right side to the left. Then containing the
	// negative ProjectileTrajectory
	// x-values needs to be changed specialy
	private boolean negativeX = false;

	// the starting point of the Object
	private double startPointX;
	private double startPointY;

	private int targetX = 0;
	private int targetY = 0;

	protected ArrayList<Enemy> targetList = new ArrayList<Enemy>();

	protected Enemy target = null;
	// set while an interpolated move started by moveInterpolatedTo() is running
	private boolean isMovingInterpolated = false;

	/**
	 * Velocity, sub-pixel remainders, polynomial state and targetList are not cleared here.
	 */
	public void reset() {
		isMoving = false;
		x = 0;
		y = 0;
		targetX = 0;
		targetY = 0;
		target = null;
	}

	/**
	 * Movement is applied before update(), so subclasses see the new position. A velocity move
	 * takes precedence, and the polynomial path runs only while isMoving is false.
	 */
	public final void doUpdate(long elapsedTime) {
		if (isMoving) {
			moveTime -= elapsedTime;
			float diffTime = elapsedTime / 1000f;
			// Fractions accumulate until a whole pixel is reached. For example, 30 px/s at 16 ms
			// frames adds 0.48 per frame, giving one pixel about every third frame. The int cast
			// truncates toward zero, so negative remainders are kept as well.
			subPixelMovementX += velocityX * diffTime;
			subPixelMovementY += velocityY * diffTime;
			boolean hasMoved = false;
			int distX = 0;
			int distY = 0;
			if (subPixelMovementX >= 1.0f || subPixelMovementX <= -1.0f) {
				distX = (int) subPixelMovementX;
				x += distX;
				subPixelMovementX -= distX;
				hasMoved = true;
			}
			if (subPixelMovementY >= 1.0f || subPixelMovementY <= -1.0f) {
				distY = (int) subPixelMovementY;
				y += distY;
				subPixelMovementY -= distY;
				hasMoved = true;
			}
			if (hasMoved) {
				onMove(distX, distY);
			}
			// Only interpolated moves end here, snapping to the exact target; setVelocity() moves
			// continue until stopMovement().
			if (moveTime < 0 && isMovingInterpolated) {
				isMovingInterpolated = false;
				isMoving = false;
				subPixelMovementX = 0f;
				subPixelMovementY = 0f; // move to exact x and y
				x = targetX;
				y = targetY;
				onFinishedMoving();
			}
		} else {

			if (isMovingPolynomial == true) {
				if (projectileTrajectory.wasHit() == false) {
					projectileTrajectory.update(elapsedTime);

					if (negativeX == false) {
						// The trajectory gives distances from the start; negativeX mirrors x for
						// leftward shots. y is subtracted because screen y grows downward.
						x = (int) (startPointX + projectileTrajectory.getX());
					} else {
						x = (int) (startPointX - projectileTrajectory.getX());
					}
					y = (int) (startPointY - projectileTrajectory.getY());
					int nextX;
					if (negativeX == false) {
						nextX = (int) (startPointX + projectileTrajectory.getNextX());
					}
					else {
						nextX = (int) (startPointX - projectileTrajectory.getNextX());
					}
					int nextY = (int) (startPointY - projectileTrajectory.getNextY());
					// The cast means only Projectile subclasses may use movePolynomialTo().
					float angle = getAngleToCoord(x, y, nextX, nextY);
					((Projectile) this).setAngleToTarget((int) angle);
				} else {
					isMovingPolynomial = false;
					onFinishedMoving();
				}

			}
		}
		update(elapsedTime);
	}

	public void onMove(int distX, int distY) {
		// can be implemented
	}

	/**
	 * Will be called while updating the GameObject
	 * 
	 * @param elapsedTime
	 */
	public void update(long elapsedTime) {
		// can be implemented
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * Will be called while moving of the GameObject has finished
	 */
	public void onFinishedMoving() {
	}

	/**
	 * Moves the DrawableGameObject relatively from its current position
	 * 
	 * @param x
	 *            relative (x) steps to move
	 * @param y
	 *            relative (y) steps to move
	 */
	public void move(int x, int y) {
		this.x += x;
		this.y += y;
	}

	/**
	 * Instantly moves the DrawableGameObject to a specific position
	 * 
	 * @param x
	 *            new x position
	 * @param y
	 *            new y position
	 */
	public void moveTo(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Time is in ms. Zero or less jumps at once and calls onFinishedMoving() right away. For
	 * example, 100 px in 500 ms gives 200 px/s.
	 */
	public void moveInterpolatedTo(int x, int y, int time) {
		if (time > 0) {
			this.targetX = x;
			this.targetY = y;
			float distX = x - this.x;
			float distY = y - this.y;
			float fTime = time / 1000f;
			velocityX = distX / fTime;
			velocityY = distY / fTime;
			isMoving = true;
			moveTime = time;
			isMovingInterpolated = true;
		} else {
			targetX = x;
			targetY = y;
			this.x = targetX;
			this.y = targetY;
			onFinishedMoving();
		}
	}


	/**
	 * The path runs only while isMoving is false, so a pending setVelocity() or interpolated move
	 * suspends it.
	 */
	public void movePolynomialTo(int x, int y, int time) {
		isMovingPolynomial = true;

		double velocity = 1.0;
		double gravity = 9.81;
		int tx = Math.abs(x - this.x);
		int ty = Math.abs(this.y - y);
		// Now we search for which initial velocity is needed for the projectile to reach the target
		while ((velocity * velocity * velocity * velocity) - (tx * gravity * tx + 2 * ty * velocity * velocity) * gravity < 0) {
			velocity += 1.0;
		}

		// Targets above the start (smaller y) get 5 added to the velocity found.
		if (this.y > y) {
			velocity += 5.0;
		}

		// Skip the -/+ from NSQRT because of needing the highest velocity
		double angle = Math.toDegrees(Math.atan((velocity * velocity + Math.sqrt((velocity * velocity * velocity * velocity) - (tx * gravity * tx + 2 * (this.y - y) * velocity * velocity) * gravity)) / (tx * gravity)));
		projectileTrajectory.setAngle(Math.toRadians(angle));
		projectileTrajectory.setMass(10.0);
		projectileTrajectory.setFrequency(30);
		projectileTrajectory.setVelocity(velocity);
		projectileTrajectory.setTargetX(tx);
		projectileTrajectory.setTargetY(this.y - y);

		projectileTrajectory.init();
		startPointX = this.x;
		startPointY = this.y;

		if (x < this.x) {
			negativeX = true;
		}
		else {
			negativeX = false;
		}
	}

	/**
	 * Sets the horizontal and vertical velocity components. If one is 0, that direction will not be moved anymore
	 * 
	 * @param x
	 *            velocity in pixels per second in x direction, can be positive or negative
	 * @param y
	 *            velocity in pixels per second in y direction, can be positive or negative
	 */
	public void setVelocity(int x, int y) {
		// Does not set isMovingInterpolated, so the object keeps moving with no end; any sub-pixel
		// remainder is kept.
		this.velocityX = x;
		this.velocityY = y;
		isMoving = true;
	}

	/**
	 * Stops the movement processing of the object
	 */
	public void stopMovement() {
		isMoving = false;
	}

	public void startMovement() {
		isMoving = true;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Should this object be recycled during cleanup process?
	 */
	public void recycle() {
		needsRecycle = true;
	}

	/**
	 * @return True, if this object needs to be recycled
	 */
	public boolean needsRecycle() {
		return needsRecycle;
	}

	protected float getPointDistance(int dx, int dy) {
		return FloatMath.sqrt((float) (Math.pow(dx, 2) + Math.pow(dy, 2)));
	}

	protected int getPointDelta(int x, int y) {
		// Absolute difference, so the result is never negative.
		return Math.max(x, y) - Math.min(x, y);
	}

	protected float getAngle(int dy, double pointDistance) {
		// dy is never negative here, so the result lies in 0..90 degrees.
		return (float) Math.toDegrees(Math.asin(dy / pointDistance));
	}

	protected float getAngleToTarget() {
		// target must be non-null.
		return getAngleToCoord(this.x, this.y, target.x, target.y);
	}

	/**
	 * Degrees in 0..360, counter-clockwise with screen y pointing up. Right is 0, up is 90 and
	 * straight down is 270. Identical points give 0/0 and so NaN.
	 */
	public float getAngleToCoord(int x, int y, int x2, int y2) {
		int dy = getPointDelta(y2, y);
		int dx = getPointDelta(x2, x);
		float pointDistance = getPointDistance(dx, dy);
		float angle = getAngle(dy, pointDistance);

		if (x2 < x && y2 < y) // (-,-)-Quadrant -> needs inversion, because calculates >= 0 degrees.
			angle = 180 - angle;
		else if (x2 <= x && y2 >= y) // (-,+)-Quadrant -> needs inversion, because calculates >= 0 degrees.
			angle += 180;

		else if (x2 > x && y2 > y) // (+,+)-Quadrant -> needs inversion, because calculates >= 0 degrees.
			angle = 360 - angle;
		return angle;
	}

	protected float getDistanceToTarget() {
		int dy = getPointDelta(target.y, y);
		int dx = getPointDelta(target.x, x);
		return getPointDistance(dx, dy);
	}

	/**
	 * index must be valid for targetList.
	 */
	protected float getDistanceToTarget(int index) {
		int dy = getPointDelta(targetList.get(index).y, y);
		int dx = getPointDelta(targetList.get(index).x, x);
		return getPointDistance(dx, dy);
	}

	public void addTarget(Enemy target) {
		targetList.add(target);
	}

	public ArrayList<Enemy> getTargets() {
		return targetList;
	}

	public boolean isMoving() {
		return isMoving;
	}

	/**
	 * Will be called if this GameObject is removed from the GameObjectManager. Can be overridden.
	 */
	public void onRemove() {
	}

	/**
	 * Returns -1 while not moving. During a setVelocity() move it returns the last interpolated
	 * target, or 0 after reset().
	 */
	public int getMovingToX() {
		if (isMoving) {
			return targetX;
		} else {
			return -1;
		}
	}

	public int getMovingToY() {
		if (isMoving) {
			return targetY;
		} else {
			return -1;
		}
	}

	public void setRecycled(boolean wasRecycled) {
		this.wasRecycled = wasRecycled;
	}

	public boolean wasRecycled() {
		return wasRecycled;
	}

}
