/*
 * Condition met once the camera viewport contains the first base's bounding box. checkCondition
 * tests this on each call until it succeeds, then keeps returning true; events and touches are
 * ignored.
 */
package de.melvono.games.nexusdefense.levels.tutorial;

import de.melvono.games.nexusdefense.events.Event;
import de.melvono.games.nexusdefense.gameobject.base.BaseFactory;
import de.melvono.games.nexusdefense.gl.GLSystem;
import de.melvono.games.nexusdefense.gl.TouchEvent;

public class CamOnBaseCond implements SuccessCondition {

	private boolean condition = false;

	@Override
	public boolean checkCondition() {
		if (condition) {
			return condition;
		} else {
			// Reads the first entry of the base list, so at least one base must exist when this is
			// checked.
			if (GLSystem.getCamera().getViewport().contains(BaseFactory.getInstance().getBaseList().get(0).getBoundingBox())) {
				condition = true;
			}
			return condition;
		}
	}

	@Override
	public void onEvent(Event e) {

	}

	@Override
	public void onTouchEvent(TouchEvent event) {

	}
}
