/*
 * Common base type for everything sent through the event system; it has no members.
 */
package de.melvono.games.nexusdefense.events;

public abstract class Event
{
	
}
