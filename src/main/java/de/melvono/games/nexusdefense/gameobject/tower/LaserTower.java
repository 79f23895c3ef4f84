/*
 * Defines a rotating tower that fires one reused Laser at ground enemies chosen by a
 * FarestEnemySearcher. The tower has 30 rotation frames, and a table of 30 muzzle points says
 * where the beam leaves the sprite in each frame. The X and Y getters read that table for the
 * current frameIndex. The constructor must create the laser before initializeProjectile hands it
 * to setProjectile, and projectile pooling is switched off. setStillAnimation returns to the idle
 * animation only once the laser is no longer visible.
 */
package de.melvono.games.nexusdefense.gameobject.tower;

import android.graphics.Point;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.SoundManager;
import de.melvono.games.nexusdefense.buildui.upgradeparams.OnUpgradeHandler;
import de.melvono.games.nexusdefense.buildui.upgradeparams.SellItem;
import de.melvono.games.nexusdefense.buildui.upgradeparams.StandardItem;
import de.melvono.games.nexusdefense.gameobject.PlaceableGameObject;
import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;
import de.melvono.games.nexusdefense.gameobject.projectiles.Laser;
import de.melvono.games.nexusdefense.gl.GLAnimation;
import de.melvono.games.nexusdefense.gl.GLFixedSpriteCollection;

public class LaserTower extends RotatingTower {

	public static final int START_FRAME = 16;
	public static final int NUM_FRAMES = 30;
	public static final int BASE_COST = 60;

	public static final int BASE_FIRE_RANGE = 110;
	public static final int BASE_FIRE_RATE = 3000;
	public static final int BASE_DAMAGE_RATE = 90;
	public static final int ANIM_SPEED = 33;
	public static final int DELTA_X = 5;
	public static final int DELTA_Y = 0;

	/**
	 * Static and shared by every LaserTower: one muzzle point per rotation frame, in units twice
	 * those the getters return.
	 */
	public static final Point[] fireEntryArray = new Point[NUM_FRAMES];

	/**
	 * The one Laser this tower fires; its visibility also decides whether setStillAnimation resets
	 * the sprite.
	 */
	private Laser laser;
	private FarestEnemySearcher farestEnemySearcher;

	public LaserTower() {
		super();
		farestEnemySearcher = new FarestEnemySearcher();
		laser = new Laser();
		init(START_FRAME, NUM_FRAMES);
		setFireRange(BASE_FIRE_RANGE);
		setFireRate(BASE_FIRE_RATE);
		setDamageRate(BASE_DAMAGE_RATE);
		setType(PlaceableGameObject.TowerTrapType.LASER_TOWER);
		setTowerRotation(true);
		setUseProjectilePool(false);
		addAttackable(Enemy.EnemyType.GROUND);
		initializeFireEntryArray();
		initializeProjectile();
		initializeUpgradeParams();
		initializeAnimations();
		setFireSound(SoundManager.SoundEffect.LASER2);
	}

	@Override
	public int getBaseCost() {
		return BASE_COST;
	}

	@Override
	protected void findTargets() {
		// Target choice is handed to the searcher, called with this tower and the ground type.
		farestEnemySearcher.addEnemy(this, Enemy.EnemyType.GROUND);
	}

	@Override
	protected void setStillAnimation() {
		// The reset is skipped while the beam is visible, so the firing animation keeps playing
		// for as long as the laser shows.
		if (!laser.isVisible()) {
			// Reset the animation
			setAnimation(anim_normal);
			// Freezing on the current frameIndex keeps the idle sprite at the rotation the tower
			// had when it fired.
			setStopAnimationFrame(frameIndex);
			stopAnimation();
		}
	}

	@Override
	protected int getFireEntryArrayX() {
		int fireEntryArrayX = 0;

		if (fireEntryArray != null) {
			// The last frame and any index past it fall back to entry 0. For example, frameIndex 8
			// gives 51 / 2 = 25, and if numberFrames is 30, frameIndex 29 uses entry 0, giving 6 /
			// 2 = 3.
			if (frameIndex >= (numberFrames - 1)) {
				// Halving uses integer division, so odd coordinates round down.
				fireEntryArrayX = fireEntryArray[0].x / 2;
			} else {
				fireEntryArrayX = fireEntryArray[frameIndex].x / 2;
			}
		}

		return fireEntryArrayX;
	}

	@Override
	protected int getFireEntryArrayY() {
		int fireEntryArrayY = 0;

		if (fireEntryArray != null) {
			// Same frame selection as the X getter; for frameIndex 8 the Y is 90 / 2 = 45.
			if (frameIndex >= (numberFrames - 1)) {
				fireEntryArrayY = fireEntryArray[0].y / 2;
			} else {
				fireEntryArrayY = fireEntryArray[frameIndex].y / 2;
			}
		}

		return fireEntryArrayY;
	}

	private void initializeFireEntryArray() {
		// The entries trace a loop around the sprite, one per rotation frame, starting at (6, 27)
		// and ending at (13, 19).
		fireEntryArray[0] = new Point(6, 27);
		fireEntryArray[1] = new Point(2, 36);
		fireEntryArray[2] = new Point(0, 45);
		fireEntryArray[3] = new Point(1, 55);
		fireEntryArray[4] = new Point(5, 64);
		fireEntryArray[5] = new Point(12, 74);
		fireEntryArray[6] = new Point(23, 81);
		fireEntryArray[7] = new Point(36, 87);
		fireEntryArray[8] = new Point(51, 90);
		fireEntryArray[9] = new Point(67, 91);
		fireEntryArray[10] = new Point(83, 90);
		fireEntryArray[11] = new Point(98, 86);
		fireEntryArray[12] = new Point(110, 80);
		fireEntryArray[13] = new Point(120, 71);
		fireEntryArray[14] = new Point(128, 62);
		fireEntryArray[15] = new Point(131, 53);
		fireEntryArray[16] = new Point(132, 43);
		fireEntryArray[17] = new Point(130, 34);
		fireEntryArray[18] = new Point(126, 25);
		fireEntryArray[19] = new Point(119, 17);
		fireEntryArray[20] = new Point(111, 11);
		fireEntryArray[21] = new Point(100, 6);
		fireEntryArray[22] = new Point(89, 2);
		fireEntryArray[23] = new Point(78, 1);
		fireEntryArray[24] = new Point(65, 0);
		fireEntryArray[25] = new Point(53, 2);
		fireEntryArray[26] = new Point(42, 4);
		fireEntryArray[27] = new Point(31, 7);
		fireEntryArray[28] = new Point(21, 13);
		fireEntryArray[29] = new Point(13, 19);
		setFireEntryArray(fireEntryArray);
	}

	private void initializeProjectile() {
		setProjectile(Laser.class, laser);
	}

	private void initializeUpgradeParams() {
		upgradeParameter.init(this, BASE_COST);
		StandardItem standardUpgrade = new StandardItem();

		standardUpgrade.setText(0, "Ray");
		standardUpgrade.setIcon(0, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_upgrade"));
		standardUpgrade.setPrice(0, 80);
		// Every level carries range 10 and fire rate -50. Damage is 90, 90 and 100 and prices are
		// 80, 100 and 100, with no extra upgrade handler.
		standardUpgrade.setRange(0, 10.0f);
		standardUpgrade.setDamage(0, 90.0f);
		standardUpgrade.setFireRate(0, -50.0f);

		standardUpgrade.setText(1, "Sniper");
		standardUpgrade.setIcon(1, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_upgrade"));
		standardUpgrade.setPrice(1, 100);
		standardUpgrade.setRange(1, 10.0f);
		standardUpgrade.setDamage(1, 90.0f);
		standardUpgrade.setFireRate(1, -50.0f);

		standardUpgrade.setText(2, "Pulse");
		standardUpgrade.setIcon(2, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_upgrade"));
		standardUpgrade.setPrice(2, 100);
		standardUpgrade.setRange(2, 10.0f);
		standardUpgrade.setDamage(2, 100.0f);
		standardUpgrade.setFireRate(2, -50.0f);

		// Now apply upgrade params
		upgradeParameter.setParams(0, standardUpgrade);

		SellItem sellItem = new SellItem();
		// Selling calls remove on this tower; the sell item sits at parameter index 3, apart from
		// the standard upgrades at index 0.
		sellItem.setOnUpgradeHandler(0, new OnUpgradeHandler() {

			@Override
			public void onUpgrade() {
				remove();
			}
		});

		// Parameter index 3 is sell
		upgradeParameter.setParams(3, sellItem);
	}

	private void initializeAnimations() {
		GLFixedSpriteCollection towerIdle = Game.getGameRoot().gameResources
			.getSpriteCollectionByName("lasertower_normal");
		GLFixedSpriteCollection towerFire = Game.getGameRoot().gameResources
			.getSpriteCollectionByName("lasertower_fire");
		// Idle and fire animations both have NUM_FRAMES frames, so the same frameIndex picks the
		// matching rotation in either.
		anim_normal = new GLAnimation(towerIdle, NUM_FRAMES, ANIM_SPEED);

		anim_fire = new GLAnimation(towerFire, NUM_FRAMES, ANIM_SPEED);

		// Start idle, frozen on frame 0.
		setAnimation(anim_normal);
		setStopAnimationFrame(0);
		stopAnimation();
	}
}
