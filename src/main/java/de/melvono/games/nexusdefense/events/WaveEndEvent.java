package de.melvono.games.nexusdefense.events;

/**
 * This event is fired, if a wave of enemies was beaten,
 * which means all enemies were destroyed.
 */
public class WaveEndEvent extends Event
{
	/**
	 * Zero unless the sender assigns it.
	 */
	public int waveNumber;
}
