/*
 * Condition set true by the first NextWaveEvent received and never reset; touches and other events
 * are ignored.
 */
package de.melvono.games.nexusdefense.levels.tutorial;

import de.melvono.games.nexusdefense.events.Event;
import de.melvono.games.nexusdefense.events.NextWaveEvent;
import de.melvono.games.nexusdefense.gl.TouchEvent;

public class NextWaveCond implements SuccessCondition {

	private boolean condition = false;

	@Override
	public boolean checkCondition() {
		return condition;
	}

	@Override
	public void onEvent(Event e) {
		if (e instanceof NextWaveEvent) {
			condition = true;
		}
	}

	@Override
	public void onTouchEvent(TouchEvent event) {
	}
}
