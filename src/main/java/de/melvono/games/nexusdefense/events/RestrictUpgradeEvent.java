package de.melvono.games.nexusdefense.events;

/**
 * Restricts upgrading to the object on one tile; with the health item allowed, to the base's
 * health upgrade.
 */
public class RestrictUpgradeEvent extends Event
{
	private int tileX, tileY;
	private boolean healthItem = false;

	public void setTileX(int tileX)
	{
		this.tileX = tileX;
	}

	public int getTileX()
	{
		return tileX;
	}

	public void setTileY(int tileY)
	{
		this.tileY = tileY;
	}

	public int getTileY()
	{
		return tileY;
	}

	public void setIsHealthItem(boolean healthItem)
	{
		this.healthItem = healthItem;
	}

	public boolean allowHealthItem()
	{
		return healthItem;
	}
}
