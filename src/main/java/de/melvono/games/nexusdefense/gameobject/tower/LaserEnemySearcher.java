/*
 * Picks the living enemy of the requested type with the smallest Manhattan distance (dx + dy) from
 * the tower. It adds that enemy as a target only if its straight-line distance is within the
 * tower's fire range.
 */
package de.melvono.games.nexusdefense.gameobject.tower;

import android.util.FloatMath;

import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;

import java.util.ArrayList;

public class LaserEnemySearcher extends EnemySearcher {

	public LaserEnemySearcher() {
		super();
	}

	@Override
	public void addEnemy(Tower from, Enemy.EnemyType type) {
		Enemy result = null;
		ArrayList<Enemy> enemies = getEnemiesOnField();

		int x, y;
		int dist;

		x = from.x;
		y = from.y;

		dist = Integer.MAX_VALUE;
		// The walk runs backwards and uses a strict less-than, so on a tie the enemy nearer the
		// end of the list wins.
		for (int i = enemies.size() - 1; i >= 0; i--) {
			Enemy e = enemies.get(i);
			if (e.isAlive() && e.getType() == type) {
				int dx = Math.abs(e.x - x);
				int dy = Math.abs(e.y - y);
				int newDist = dx + dy;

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

			// Only the chosen enemy is range-tested. An enemy at (3,4) from a tower at (0,0)
			// scores 7 but is 5 away, so a fire range of 5 keeps it.
			if (finalDist > from.getFireRange()) {
				result = null;
			}
		}

		if (result != null) {
			from.addTarget(result);
		}
	}
}
