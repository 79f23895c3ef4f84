/*
 * Plain Control; every touch and draw behaviour comes from Control.
 */
package de.melvono.games.nexusdefense.buildui;

/**
 * A Button
 */
public class Button extends Control {

    public Button(int x, int y) {
        super(x, y);
    }
}
