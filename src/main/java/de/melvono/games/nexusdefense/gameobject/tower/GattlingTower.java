package de.melvono.games.nexusdefense.gameobject.tower;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.SoundManager;
import de.melvono.games.nexusdefense.buildui.upgradeparams.OnUpgradeHandler;
import de.melvono.games.nexusdefense.buildui.upgradeparams.SellItem;
import de.melvono.games.nexusdefense.buildui.upgradeparams.StandardItem;
import de.melvono.games.nexusdefense.gameobject.PlaceableGameObject;
import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;
import de.melvono.games.nexusdefense.gl.GLAnimation;
import de.melvono.games.nexusdefense.gl.GLFixedSpriteCollection;
import de.melvono.games.nexusdefense.util.OnTimerTickListener;
import de.melvono.games.nexusdefense.util.Timer;

/**
 * Gattling Tower<br>
 * <p>Nutzt die Texturekollektionen "gattlingtower_normal" und "gattlingtower_fire"
 */
public class GattlingTower extends RotatingTower {
	
	public static final int BASE_COST = 15;
	// Positionen der animierten Spritekollektion verschieben
	public static final int DELTA_X = 4;
	public static final int DELTA_Y = 0;
	public static final int START_FRAME = 30;
	public static final int NUM_FRAMES = 60;
	
	/*** Animationsgeschwindigkeit in Millisekunden pro Frame */
	public static final int ANIM_SPEED = 33;
	
	public static final int BASE_FIRE_RANGE = 80;
	
	/**
	 * Against armored targets, each hit deals this minus (path-0 upgrade level + 1). At level 0
	 * that is 2 − 1 = 1.
	 */
	public static final int BASE_DAMAGE_RATE = 2;
	
	/** Für die Feuersound */
	private static GattlingTower fireInUseTower = null;
	/**
	 * Timer period. Damage lands on every second tick, about 15 hits per second.
	 */
	private final int FIRE_TIME = 33;
	private boolean fireSwitch = false;
	private Timer fireEffectTimer;
	
	public GattlingTower() {
		// Animation initialisieren
		init(START_FRAME, NUM_FRAMES);

		// Grundparameter definieren
		setFireRange(BASE_FIRE_RANGE);
		setFireRate(PERMANENT_FIRE_MODE);
		setDamageRate(BASE_DAMAGE_RATE);
		setType(PlaceableGameObject.TowerTrapType.GATTLING_TOWER);
		
		// Spezielle Parameter für Gattlingturm
		setUseProjectilePool(false);
		addAttackable(Enemy.EnemyType.GROUND);		
		
		// Feuereffektfälle mit Werten belegen
		initializeFireEntryArray();
		
		// Upgradeinfos initialisieren
		initializeUpgradeParams();
		
		// Animationsdaten für den Tower erstellen
		initializeAnimations();
		
		// Timerupdater für Feuer erstellen
		fireEffectTimer = new Timer(FIRE_TIME, new OnTimerTickListener() {
			@Override
			public void onTimerTick(Timer t) {
				// Enabled through fireTarget. The static fireInUseTower lets only one gattling
				// tower at a time play the shared fire sound, so sounds from several towers don't
				// stack.
				if(isEnableFireAnim()) {
					// Der erste Turm dieser Klasse, der in diesem Frame feuert,
					// eröffnet den Feuersound für den allgemeinen Feuersound
					if(fireInUseTower == null)
						fireInUseTower = GattlingTower.this;
					
					// Sound einsetzen
					if(fireInUseTower == GattlingTower.this)
						getFireSound().play();

					// Feuereffekt
					updateFireAnim();
				}
			}
		});
		// Ticks only when update passes time to it.
		fireEffectTimer.start();
		
		setFireSound(SoundManager.SoundEffect.GATTLING_FIRE);
	}
	
	@Override
	public void fireTarget() {
		// Only enables the fire effect. Damage is dealt later by updateFireAnim on timer ticks.
		setFireAnimation();
	}
	
	@Override
	public void update(long timeElapsed) {
		// Animation updaten
		super.update(timeElapsed);
		
		// Eigenen Timer updaten
		fireEffectTimer.update(timeElapsed);
		
		// Falls kein Ziel in Reichweite ist, wird der Sound unterbrochen
		if(targetList.isEmpty()) {
			// The static slot is cleared even when another tower owns it. Any tower still firing
			// claims it again on its next tick.
			if(fireInUseTower == this)
				SoundManager.getInstance().stopSoundEffect(getFireSound());
			fireInUseTower = null;
		}
	}
	
	/*** Feuereffekt des Türmchens */
	private void updateFireAnim() {
		// Türmchen markieren
		if(fireSwitch) {
			// Gedrückte Variante des Türmchens
			setAnimation(anim_fire);
			
			// Türmchen fügt dem Ziel Schaden hinzu
			if(target.isArmored())
				target.hit(getDamageRate() - (getUpgradeParameter().upgradeItem[0].getUpgradeLevel()+1));
			else target.hit(getDamageRate());
		}
		else {
			// Normale Variante des Türmchens
			setAnimation(anim_normal);
		}
		
		// Damit im nächsten Frame das andere Türmchen gezeigt wird
		fireSwitch = !fireSwitch;
		// Holds the newly chosen animation on the current frameIndex, so swapping sprites keeps
		// the same frame.
		setStopAnimationFrame(frameIndex);
		stopAnimation();
	}
	
	@Override
	public void setFireAnimation() {
		setEnableFireAnim(true);
	}
	
	private void initializeFireEntryArray() {
		// This tower uses no fire entry offsets.
		setFireEntryArray(null);
	}
	
	private void initializeUpgradeParams() {
		upgradeParameter.init(this, BASE_COST);
		
		//--- Upgradeparameter zussamensetzen ------------------------------------------------------//
		// für den ersten Upgradepfad
		StandardItem standardUpgrade = new StandardItem();
		// Path 0: prices 25, 30 and 40 (95 in total), each level listing range 10. Damage is 3, 3
		// and 4.
		standardUpgrade.setText(0, "Minigun");
		standardUpgrade.setIcon(0, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_upgrade"));
		standardUpgrade.setPrice(0, 25);
		standardUpgrade.setRange(0, 10);
		standardUpgrade.setDamage(0, 3);
		standardUpgrade.setFireRate(0, 0);
				
		standardUpgrade.setText(1, "Impulse");
		standardUpgrade.setIcon(1, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_upgrade"));
		standardUpgrade.setPrice(1, 30);
		standardUpgrade.setRange(1, 10);
		standardUpgrade.setDamage(1, 3);
		standardUpgrade.setFireRate(1, 0);
				
		standardUpgrade.setText(2, "Rapid");
		standardUpgrade.setIcon(2, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_upgrade"));
		standardUpgrade.setPrice(2, 40);
		standardUpgrade.setRange(2, 10);
		standardUpgrade.setDamage(2, 4);
		standardUpgrade.setFireRate(2, 0);
				
		// Upgradetyp und Parameter für den ersten Pfad setzen
		upgradeParameter.setParams(0, standardUpgrade);
				
		// ...für den Verkauf (Index 3)
		SellItem sellItem = new SellItem();
				
		// Eventhandler für den Verkauf
		sellItem.setOnUpgradeHandler(0, new OnUpgradeHandler() {
			@Override
			public void onUpgrade() {
				remove();	// Turm wird entfernt
			}
		});
				
		// Index 3 holds selling.
		upgradeParameter.setParams(3, sellItem);
	}
	
	private void initializeAnimations() {
		// Sprites holen
		GLFixedSpriteCollection turretAtlas = 
			Game.getGameRoot().gameResources.
			getSpriteCollectionByName("gattlingtower_normal"); // Normal
		GLFixedSpriteCollection turretAtlasFire = 
			Game.getGameRoot().gameResources.
			getSpriteCollectionByName("gattlingtower_fire"); // Feuer
		
		// Animationen starten
		anim_normal = new GLAnimation(turretAtlas, NUM_FRAMES, ANIM_SPEED);
		// Separate "gattlingtower_fire" atlas, which updateFireAnim alternates with the normal
		// one.
		anim_fire = new GLAnimation(turretAtlasFire, NUM_FRAMES, ANIM_SPEED);
		
		// Normale Animation auswählen
		setAnimation(anim_normal);
		setStopAnimationFrame(0);
		stopAnimation();
	}
	
	@Override
	public int getBaseCost() {
		return BASE_COST;
	}
}
