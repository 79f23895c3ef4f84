/*
 * Callback that the event system invokes for each fired event of a class it registered for.
 */
package de.melvono.games.nexusdefense.events;

public interface EventReceiver
{
	public void onEvent(Event e);
}
