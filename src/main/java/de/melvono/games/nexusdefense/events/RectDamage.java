/*
 * Event for damage over a rectangle, which starts empty at the origin.
 */
package de.melvono.games.nexusdefense.events;

import android.graphics.Rect;

public class RectDamage extends Event
{
	public Rect damageRect;
	public int damage;
	
	public RectDamage()
	{
		damageRect = new Rect();
	}
}
