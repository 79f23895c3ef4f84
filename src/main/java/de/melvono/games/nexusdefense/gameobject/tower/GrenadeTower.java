/*
 * Defines a stationary tower that fires Grenade projectiles at ground enemies and has a splash
 * radius. The constructor sets base range, fire rate, damage and splash radius. It then wires in
 * one muzzle point, the projectile type, three upgrade levels plus a sell option, and the idle and
 * firing animations, and sets the fire sound last. movePolynomial sends each grenade toward the
 * current target's position.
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
import de.melvono.games.nexusdefense.gameobject.projectiles.Grenade;
import de.melvono.games.nexusdefense.gl.GLAnimation;
import de.melvono.games.nexusdefense.gl.GLFixedSpriteCollection;

public class GrenadeTower extends StillTower {

	/**
	 * Price for the initial build, also handed to the upgrade parameters as their base cost.
	 */
	public static final int BASE_COST = 30;

	public static final int BASE_FIRE_RANGE = 70;
	public static final int BASE_SPLASH_RADIUS = 40;
	public static final int BASE_FIRE_RATE = 3000;
	public static final int BASE_DAMAGE_RATE = 180;
	public static final int ANIM_SPEED = 33;
	public static final int FIRE_FRAME = 7;
	public static final int DELTA_X = 0;
	public static final int DELTA_Y = 0;

	/**
	 * Static, so every GrenadeTower shares one array; each constructor replaces its only entry
	 * with a new point at (43, 16).
	 */
	public static final Point[] fireEntryArray = new Point[1];

	public GrenadeTower() {
		super();
		init(FIRE_FRAME);
		setFireRange(BASE_FIRE_RANGE);
		setFireRate(BASE_FIRE_RATE);
		setDamageRate(BASE_DAMAGE_RATE);
		setSplashRadius(BASE_SPLASH_RADIUS);
		setType(PlaceableGameObject.TowerTrapType.GRENADE_TOWER);
		addAttackable(Enemy.EnemyType.GROUND);
		initializeFireEntryArray();
		initializeProjectile();
		initializeUpgradeParams();
		initializeAnimations();
		setFireSound(SoundManager.SoundEffect.GRENADE_LAUNCH);
	}

	@Override
	public int getBaseCost() {
		return BASE_COST;
	}

	@Override
	public void movePolynomial() {
		// The grenade heads for the target's coordinates as they are at this call, with 0 as the
		// third argument.
		currentProjectile.movePolynomialTo(target.x, target.y, 0);
	}

	private void initializeFireEntryArray() {
		fireEntryArray[0] = new Point(43, 16);
		setFireEntryArray(fireEntryArray);
	}

	private void initializeProjectile() {
		super.setProjectile(Grenade.class, new Grenade());
	}

	private void initializeUpgradeParams() {
		upgradeParameter.init(this, BASE_COST);
		StandardItem standardUpgrade = new StandardItem();

		// Levels 0 to 2 each carry a range of 5 and a fire rate of 0, with damage 170, 190 and 210
		// and prices 40, 50 and 60.
		standardUpgrade.setText(0, "Mortar");
		standardUpgrade.setIcon(0, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_upgrade"));
		standardUpgrade.setPrice(0, 40);
		standardUpgrade.setRange(0, 5.0f);
		standardUpgrade.setDamage(0, 170.0f);
		standardUpgrade.setFireRate(0, 0.0f);

		standardUpgrade.setText(1, "Assault");
		standardUpgrade.setIcon(1, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_upgrade"));
		standardUpgrade.setPrice(1, 50);
		standardUpgrade.setRange(1, 5.0f);
		standardUpgrade.setDamage(1, 190.0f);
		standardUpgrade.setFireRate(1, 0.0f);
		// Levels 1 and 2 also widen the splash by 8 each: from the base 40 it becomes 48 after
		// Assault and 56 after Shockwave.
		standardUpgrade.setOnUpgradeHandler(1, new OnUpgradeHandler() {

			@Override
			public void onUpgrade() {
				setSplashRadius(getSplashRadius() + 8);
			}
		});

		standardUpgrade.setText(2, "Shockwave");
		standardUpgrade.setIcon(2, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_upgrade"));
		standardUpgrade.setPrice(2, 60);
		standardUpgrade.setRange(2, 5.0f);
		standardUpgrade.setDamage(2, 210.0f);
		standardUpgrade.setFireRate(2, 0.0f);
		standardUpgrade.setOnUpgradeHandler(2, new OnUpgradeHandler() {

			@Override
			public void onUpgrade() {
				setSplashRadius(getSplashRadius() + 8);
			}
		});

		SellItem sellItem = new SellItem();
		// Selling calls remove on this tower; the sell item goes to parameter index 3, the
		// standard upgrades to index 0.
		sellItem.setOnUpgradeHandler(0, new OnUpgradeHandler() {

			@Override
			public void onUpgrade() {
				remove();
			}
		});

		// Apply upgrade params
		upgradeParameter.setParams(0, standardUpgrade);
		upgradeParameter.setParams(3, sellItem);// Parameter index 3 is sell
	}

	private void initializeAnimations() {
		GLFixedSpriteCollection turretAtlas = Game.getGameRoot().gameResources
			.getSpriteCollectionByName("grenadetower_normal");
		GLFixedSpriteCollection turretAtlasFire = Game.getGameRoot().gameResources
			.getSpriteCollectionByName("grenadetower_fire");
		anim_normal = new GLAnimation(turretAtlas, 1, ANIM_SPEED);
		// The fire animation has 20 frames against a single idle frame; both get zero offsets, so
		// they draw at the same spot.
		anim_fire = new GLAnimation(turretAtlasFire, 20, ANIM_SPEED);
		anim_fire.setDeltaX(DELTA_X);
		anim_normal.setDeltaX(DELTA_X);
		anim_fire.setDeltaY(DELTA_Y);
		anim_normal.setDeltaY(DELTA_Y);
		// Start on the idle sprite, frozen at frame 0.
		setAnimation(anim_normal);
		setStopAnimationFrame(0);
		stopAnimation();
	}

}
