package de.melvono.games.nexusdefense.gameobject.tower;

import android.util.FloatMath;

import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;

import java.util.ArrayList;

/**
 * Picks the nearest living enemy of the given type by straight-line distance and prefers
 * unarmored ones in range. A closer armored enemy can still replace an unarmored pick, so the
 * result depends on list order.
 */
public class GattlingEnemySearcher extends EnemySearcher{
	@Override
	public void addEnemy(Tower from, Enemy.EnemyType type) {
		Enemy result = null;
		ArrayList<Enemy> enemies = getEnemiesOnField();

		int x, y;
		int dist;

		x = from.x;
		y = from.y;

		dist = Integer.MAX_VALUE;
		boolean isArmored = false;
		for (int i = 0, size = enemies.size(); i < size; i++) {
			Enemy e = enemies.get(i);
			if (e.isAlive() && e.getType() == type) {
				int dx = Math.abs(e.x - x);
				int dy = Math.abs(e.y - y);
				int newDist = dx * dx + dy * dy;
	
				// an unarmored enemy in fire range replaces an armored target regardless of distance
				if ((result != null && isArmored) && !e.isArmored()
						&& FloatMath.sqrt(newDist) <= from.getFireRange()) {
					dist = newDist;
					result = e;
					isArmored = false;
				}else if (newDist < dist) {
					dist = newDist;
					result = e;
					isArmored = e.isArmored();
				}
			}
		}

		// Only the chosen enemy is range-checked, using straight-line distance. If it is out of
		// range, no target is added on this call.
		if (result != null) {
			int dx = Math.abs(result.x - x);
			int dy = Math.abs(result.y - y);
			float finalDist = FloatMath.sqrt(dx * dx + dy * dy);
			if (finalDist > from.getFireRange())
				result = null;
		}

		if (result != null) {
			from.addTarget(result);
		}
	}
}
