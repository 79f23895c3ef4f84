/*
 * Tower that does not rotate. It fires by playing anim_fire once: aimTarget starts that animation
 * when the tower is ready, and launches one projectile when the animation reaches fireFrame.
 * fireCallback then returns the tower to anim_normal frame 0 and re-arms projectileFired for the
 * next shot.
 */
package de.melvono.games.nexusdefense.gameobject.tower;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.gl.GLAnimation;

public abstract class StillTower extends Tower {

	private boolean projectileFired = false;

	private int fireFrame;

	public void init(int fireFrame)
	{
		this.fireFrame = fireFrame;
	}

	@Override
	protected boolean checkTargets()
	{
		// Returns false while the fire animation plays, whatever the targets. Otherwise it returns
		// true when no target is in range or none is alive.
		if (getAnimation() == anim_fire) {
			return false;
		} else {
			return (!isOneTargetInRange() || !isOneTargetAlive());
		}
	}

	@Override
	protected void aimTarget()
	{
		if (fireReady) {
			if (getAnimation() != anim_fire) {
				setAnimation(anim_fire);
				getAnimation().setCallback(fireCallback);

				getAnimation().reset();
				getAnimation().start(1);
			}
		}

		if (getAnimation() == anim_fire) {

			if (getAnimation().getFrame() >= fireFrame) {
				// Frames at or after fireFrame repeat across updates, so projectileFired limits
				// each animation pass to one projectile.
				if (!projectileFired) {
					fireReady = false;
					fireTimer.reset();
					fireTimer.start();

					target = targetList.get(0);

					fireTarget();
				}
			}
		}

	}

	@Override
	protected void fireTarget()
	{
		int fireEntryX = 0;
		int fireEntryY = 0;
		if (fireEntryArray != null) {
			// Always uses entry 0, because the tower has one facing.
			fireEntryX = fireEntryArray[0].x / 2;
			fireEntryY = fireEntryArray[0].y / 2;
		}

		projectileFired = true;

		if (useProjectilePool()) {
			currentProjectile = projectilePool.get();
			Game.getGameRoot().gameObjectManager.put(currentProjectile);
		}
		currentProjectile.init(getBoundingBox().left + fireEntryX, getBoundingBox().top + fireEntryY, angleToTarget, target, this);

		// movePolynomial is empty here and is called after the projectile is initialised.
		movePolynomial();
		super.fireTarget();
	}

	public void movePolynomial()
	{
	}

	private GLAnimation.Callback fireCallback = new GLAnimation.Callback() {

		@Override
		public void onAnimationEnd()
		{

			projectileFired = false;

			// Animation
			setAnimation(anim_normal);
			setStopAnimationFrame(0);
			stopAnimation();
		}
	};
}
