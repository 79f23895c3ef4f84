/*
 * Callback that Timer.update invokes once per elapsed interval, passing the timer.
 */
package de.melvono.games.nexusdefense.util;

public interface OnTimerTickListener {
	public void onTimerTick(Timer timer);
}
