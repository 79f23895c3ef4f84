/*
 * Event reporting whether a menu is shown, which is false by default, and the screen rectangle the
 * menu occupies.
 */
package de.melvono.games.nexusdefense.events;

import android.graphics.Rect;

public class UIEvent extends Event
{
	private Rect menuRect;
	private boolean isMenuShown = false;
	
	public void setMenuShown(boolean isMenuShown)
	{
		this.isMenuShown = isMenuShown;
	}
	
	public boolean isMenuShown()
	{
		return isMenuShown;
	}
	
	public void setMenuRect(Rect coordinates)
	{
		// Keeps the given Rect itself, so later edits by the caller are seen here.
		this.menuRect = coordinates;
	}
	
	public Rect getMenuRect()
	{
		return menuRect;
	}
}
