package de.melvono.games.nexusdefense.gameobject;

import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;

/**
 * A abstract class for workers which are executed on enemies.
 */
public abstract class EnemyWorker {
	/**
	 * Implement here the code to execute.
	 * @param enemy the enemy to work on
	 */
	public abstract void execute(Enemy enemy);
}
