/*
 * Condition set true by the first touch whose action is ACTION_DOWN and never reset; other touch
 * actions and all game events leave it unchanged.
 */
package de.melvono.games.nexusdefense.levels.tutorial;

import android.view.MotionEvent;

import de.melvono.games.nexusdefense.events.Event;
import de.melvono.games.nexusdefense.gl.TouchEvent;

public class TouchCond implements SuccessCondition {

	private boolean condition = false;

	@Override
	public boolean checkCondition() {
		return condition;
	}

	@Override
	public void onEvent(Event e) {
	}

	@Override
	public void onTouchEvent(TouchEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			condition = true;
		}
	}
}
