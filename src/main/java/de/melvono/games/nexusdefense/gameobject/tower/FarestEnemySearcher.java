package de.melvono.games.nexusdefense.gameobject.tower;

import android.util.FloatMath;

import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;

import java.util.ArrayList;

/**
 * Holt sich von allen aktuell auf dem Spielfeld befindlichen
 * Gegnern beim Aufruf von addEnemy() den am weitesten entfernten
 * innerhalb der Reichweite (Distanz Turm -> Gegner).
 */
public class FarestEnemySearcher extends EnemySearcher {

	@Override
	public void addEnemy(Tower parent, Enemy.EnemyType enemyType) {
		// Am weitesten entfernter Gegner
		Enemy nextEnemy = null;
		ArrayList<Enemy> enemies = getEnemiesOnField();
		int towerX = parent.x;
		int towerY = parent.y;
		// Kept as a truncated int with a strict > test. An enemy at distance 0 is never picked,
		// and 50.8 still beats a stored 50.
		int farestDist = 0;
		int j;
		
		// Nach dem am weitesten entfernten Gegner in Reichweite suchen.
		for(j=0;j<enemies.size();j++) {
			Enemy curEnemy = enemies.get(j);
			
			// Falls Gegner lebt und vom passenden Typ ist
			if(curEnemy.isAlive() && curEnemy.getType() == enemyType) {
				int distX, distY;
				distX = Math.abs(curEnemy.x - towerX);
				distY = Math.abs(curEnemy.y - towerY);
				// Straight-line distance from the tower to the enemy.
				float currDist = FloatMath.sqrt(distX*distX + distY*distY);
				
				// Besten Gegner für nächsten Frame merken
				if(currDist <= parent.getFireRange() && currDist > farestDist) {
					farestDist = (int) currDist;
					nextEnemy = curEnemy;
				}
			}
		}
		
		// Gegner für den Tower markieren
		if(nextEnemy != null)
			parent.addTarget(nextEnemy);
	}
}
