/*
 * Adds turn-to-aim firing on top of Tower. init converts the frame count into degrees per frame
 * and starts a timer, which update advances. On each tick the tower aims at the first target and
 * fires once the shown frame matches the target angle. Rotation either steps one frame per tick
 * the shorter way round or, with towerRotation false, jumps straight to the target frame.
 * fireTarget places each projectile at the bounding-box corner plus a per-frame offset and chooses
 * its target by projectile number. init must run before update, because rotateTimer is created
 * there.
 */
package de.melvono.games.nexusdefense.gameobject.tower;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.util.OnTimerTickListener;
import de.melvono.games.nexusdefense.util.Timer;

public abstract class RotatingTower extends Tower {

	/**
	 * The default of 33 ms is read only when init builds the timer.
	 */
	private int rotateStepTime = 33;

	private boolean towerRotation = false;

	private Timer rotateTimer;

	/**
	 * Position of the projectile being fired within a volley, set by aimTargetTimed before each
	 * fireTarget call.
	 */
	private int currentProjectileNo;

	/**
	 * Initialize the tower
	 * 
	 * @param startFrame
	 *            is the first frame where the tower starts and is not blocked
	 *            by the barrel
	 * @param numberFrames
	 *            is the number of frames of the tower animation
	 */
	public void init(int startFrame, int numberFrames)
	{
		this.startFrame = startFrame;
		this.numberFrames = numberFrames;

		// Integer division: 30 frames gives 12 degrees per frame. A count that does not divide 360
		// loses the remainder; for example, 7 frames gives 51 degrees.
		anglePerFrame = 360 / numberFrames;

		rotateTimer = new Timer(rotateStepTime, new OnTimerTickListener() {
			@Override
			public void onTimerTick(Timer t)
			{
				// With no targets, a tick only turns off the fire animation.
				if (targetList.size() != 0) {
					aimTargetTimed();
				} else {
					setEnableFireAnim(false);
				}
			}
		});
		rotateTimer.start();
	}

	public void setTowerRotation(boolean towerRotation)
	{
		this.towerRotation = towerRotation;
	}

	public boolean getTowerRotation()
	{
		return towerRotation;
	}

	public void setRotateStepTime(int rotateStepTime)
	{
		this.rotateStepTime = rotateStepTime;
	}

	public int getRotateStepTime()
	{
		return rotateStepTime;
	}

	protected void updateTowerRotation()
	{
		// updates the Angle of the Tower
		updateAngleToTarget();
		// updates the frame which corresponds to the Angle
		updateFrameIndexTarget();

		if (towerRotation) {
			rotateTowerToTarget();
		} else {
			frameIndex = frameIndexTarget;
			setStillAnimation();
		}
	}

	protected void aimTargetTimed()
	{
		// While reloading (fireReady false), the tower only shows its still frame.
		if (fireReady) {
			target = targetList.get(0);

			updateTowerRotation();

			// The tower fires only once the shown frame equals the target frame. Clearing
			// fireReady and restarting fireTimer gate the next volley.
			if (frameIndex == frameIndexTarget) {

				fireReady = false;
				fireTimer.reset();
				fireTimer.start();
				for (int i = 0; i < getFireProjectiles(); i++) {
					setCurrentProjectileNo(i);
					fireTarget();
				}
			} else {
				setEnableFireAnim(false);
				currentProjectile.setVisible(false);
			}
		} else {
			setStillAnimation();
		}
	}

	protected void setCurrentProjectileNo(int currentProjectileNo)
	{
		this.currentProjectileNo = currentProjectileNo;
	}

	protected int getCurrentProjectileNo()
	{
		return currentProjectileNo;
	}

	@Override
	public void fireTarget()
	{
		int fireEntryArrayX = getFireEntryArrayX();
		int fireEntryArrayY = getFireEntryArrayY();

		int projectileX = getBoundingBox().left;
		int projectileY = getBoundingBox().top;

		projectileX += fireEntryArrayX;
		projectileY += fireEntryArrayY;

		if (getFireProjectiles() > 1) {
			projectileX = projectileX + rand.nextInt(5);
			projectileY = projectileY + rand.nextInt(5);
		}

		// Projectile i aims at targetList[i] when that many targets exist. Otherwise it keeps
		// targetList[0], set by aimTargetTimed. For example, two projectiles and one target send
		// both at that target.
		if ((getCurrentProjectileNo() + 1) <= targetList.size()) {
			target = targetList.get(getCurrentProjectileNo());
		}

		// With pooling, a fresh projectile is taken and registered with the object manager.
		// Otherwise the existing currentProjectile is reinitialised.
		if (useProjectilePool()) {
			currentProjectile = projectilePool.get();
			Game.getGameRoot().gameObjectManager.put(currentProjectile);
		}
		currentProjectile.setOrigin(0, projectileHeight / 2);
		currentProjectile.init(projectileX, projectileY, angleToTarget, target, this);

		setFireAnimation();
		super.fireTarget();
	}

	protected int getFireEntryArrayX()
	{
		int fireEntryArrayX = 0;
		if (fireEntryArray != null) {
			if (frameIndex >= numberFrames - 1) {
				fireEntryArrayX = fireEntryArray[0].x / 2;
			} else {
				fireEntryArrayX = fireEntryArray[frameIndex + 1].x / 2;
			}
		}
		return fireEntryArrayX;
	}

	protected int getFireEntryArrayY()
	{
		int fireEntryArrayY = 0;
		if (fireEntryArray != null) {
			if (frameIndex >= numberFrames - 1) {
				fireEntryArrayY = fireEntryArray[0].y / 2;
			} else {
				fireEntryArrayY = fireEntryArray[frameIndex + 1].y / 2;
			}
		}
		return fireEntryArrayY;
	}

	public void setFireAnimation()
	{
		// Animation
		setAnimation(anim_fire);
		setStopAnimationFrame(frameIndex);
		stopAnimation();
	}

	// Quantifies the angle to which the tower rotates
	protected void updateAngleToTarget()
	{
		angleToTarget = (int) getAngleToTarget();
		// Rounds the angle down to a whole frame step. For example, 47 degrees with 12 degrees per
		// frame becomes 36.
		angleToTarget = (angleToTarget / anglePerFrame) * anglePerFrame;
	}

	protected void updateFrameIndexTarget()
	{
		// startFrame shifts which frame shows angle 0. For example, angle 36 with startFrame 15
		// gives (15 + 3) % 30 = 18.
		frameIndexTarget = (startFrame + (angleToTarget / anglePerFrame)) % numberFrames;
	}

	private void rotateTowerToTarget()
	{
		// Tower index check
		int indexDist = 0;
		int rotDirection = 0;

		// Picks the direction of the shorter way round. For example, frame 2 to target 28 is 26
		// frames forward, which is more than 15, so the tower steps backward to frame 1. When the
		// two frames are equal, rotDirection stays 0.
		if (frameIndexTarget < frameIndex) {
			indexDist = frameIndex - frameIndexTarget;
			rotDirection = -1;
			if (indexDist > numberFrames / 2) {
				indexDist = (numberFrames - frameIndex) + frameIndexTarget;
				rotDirection = 1;
			}

		} else if (frameIndexTarget > frameIndex) {
			indexDist = frameIndexTarget - frameIndex;
			rotDirection = 1;
			if (indexDist > numberFrames / 2) {
				indexDist = (numberFrames - frameIndexTarget);
				rotDirection = -1;
			}
		}

		// Calculate the new frame and check the change
		if (frameIndex + rotDirection < 0) {
			frameIndex = numberFrames - 1;
			rotDirection = 0;
		} else if (frameIndex + rotDirection >= numberFrames) {
			frameIndex = 0;
			rotDirection = 0;
		}
		frameIndex += rotDirection;

		setStillAnimation();
	}

	@Override
	public void update(long elapsedTime)
	{
		super.update(elapsedTime);
		// The rotate timer advances only here, so aiming happens only through update calls.
		rotateTimer.update(elapsedTime);

		if (target == null) {
			setEnableFireAnim(false);
		}
	}

	@Override
	protected void setStillAnimation()
	{
		//Animation
		setAnimation(anim_normal);
		setStopAnimationFrame(frameIndex);
		stopAnimation();
	}
}
