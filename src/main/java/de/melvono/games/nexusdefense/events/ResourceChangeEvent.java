/*
 * Event carrying money and energy values, which are public fields and are also exposed through
 * getters.
 */
package de.melvono.games.nexusdefense.events;

public class ResourceChangeEvent extends Event
{
	public int money;
	public int energy;
	
	public int getMoney()
	{
		return money;
	}
	
	public int getEnergy()
	{
		return energy;
	}
}
