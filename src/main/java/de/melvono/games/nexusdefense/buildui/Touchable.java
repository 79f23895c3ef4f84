package de.melvono.games.nexusdefense.buildui;

/**
 * This class is used if you need to check for touch events without any draw output
 * Attentions uses following properties of Control:
 * visibility, foreground, drawRect, update(), and OnTouchEvent() only
 */
public class Touchable extends Control {

    public Touchable(int x, int y) {
        super(x,y);
    }

    /**
     * Draws nothing, but touches still hit-test against drawRect.
     */
    public void draw() {

    }
}
