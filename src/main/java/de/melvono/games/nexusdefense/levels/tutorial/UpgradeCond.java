/*
 * Success condition that latches true once any UpgradeEvent reports an object on the given tile.
 * It does not check the upgrade type, so a base upgrade on that tile would also count. The flag is
 * never reset.
 */
package de.melvono.games.nexusdefense.levels.tutorial;

import de.melvono.games.nexusdefense.events.Event;
import de.melvono.games.nexusdefense.events.UpgradeEvent;
import de.melvono.games.nexusdefense.gl.TouchEvent;

/**
 * User has to upgrade a certain tower.
 */
public class UpgradeCond implements SuccessCondition {

    private int tileX, tileY;
    private boolean condition = false;

    public UpgradeCond(int tileX, int tileY) {
        this.tileX = tileX;
        this.tileY = tileY;
    }

    public boolean checkCondition() {
        return condition;
    }

    public void onTouchEvent(TouchEvent event) {

    }

    public void onEvent(Event e) {
        if (e instanceof UpgradeEvent) {
            UpgradeEvent upgradeEvent = (UpgradeEvent)e;

            // Both coordinates must match; an upgrade at (2,5) does not satisfy a condition for
            // (2,4).
            if (upgradeEvent.getPlaceableGameObject().getTileX() == tileX &&
                    upgradeEvent.getPlaceableGameObject().getTileY() == tileY) {
                condition = true;
            }
        }
    }
}
