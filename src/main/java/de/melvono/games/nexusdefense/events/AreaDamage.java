/*
 * Event carrying a circular area and the damage amount to apply inside it.
 */
package de.melvono.games.nexusdefense.events;

import de.melvono.games.nexusdefense.util.Circle;

public class AreaDamage extends Event
{
	public Circle area;
	public int damage;
}
