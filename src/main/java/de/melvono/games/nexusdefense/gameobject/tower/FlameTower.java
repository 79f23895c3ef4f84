/*
 * Configures the flame tower, which attacks only ground enemies in permanent fire mode and fires a
 * Flame without the projectile pool. The constructor calls the base init with the frame data
 * first, then sets range, damage and type. It then fills the 30 fire-entry offsets, registers the
 * projectile, builds the upgrade menu and finally creates the animations, which start stopped on
 * frame 0. The upgrade menu holds a three-step damage path and a sell slot that removes the tower.
 */
package de.melvono.games.nexusdefense.gameobject.tower;

import android.graphics.Point;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.buildui.upgradeparams.OnUpgradeHandler;
import de.melvono.games.nexusdefense.buildui.upgradeparams.SellItem;
import de.melvono.games.nexusdefense.buildui.upgradeparams.StandardItem;
import de.melvono.games.nexusdefense.gameobject.PlaceableGameObject;
import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;
import de.melvono.games.nexusdefense.gameobject.projectiles.Flame;
import de.melvono.games.nexusdefense.gl.GLAnimation;
import de.melvono.games.nexusdefense.gl.GLFixedSpriteCollection;

public class FlameTower extends RotatingTower {
	/**
	 * Used both to price the tower in upgradeParameter.init and as the value of getBaseCost.
	 */
	public static final int BASE_COST = 100;
	// Positionen der animierten Spritekollektion verschieben
	public static final int DELTA_X = 5;
	public static final int DELTA_Y = -2;
	/**
	 * Animation begins at frame 15 of the 30 frames in the collection.
	 */
	public static final int START_FRAME = 15;
	public static final int NUM_FRAMES = 30;
	
	/*** Animationsgeschwindigkeit in Millisekunden pro Frame */
	public static final int ANIM_SPEED = 33;
	
	public static final int BASE_FIRE_RANGE = 60;
	
	public static final int BASE_DAMAGE_RATE = 60;
	
	// Abweichungen der Feuerfront vom Turmmittelpunkt
	public static final Point[] fireEntryArray = new Point[NUM_FRAMES];

	public FlameTower() {
		// Animation initialisieren
		init(START_FRAME, NUM_FRAMES);

		// Grundparameter definieren
		setFireRange(BASE_FIRE_RANGE);
		// No fire interval is set; the tower fires continuously while it has a target.
		setFireRate(PERMANENT_FIRE_MODE);
		setDamageRate(BASE_DAMAGE_RATE);
		setType(PlaceableGameObject.TowerTrapType.FLAME_TOWER);
		
		// Spezielle Parameter für Flammerturm
		setUseProjectilePool(false);
		addAttackable(Enemy.EnemyType.GROUND);
		setTowerRotation(true);
		
		// Feuereffektfälle mit Werten belegen
		initializeFireEntryArray();
		
		// Daten und Grafiken für Projektile einsetzen
		initializeProjectile();
		
		// Upgradeinfos initialisieren
		initializeUpgradeParams();
		
		// Animationsdaten für den Tower erstellen
		initializeAnimations();
	}

	private void initializeFireEntryArray() {
				// The 30 offsets run around a ring about 102 wide and 73 high. Index 0 is at
				// (0,34), index 15 is on the opposite side at (102,36), and consecutive frames
				// step around the ring.
				fireEntryArray[0] = new Point(0, 34);
				fireEntryArray[1] = new Point(0, 42);
				fireEntryArray[2] = new Point(2, 50);
				fireEntryArray[3] = new Point(6, 57);
				fireEntryArray[4] = new Point(14, 63);
				fireEntryArray[5] = new Point(23, 67);
				fireEntryArray[6] = new Point(33, 71);
				fireEntryArray[7] = new Point(44, 73);
				fireEntryArray[8] = new Point(55, 73);
				fireEntryArray[9] = new Point(66, 71);
				fireEntryArray[10] = new Point(76, 68);
				fireEntryArray[11] = new Point(85, 64);
				fireEntryArray[12] = new Point(93, 58);
				fireEntryArray[13] = new Point(98, 52);
				fireEntryArray[14] = new Point(101, 43);
				fireEntryArray[15] = new Point(102, 36);
				fireEntryArray[16] = new Point(101, 30);
				fireEntryArray[17] = new Point(98, 21);
				fireEntryArray[18] = new Point(93, 15);
				fireEntryArray[19] = new Point(86, 9);
				fireEntryArray[20] = new Point(78, 5);
				fireEntryArray[21] = new Point(69, 2);
				fireEntryArray[22] = new Point(57, 0);
				fireEntryArray[23] = new Point(48, 0);
				fireEntryArray[24] = new Point(36, 1);
				fireEntryArray[25] = new Point(26, 5);
				fireEntryArray[26] = new Point(18, 9);
				fireEntryArray[27] = new Point(11, 14);
				fireEntryArray[28] = new Point(5, 20);
				fireEntryArray[29] = new Point(2, 27);
				// The static array itself is passed, not a copy, so later writes to fireEntryArray
				// reach the tower as well.
				setFireEntryArray(fireEntryArray);
	}
	
	private void initializeProjectile() {
		// The projectile is registered under its class together with one ready instance.
		this.setProjectile(Flame.class, new Flame());
	}
	
	private void initializeUpgradeParams() {
		// Must run before setParams so the menu is tied to this tower and its base price.
		upgradeParameter.init(this, BASE_COST);
		
		//--- Upgradeparameter zussamensetzen ------------------------------------------------------//
		// für den ersten Upgradepfad
		StandardItem standardUpgrade = new StandardItem();
		// Three levels cost 100, 100 and 120 (320 in total), and each adds 60 damage with no range
		// or fire-rate change.
		standardUpgrade.setText(0, "Blaze");
		standardUpgrade.setIcon(0, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_upgrade"));
		standardUpgrade.setPrice(0, 100);
		standardUpgrade.setRange(0, 0);
		standardUpgrade.setDamage(0, 60);
		standardUpgrade.setFireRate(0, 0);
		
		standardUpgrade.setText(1, "Napalm");
		standardUpgrade.setIcon(1, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_upgrade"));
		standardUpgrade.setPrice(1, 100);
		standardUpgrade.setRange(1, 0);
		standardUpgrade.setDamage(1, 60);
		standardUpgrade.setFireRate(1, 0);
		
		standardUpgrade.setText(2, "Inferno");
		standardUpgrade.setIcon(2, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_upgrade"));
		standardUpgrade.setPrice(2, 120);
		standardUpgrade.setRange(2, 0);
		standardUpgrade.setDamage(2, 60);
		standardUpgrade.setFireRate(2, 0);
		
		// Upgradetyp und Parameter für den ersten Pfad setzen
		upgradeParameter.setParams(0, standardUpgrade);
		
		// ...für den Verkauf (Index 3)
		SellItem sellItem = new SellItem();
		
		// Eventhandler für den Verkauf
		sellItem.setOnUpgradeHandler(0, new OnUpgradeHandler() {
			@Override
			public void onUpgrade() {
				// Selling only removes the tower through remove().
				remove();	// Turm wird entfernt
			}
		});
		
		// The sell entry goes in slot 3; slots 1 and 2 are left unset here.
		upgradeParameter.setParams(3, sellItem);
	}
	
	private void initializeAnimations() {
		// Sprites holen
		GLFixedSpriteCollection flameAtlas =
			Game.getGameRoot().gameResources.getSpriteCollectionByName("flametower_normal");
		// Same collection as the normal animation, so the fire animation looks identical.
		GLFixedSpriteCollection flameAtlasFire =
			Game.getGameRoot().gameResources.getSpriteCollectionByName("flametower_normal");
		
		// Animationen starten
		anim_normal = new GLAnimation(flameAtlas, NUM_FRAMES, ANIM_SPEED);
		anim_fire = new GLAnimation(flameAtlasFire, NUM_FRAMES, ANIM_SPEED);
		
		// Normale Animation auswählen
		setAnimation(anim_normal);
		// The tower starts frozen on frame 0 until something restarts its animation.
		setStopAnimationFrame(0);
		stopAnimation();
	}
	
	@Override
	public int getBaseCost() {
		// Returns the same BASE_COST of 100 that upgradeParameter.init received.
		return BASE_COST;
	}
}
