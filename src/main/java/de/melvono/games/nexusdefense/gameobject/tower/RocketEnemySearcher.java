package de.melvono.games.nexusdefense.gameobject.tower;

import android.util.FloatMath;

import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;

import java.util.ArrayList;

public class RocketEnemySearcher extends EnemySearcher {

	public RocketEnemySearcher() {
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

		ArrayList<Enemy> enemies = getEnemiesOnField();
		int x = from.x;
		int y = from.y;
		int size = enemies.size();
		for (int i = 0; i < size; i++) {
			Enemy e = enemies.get(i);
			if (e.isAlive() && e.getType() == type) {
				int dx = Math.abs(e.x - x);
				int dy = Math.abs(e.y - y);
				// The distance is truncated before the inclusive check, so 110.9 passes a range of
				// 110.
				int newDist = (int) FloatMath.sqrt((dx * dx) + (dy * dy));
				if (newDist <= from.getFireRange()) {
					// Adding stops once the tower holds two targets, including targets added
					// before this call.
					if (from.getTargets().size() == 2) {
						break;
					}
					from.addTarget(e);
				}
			}
		}

		// Remove targets that are facing in different directions
		if (from.getTargets().size() > 1) {
			int firstAngle = (int) from.getAngleToCoord(x, y, from.getTargets().get(0).x,
				from.getTargets().get(0).y);
			int secondAngle = (int) from.getAngleToCoord(x, y, from.getTargets().get(1).x,
				from.getTargets().get(1).y);
			// The second target must lie within 90 of the first target's angle, measured either way
			// round the circle, or it is dropped. For example, a first target at 10 allows 280 to 360
			// and 0 to 100.
			if (Math.min(Math.abs(secondAngle - firstAngle), 360 - Math.abs(secondAngle - firstAngle)) > 90) {
				from.getTargets().remove(1);
			}
		}
	}
}
