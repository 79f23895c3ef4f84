package de.melvono.games.nexusdefense.events;

/**
 * This event makes the screen "rumble" for a short time.
 * This can be used if an impact occurs, such as a missile explosion.
 */
public class RumbleEvent extends Event
{
	
}
