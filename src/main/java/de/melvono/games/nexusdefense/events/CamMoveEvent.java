/*
 * Event holding a camera target in tile units; getX and getY turn it into map units using the
 * current map's tile size each time they are called.
 */
package de.melvono.games.nexusdefense.events;

import de.melvono.games.nexusdefense.Game;

public class CamMoveEvent extends Event
{	
	private int tileX, tileY;
	
	public void setCoordinates(int tileX, int tileY)
	{
		this.tileX = tileX;
		this.tileY = tileY;
	}
	
	public int getX()
	{
		return tileX * Game.getGameRoot().map.getTileWidth();
	}
	
	public int getY()
	{
		return tileY * Game.getGameRoot().map.getTileHeight();
	}
}
