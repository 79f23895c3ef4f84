/*
 * Prints a string in white at the top-left corner of the control's draw rectangle, using the tiny
 * font unless another font is set.
 */
package de.melvono.games.nexusdefense.buildui;

import android.graphics.Color;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.gl.GLFont;
import de.melvono.games.nexusdefense.gl.TouchEvent;

/**
 * A text label
 */
public class Text extends Control {

    private String text;

    private GLFont font = Game.getGameRoot().gameResources.getTinyFont();

    public Text(int x, int y) {
        super(x, y);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setFont(GLFont font) {
        this.font = font;
    }

    /**
     * Always returns false and skips Control's touch handling, including any listener or click
     * menu.
     */
    public boolean onTouchEvent(TouchEvent event) {
        // Pass Event
        return false;
    }

    @Override
    public void draw() {
        // drawRect comes from Control.update, so update must run before the text appears in place.
        if(visibility && text != null) {
            font.print(text, drawRect.left, drawRect.top, Color.WHITE);
        }
    }
}
