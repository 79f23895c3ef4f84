/*
 * Event for damage along the segment between two points, both starting at the origin.
 */
package de.melvono.games.nexusdefense.events;

import android.graphics.Point;

public class LineDamage extends Event
{
	public Point damagePointStart, damagePointEnd;
	public int damage;
	public LineDamage()
	{
		damagePointStart = new Point();
		damagePointEnd = new Point();
	}
}
