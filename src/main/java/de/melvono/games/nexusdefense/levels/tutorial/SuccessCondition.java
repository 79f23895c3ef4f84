/*
 * Contract shared by the tutorial conditions: they receive game events and touches and report
 * through checkCondition whether their goal was met.
 */
package de.melvono.games.nexusdefense.levels.tutorial;

import de.melvono.games.nexusdefense.events.Event;
import de.melvono.games.nexusdefense.gl.TouchEvent;

public interface SuccessCondition {
	public boolean checkCondition();

	public void onEvent(Event e);

	public void onTouchEvent(TouchEvent event);
}
