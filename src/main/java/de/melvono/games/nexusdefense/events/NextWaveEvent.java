package de.melvono.games.nexusdefense.events;

/**
 * This event is fired when the next wave starts.
 */
public class NextWaveEvent extends Event
{

}
