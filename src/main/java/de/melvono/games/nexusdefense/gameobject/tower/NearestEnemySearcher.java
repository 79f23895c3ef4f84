package de.melvono.games.nexusdefense.gameobject.tower;

import android.util.FloatMath;

import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;

import java.util.ArrayList;

public class NearestEnemySearcher extends EnemySearcher {

	public NearestEnemySearcher() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.melvono.games.nexusdefense.gameobject.tower.EnemySearcher#addEnemy(de.melvono.games.nexusdefense.gameobject.tower.Tower,
	 * de.melvono.games.nexusdefense.gameobject.enemies.Enemy.EnemyType)
	 */
	@Override
	public void addEnemy(Tower from, Enemy.EnemyType type) {

		Enemy result = null;
		ArrayList<Enemy> enemies = getEnemiesOnField();
		int x = from.x;
		int y = from.y;
		int dist = Integer.MAX_VALUE;
		int size = enemies.size();
		for (int i = 0; i < size; i++) {
			Enemy e = enemies.get(i);
			if (e.isAlive() && e.getType() == type) {
				int dx = Math.abs(e.x - x);
				int dy = Math.abs(e.y - y);
				// Candidates are ranked by squared straight-line distance, which needs no square
				// root and ranks as the range check below measures. On a tie the earlier enemy is
				// kept.
				int newDist = dx * dx + dy * dy;
				if (newDist < dist) {
					dist = newDist;
					result = e;
				}
			}
		}

		// Check if nearest enemy is still in range
		if (result != null) {
			int dx = Math.abs(result.x - x);
			int dy = Math.abs(result.y - y);
			// Straight-line distance, the root of the rank above. If this one candidate is out of
			// range, nothing is added.
			float finalDist = FloatMath.sqrt((dx * dx) + (dy * dy));
			if (finalDist > from.getFireRange()) {
				result = null;
			}
		}

		// Only add if result is valid
		if (result != null) {
			from.addTarget(result);
		}
	}
}
