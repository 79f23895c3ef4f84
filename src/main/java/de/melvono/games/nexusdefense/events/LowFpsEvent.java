package de.melvono.games.nexusdefense.events;

/**
 * This event is fired, if the FPS drops too low.
 */
public class LowFpsEvent extends Event
{

}
