/*
 * Configures a rotating tower that fires Rocket projectiles at ground and air enemies and picks
 * its launch point from two per-frame offset tables. The constructor calls init first, then
 * applies base stats and fills the offset tables, projectile, upgrade tiers and animations.
 * findTargets hands target gathering to rocketEnemySearcher. The getFireEntryArrayX/Y overrides
 * use fireEntryArray for even projectile numbers and fireEntryArray2 for odd ones, so a two-rocket
 * volley leaves from two different points. The third upgrade tier raises rockets per volley from 1
 * to 2.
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
import de.melvono.games.nexusdefense.gameobject.projectiles.Rocket;
import de.melvono.games.nexusdefense.gl.GLAnimation;
import de.melvono.games.nexusdefense.gl.GLFixedSpriteCollection;

public class RocketTower extends RotatingTower {

	/**
	 * start frame in texture atlas and configuration
	 */
	public final static int START_FRAME = 15;
	/**
	 * Number of frames in the texture atlas and configuration
	 */
	public final static int NUM_FRAMES = 30;

	/**
	 * animation speed in ms per frame
	 */
	public final static int ANIM_SPEED = 33;

	/**
	 * rotation step time in ms of the tower
	 */
	public final static int ROTATESTEP_TIME = 2 * ANIM_SPEED;

	/**
	 * move compensation in x direction
	 */
	public final static int DELTA_X = 4;
	/**
	 * move compensation in y direction
	 */
	public final static int DELTA_Y = -5;

	public final static int BASE_FIRE_RANGE = 100;
	public final static int BASE_DAMAGE_RATE = 115;
	public final static int BASE_FIRE_RATE = 1300;

	/**
	 * Returned by getBaseCost and passed to upgradeParameter.init as the tower's starting cost.
	 */
	public final static int BASE_COST = 50;

	/**
	 * One searcher per tower, used by findTargets in place of the base target search.
	 */
	private RocketEnemySearcher rocketEnemySearcher = new RocketEnemySearcher();

	/**
	 * Static, so all RocketTower instances share both tables, and every constructor refills them
	 * with the same points. Each holds NUM_FRAMES (30) entries indexed by animation frame.
	 */
	public final static Point[] fireEntryArray = new Point[NUM_FRAMES];

	public final static Point[] fireEntryArray2 = new Point[NUM_FRAMES];

	/**
	 * Default Constructor
	 */
	public RocketTower()
	{
		super();

		// Must run before the other setup: it stores the start frame and frame count, sets
		// anglePerFrame to 360 / 30 = 12 degrees, and creates and starts the rotate timer using
		// the rotateStepTime value held at that moment.
		init(START_FRAME, NUM_FRAMES);

		setFireRange(BASE_FIRE_RANGE);
		setFireRate(BASE_FIRE_RATE);
		setDamageRate(BASE_DAMAGE_RATE);
		setType(PlaceableGameObject.TowerTrapType.ROCKET_TOWER);
		addAttackable(Enemy.EnemyType.GROUND);
		addAttackable(Enemy.EnemyType.AIR);
		setTowerRotation(true);
		// One rocket per volley until the Blast tier raises it to 2.
		setFireProjectiles(1);
		setRotateStepTime(ROTATESTEP_TIME);
		setRepeatFindTargets(true);

		// The offset getters dereference table entries, so both tables must be filled before the
		// first fireTarget call.
		initializeFireEntryArray();

		initializeProjectile();

		initializeUpgradeParams();

		// Creates anim_normal and anim_fire, which RotatingTower's setStillAnimation and
		// setFireAnimation switch between.
		initializeAnimations();

		setFireSound(SoundManager.SoundEffect.ROCKET_LAUNCH);
	}

	/**
	 * Finds enemies within the firerange of the tower.
	 */
	@Override
	protected void findTargets()
	{
		// Targets are gathered through rocketEnemySearcher rather than the base search, ground
		// enemies first, then air enemies.
		rocketEnemySearcher.addEnemy(this, Enemy.EnemyType.GROUND);
		// Ground enemies are queried before air enemies.
		rocketEnemySearcher.addEnemy(this, Enemy.EnemyType.AIR);
	}

	@Override
	protected int getFireEntryArrayX()
	{
		Point[] useFireEntryArray;
		// aimTargetTimed numbers the projectiles of a volley 0, 1, and so on. Number 0 uses
		// fireEntryArray and number 1 uses fireEntryArray2, so a two-rocket volley uses both
		// tables.
		if (getCurrentProjectileNo() % 2 == 0) {
			useFireEntryArray = fireEntryArray;
		} else {
			useFireEntryArray = fireEntryArray2;
		}

		int fireEntryArrayX = 0;
		if (useFireEntryArray != null) {
			// Reads the entry one frame ahead of frameIndex and wraps from the last frame (29)
			// back to entry 0. Values are halved with integer division. For example, frameIndex 10
			// reads fireEntryArray[11] = (47, 66), which gives x = 23.
			if (frameIndex >= numberFrames - 1) {
				fireEntryArrayX = useFireEntryArray[0].x / 2;
			} else {
				fireEntryArrayX = useFireEntryArray[frameIndex + 1].x / 2;
			}
		}
		return fireEntryArrayX;
	}

	@Override
	protected int getFireEntryArrayY()
	{
		Point[] useFireEntryArray;
		if (getCurrentProjectileNo() % 2 == 0) {
			useFireEntryArray = fireEntryArray;
		} else {
			useFireEntryArray = fireEntryArray2;
		}

		int fireEntryArrayY = 0;
		if (useFireEntryArray != null) {
			// Same lookahead and wrap as the x getter. For example, at frameIndex 29 with an odd
			// projectile number, fireEntryArray2[0].y = 55 gives 27.
			if (frameIndex >= numberFrames - 1) {
				fireEntryArrayY = useFireEntryArray[0].y / 2;
			} else {
				fireEntryArrayY = useFireEntryArray[frameIndex + 1].y / 2;
			}
		}
		return fireEntryArrayY;
	}

	private void initializeFireEntryArray()
	{
		// Entry i is the launch point for frame i, before halving. RotatingTower.fireTarget adds
		// it to the tower's bounding-box corner.
		fireEntryArray[0] = new Point(25, 18);
		fireEntryArray[1] = new Point(20, 25);
		fireEntryArray[2] = new Point(16, 31);
		fireEntryArray[3] = new Point(15, 34);
		fireEntryArray[4] = new Point(15, 39);
		fireEntryArray[5] = new Point(15, 44);
		fireEntryArray[6] = new Point(16, 49);
		fireEntryArray[7] = new Point(19, 54);
		fireEntryArray[8] = new Point(24, 59);
		fireEntryArray[9] = new Point(32, 62);
		fireEntryArray[10] = new Point(38, 65);
		fireEntryArray[11] = new Point(47, 66);
		fireEntryArray[12] = new Point(55, 64);
		fireEntryArray[13] = new Point(61, 63);
		fireEntryArray[14] = new Point(68, 59);
		fireEntryArray[15] = new Point(72, 53);
		fireEntryArray[16] = new Point(77, 46);
		fireEntryArray[17] = new Point(78, 40);
		fireEntryArray[18] = new Point(80, 35);
		fireEntryArray[19] = new Point(79, 29);
		fireEntryArray[20] = new Point(77, 24);
		fireEntryArray[21] = new Point(75, 20);
		fireEntryArray[22] = new Point(71, 16);
		fireEntryArray[23] = new Point(65, 13);
		fireEntryArray[24] = new Point(60, 10);
		fireEntryArray[25] = new Point(54, 9);
		fireEntryArray[26] = new Point(50, 7);
		fireEntryArray[27] = new Point(44, 8);
		fireEntryArray[28] = new Point(38, 9);
		fireEntryArray[29] = new Point(32, 15);
		// Only the first table is registered with the base tower. RotatingTower's own getters and
		// StillTower read that registered field.
		setFireEntryArray(fireEntryArray);

		// The second table is not registered and is read only by this class's getFireEntryArrayX/Y
		// overrides.
		fireEntryArray2[0] = new Point(24, 55);
		fireEntryArray2[1] = new Point(27, 61);
		fireEntryArray2[2] = new Point(34, 65);
		fireEntryArray2[3] = new Point(41, 69);
		fireEntryArray2[4] = new Point(50, 64);
		fireEntryArray2[5] = new Point(59, 64);
		fireEntryArray2[6] = new Point(67, 62);
		fireEntryArray2[7] = new Point(72, 58);
		fireEntryArray2[8] = new Point(76, 53);
		fireEntryArray2[9] = new Point(79, 47);
		fireEntryArray2[10] = new Point(81, 42);
		fireEntryArray2[11] = new Point(80, 36);
		fireEntryArray2[12] = new Point(79, 31);
		fireEntryArray2[13] = new Point(76, 26);
		fireEntryArray2[14] = new Point(72, 22);
		fireEntryArray2[15] = new Point(67, 17);
		fireEntryArray2[16] = new Point(62, 12);
		fireEntryArray2[17] = new Point(57, 11);
		fireEntryArray2[18] = new Point(50, 8);
		fireEntryArray2[19] = new Point(44, 8);
		fireEntryArray2[20] = new Point(39, 9);
		fireEntryArray2[21] = new Point(34, 11);
		fireEntryArray2[22] = new Point(28, 14);
		fireEntryArray2[23] = new Point(24, 17);
		fireEntryArray2[24] = new Point(19, 21);
		fireEntryArray2[25] = new Point(18, 26);
		fireEntryArray2[26] = new Point(17, 31);
		fireEntryArray2[27] = new Point(17, 37);
		fireEntryArray2[28] = new Point(19, 42);
		fireEntryArray2[29] = new Point(22, 47);
	}

	private void initializeProjectile()
	{
		setProjectile(Rocket.class, new Rocket());
	}

	private void initializeUpgradeParams()
	{
		upgradeParameter.init(this, BASE_COST);

		// A single StandardItem holds three tiers at indices 0, 1 and 2. Each tier has its own
		// text, icon, price, range, damage and fire-rate values plus an upgrade handler.
		StandardItem standardUpgrade = new StandardItem();
		standardUpgrade.setText(0, "Missile");
		standardUpgrade.setIcon(0, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_upgrade"));
		standardUpgrade.setPrice(0, 60);
		standardUpgrade.setRange(0, 10);
		standardUpgrade.setDamage(0, 90);
		standardUpgrade.setFireRate(0, -75);
		// The handlers for tiers 0 and 1 add no extra behavior.
		standardUpgrade.setOnUpgradeHandler(0, new OnUpgradeHandler() {

			@Override
			public void onUpgrade()
			{
			}
		});

		standardUpgrade.setText(1, "Combat");
		standardUpgrade.setIcon(1, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_upgrade"));
		standardUpgrade.setPrice(1, 80);
		standardUpgrade.setRange(1, 10);
		standardUpgrade.setDamage(1, 80);
		standardUpgrade.setFireRate(1, -75);
		standardUpgrade.setOnUpgradeHandler(1, new OnUpgradeHandler() {

			@Override
			public void onUpgrade()
			{
			}
		});

		standardUpgrade.setText(2, "Blast");
		standardUpgrade.setIcon(2, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_upgrade"));
		standardUpgrade.setPrice(2, 100);
		standardUpgrade.setRange(2, 10);
		standardUpgrade.setDamage(2, 60);
		standardUpgrade.setFireRate(2, -75);
		standardUpgrade.setOnUpgradeHandler(2, new OnUpgradeHandler() {

			@Override
			public void onUpgrade()
			{
				// Two rockets per volley makes fireTarget add 0–4 pixels of random jitter to each
				// launch point and alternate between the two offset tables.
				setFireProjectiles(2);
			}
		});

		// The standard tiers go in parameter slot 0 and the sell item in slot 3. Slots 1 and 2 are
		// not set here.
		upgradeParameter.setParams(0, standardUpgrade);

		SellItem sellItem = new SellItem();
		sellItem.setOnUpgradeHandler(0, new OnUpgradeHandler() {

			@Override
			public void onUpgrade()
			{
				// Selling removes the tower.
				remove();
			}
		});

		upgradeParameter.setParams(3, sellItem);
	}

	private void initializeAnimations()
	{
		// Get animation for the tower, the asset must be loaded beforehand
		GLFixedSpriteCollection turretAtlas = Game.getGameRoot().gameResources.getSpriteCollectionByName("rockettower_normal");
		// Get animation for the tower firing, the asset must be loaded beforehand
		GLFixedSpriteCollection turretAtlasFire = Game.getGameRoot().gameResources.getSpriteCollectionByName("rockettower_normal");

		// create the animation for the tower
		anim_normal = new GLAnimation(turretAtlas, NUM_FRAMES, ANIM_SPEED);
		// create the firing animation for the tower
		anim_fire = new GLAnimation(turretAtlasFire, NUM_FRAMES, ANIM_SPEED);

		// The tower starts stopped on frame 0 of the normal animation. Later rotation changes the
		// shown frame through setStillAnimation.
		setAnimation(anim_normal);
		setStopAnimationFrame(0);
		stopAnimation();
	}

	/* (non-Javadoc)
	 * @see de.melvono.games.nexusdefense.gameobject.tower.Tower#getBaseCost()
	 */
	@Override
	public int getBaseCost()
	{
		return BASE_COST;
	}
}
