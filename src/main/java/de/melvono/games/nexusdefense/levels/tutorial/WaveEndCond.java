/*
 * Success condition that latches true on the first WaveEndEvent it receives, whichever wave ended,
 * and stays true.
 */
package de.melvono.games.nexusdefense.levels.tutorial;

import de.melvono.games.nexusdefense.events.Event;
import de.melvono.games.nexusdefense.events.WaveEndEvent;
import de.melvono.games.nexusdefense.gl.TouchEvent;

/**
 * Waiting for the end of a wave.
 */
public class WaveEndCond implements SuccessCondition {

    private boolean condition = false;

    public boolean checkCondition() {
        return condition;
    }

    public void onTouchEvent(TouchEvent event) {

    }

    /**
     * Any WaveEndEvent sets the flag; other events are ignored.
     */
    public void onEvent(Event e) {
        if (e instanceof WaveEndEvent) {
            condition = true;
        }
    }
}
