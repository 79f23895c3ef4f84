/*
 * Builds the anti-air tower's projectile. The constructor loads a one-frame flight animation and a
 * two-frame explosion from the shared game resources. init deals the tower's full damage to the
 * target at once, then hands the launch to Projectile.
 */
package de.melvono.games.nexusdefense.gameobject.projectiles;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;
import de.melvono.games.nexusdefense.gameobject.tower.Tower;
import de.melvono.games.nexusdefense.gl.GLAnimation;
import de.melvono.games.nexusdefense.gl.GLFixedSpriteCollection;

/**
 * Projektil des Antiairtower
 */
public class Pulse extends Projectile {

	/***
	 * Animationsgeschwindigkeit in Millisekunden * 3 Animationsframes
	 */
	public static final int ANIM_SPEED = 3 * 22;
	
	/***
	 * Bewegungsgeschwindigkeit in Bildpunkten pro Sekunde
	 */
	public static final int MOVEMENT_SPEED = 10000;
	
	/***
	 * Standardkonstuktor
	 */
	public Pulse() {
		initializeAnimations();
		setMovementSpeed(MOVEMENT_SPEED);
		setVisible(false);
	}
	
	@Override
	public void init(int x, int y, int angle, Enemy target, Tower tower) {
		// Damage is applied at launch, before super.init, so the target loses getDamageRate() no
		// matter how the flight ends.
		target.hit(tower.getDamageRate());
		super.init(x, y, angle, target, tower);
	}
	
	/***
	 * Animationen werden hier nur zugewiesen
	 */
	private void initializeAnimations() {
		// Sprites holen
		GLFixedSpriteCollection normalAtlas =
			Game.getGameRoot().gameResources.getSpriteCollectionByName("antiairtower_projectile");
		GLFixedSpriteCollection explodeAtlas =
			Game.getGameRoot().gameResources.getSpriteCollectionByName("lasertower_explosion");
		
		// Animationen starten
		anim_normal = new GLAnimation(normalAtlas, 1, ANIM_SPEED);
		// Both animations run at ANIM_SPEED = 3 * 22 = 66. The explosion borrows the laser tower's
		// sprite collection.
		anim_explode = new GLAnimation(explodeAtlas, 2, ANIM_SPEED);
		
		// Normale Animation auswählen
		setAnimation(anim_normal);
	}
}
