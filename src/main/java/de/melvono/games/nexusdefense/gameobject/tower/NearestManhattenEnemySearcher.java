/*
 * Picks the living enemy of the requested type with the smallest squared straight-line distance
 * from the tower. It adds that enemy as a target only if its true distance is within the tower's
 * fire range.
 */
package de.melvono.games.nexusdefense.gameobject.tower;

import android.util.FloatMath;

import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;

import java.util.ArrayList;

public class NearestManhattenEnemySearcher extends EnemySearcher{
	@Override
	public void addEnemy(Tower from, Enemy.EnemyType type) {
		Enemy result = null;
		ArrayList<Enemy> enemies = getEnemiesOnField();

		int x, y;
		int dist;

		x = from.x;
		y = from.y;

		dist = Integer.MAX_VALUE;

		for (int i = 0, size = enemies.size(); i < size; i++) {
			Enemy e = enemies.get(i);
			
			if (e.isAlive() && e.getType() == type) {
				int dx = Math.abs(e.x - x);
				int dy = Math.abs(e.y - y);
				int newDist = dx*dx + dy*dy;
				
				// Strict less-than keeps the earliest enemy in the list when two distances are
				// equal.
				if (newDist < dist) {
					dist = newDist;
					result = e;
				}
			}
		}

		if (result != null) {
			int dx = Math.abs(result.x - x);
			int dy = Math.abs(result.y - y);
			float finalDist = FloatMath.sqrt(dx * dx + dy * dy);
			// An enemy at (6,8) from a tower at (0,0) is sqrt(100) = 10 away, so a range of 10
			// keeps it and a range of 9.9 drops it.
			if (finalDist > from.getFireRange())
				result = null;
		}

		if (result != null) {
			from.addTarget(result);
		}
	}
}
