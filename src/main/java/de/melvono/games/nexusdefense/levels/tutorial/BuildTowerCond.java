/*
 * Success condition met once a tower build event places its object on the given tile; it then
 * stays true, and touches are ignored.
 */
package de.melvono.games.nexusdefense.levels.tutorial;

import de.melvono.games.nexusdefense.events.BuildEvent;
import de.melvono.games.nexusdefense.events.Event;
import de.melvono.games.nexusdefense.gl.TouchEvent;

public class BuildTowerCond implements SuccessCondition {

	private boolean condition = false;
	private int tileX, tileY;

	public BuildTowerCond(int tileX, int tileY) {
		this.tileX = tileX;
		this.tileY = tileY;
	}

	@Override
	public boolean checkCondition() {
		return condition;
	}

	@Override
	public void onEvent(Event e) {
		if (e instanceof BuildEvent) {
			BuildEvent buildEvent = (BuildEvent) e;
			// Traps, or towers on other tiles, leave the flag as it was; e.g. new
			// BuildTowerCond(4, 7) is met only by a tower built at (4, 7), and stays met.
			if ((buildEvent.getType() == BuildEvent.BuildEventType.TOWER) && (buildEvent.getPlaceableGameObject().getTileX() == tileX) && (buildEvent.getPlaceableGameObject().getTileY() == tileY)) {
				condition = true;
			}
		}
	}

	@Override
	public void onTouchEvent(TouchEvent event) {
	}

	public int getTileX() {
		return tileX;
	}

	public int getTileY() {
		return tileY;
	}

}
