/*
 * Success condition that latches true once a base with the given ID gets an upgrade of the given
 * type. The tutorial step polls checkCondition, and onEvent sets the flag when a matching
 * UpgradeEvent arrives; the flag is never reset afterwards.
 */
package de.melvono.games.nexusdefense.levels.tutorial;

import de.melvono.games.nexusdefense.events.Event;
import de.melvono.games.nexusdefense.events.UpgradeEvent;
import de.melvono.games.nexusdefense.gameobject.base.Base;
import de.melvono.games.nexusdefense.gl.TouchEvent;

/**
 * User has to upgrade his base.
 */
public class UpgradeBaseCond implements SuccessCondition {

    private int baseID;
    private UpgradeEvent.UpgradeEventType upgradeEventType;
    private boolean condition = false;

    public UpgradeBaseCond(int baseID, UpgradeEvent.UpgradeEventType upgradeEventType) {
        this.baseID = baseID;
        this.upgradeEventType = upgradeEventType;
    }

    /**
     * Returns the latched flag; it stays true once set.
     */
    public boolean checkCondition() {
        return condition;
    }

    /**
     * Touch input plays no part in this condition.
     */
    public void onTouchEvent(TouchEvent event) {

    }

    public void onEvent(Event e) {
        if (e instanceof UpgradeEvent) {
            UpgradeEvent upgradeEvent = (UpgradeEvent)e;
            if (upgradeEvent.getType() == upgradeEventType) {
                // The cast relies on events of this type carrying a Base; any other object would
                // throw ClassCastException.
                Base base = (Base)upgradeEvent.getPlaceableGameObject();
                if (base.getBaseID() == baseID) {
                    condition = true;
                }
            }
        }
    }
}
