/*
 * Condition whose check returns false on every call; it ignores all events and touches.
 */
package de.melvono.games.nexusdefense.levels.tutorial;

import de.melvono.games.nexusdefense.events.Event;
import de.melvono.games.nexusdefense.gl.TouchEvent;

public class CamOnSpawnCond implements SuccessCondition {

	@Override
	public boolean checkCondition() {
		return false;
	}

	@Override
	public void onEvent(Event e) {
	}

	@Override
	public void onTouchEvent(TouchEvent event) {
	}

}
