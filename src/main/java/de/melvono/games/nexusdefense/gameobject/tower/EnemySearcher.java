package de.melvono.games.nexusdefense.gameobject.tower;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;

import java.util.ArrayList;

/**
 * Strategy for choosing a tower's target. Each call adds at most one enemy through the tower.
 */
public abstract class EnemySearcher {

	/**
	 * Fügt einen neuen Gegner in die Liste der markierten ein
	 */
	abstract public void addEnemy(Tower parent, Enemy.EnemyType enemyType);
	
	/**
	 * Holt die vollständige Liste aller Gegner auf dem Spielfeld
	 */
	protected ArrayList<Enemy> getEnemiesOnField() {
		return Game.getGameRoot().gameObjectManager.getEnemies();
	}
}
