/*
 * Event naming the enemy whose path should be updated; the enemy stays null until setEnemy is
 * called.
 */
package de.melvono.games.nexusdefense.events;

import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;

public class UpdatePathEvent extends Event
{
	private Enemy enemy = null;
	
	public void setEnemy(Enemy enemy)
	{
		this.enemy = enemy;
	}
	
	public Enemy getEnemy()
	{
		return enemy;
	}
}
