/*
 * Draws a bordered rectangle whose fill follows a fill factor, with optional white text at its
 * top-left corner. update builds the scaled draw rectangle from the bar's own width and height
 * rather than from a sprite, and counts down any blink tint. draw then uses that rectangle, so
 * update has to run first in each frame.
 */
package de.melvono.games.nexusdefense.buildui;

import android.graphics.Color;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.gl.GLCanvas;
import de.melvono.games.nexusdefense.gl.GLFont;

/**
 * A Bar
 */
public class Bar extends Control {

    /**
     * Sizes are in unscaled units; draw multiplies them by scaleF.
     */
    private int width = 75;
    private int height = 75;

    private float fillFactor;
    private int linecolor = 0;
    private int fillcolor = 0;
    private String text;

    private GLFont font = Game.getGameRoot().gameResources.getTinyFont();

    public Bar(int x, int y) {
        super(x, y);
    }

    public void setFillFactor(float value) {
        fillFactor = value;
    }

    public void setLineColor(int color) {
        linecolor = color;
    }

    public void setFillColor(int color) {
        fillcolor = color;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public void update(long elapsedTime) {

        // Passing the bar's real size makes updateDrawRect set right and bottom as well; a size of
        // -1 would leave those edges unchanged.
        updateDrawRect(width,height);

        if(this.draggable != null && this.draggable.getVisibility()) {
            // Update Draggable
            draggable.update(elapsedTime);
        }

        if(spriteModifierTimeMs <= 0) {
            color = Color.WHITE;
        }
        else {
            spriteModifierTimeMs -= elapsedTime;
        }
    }

    @Override
    public void draw() {
        if(visibility) {

            // Width and height are scaled here from the unscaled fields rather than read back from
            // drawRect, and the fill factor and both colours are passed on unchanged.
            GLCanvas.drawRectWithBorder(drawRect.left, drawRect.top,
                    (int) (width * scaleF), (int) (height * scaleF), fillcolor, fillFactor, linecolor, 2);

            if (text != null) {
                font.print(text, drawRect.left, drawRect.top, Color.WHITE);
            }
        }
    }
}
