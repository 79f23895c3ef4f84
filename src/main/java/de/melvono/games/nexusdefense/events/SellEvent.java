/*
 * Event naming the tower to sell; the tower stays null until setTower is called.
 */
package de.melvono.games.nexusdefense.events;

import de.melvono.games.nexusdefense.gameobject.tower.Tower;

public class SellEvent extends Event
{
	private Tower tower = null;
	
	public void setTower(Tower tower)
	{
		this.tower = tower;
	}
	
	public Tower getTower()
	{
		return tower;
	}
}
