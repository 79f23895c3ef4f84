/*
 * Event reporting a path recalculation: whether a build caused it, which is true by default, and
 * whether a path is still available.
 */
package de.melvono.games.nexusdefense.events;

public class PathRefreshEvent extends Event
{
	/**
	 * Boxed, but only ever set from a primitive, so it is never null.
	 */
	private Boolean isBuild = true;
	private boolean isPathAvailable;

	public void setBuild(boolean isBuild)
	{
		this.isBuild = isBuild;
	}

	public Boolean isBuild()
	{
		return isBuild;
	}

	public void setPathAvailable(boolean isPathAvailable)
	{
		this.isPathAvailable = isPathAvailable;
	}

	public boolean isPathAvailable()
	{
		return isPathAvailable;
	}
}
