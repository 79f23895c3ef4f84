/*
 * Draws a coloured line between two points given in world coordinates. The setters convert each
 * point to screen pixels when they are called, scaling it and subtracting the camera viewport at
 * that moment, so the endpoints must be set again after the camera moves.
 */
package de.melvono.games.nexusdefense.buildui;

import de.melvono.games.nexusdefense.gl.GLCanvas;

/**
 * Line to draw
 */
public class Line extends Control {

    private int width;
    private int height;

    private int startX;
    private int startY;

    private int endX;
    private int endY;


    public Line() {
        super(0,0);
    }

    public void setWidth(int width) {
        // The width is scaled when it is set, so later changes to the scale factor do not affect
        // it.
        this.width = (int)(width * scaleF);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setStart(int x, int y) {
        startX = (int) (x * scaleF);
        startX = (int) (startX - cam.getViewport().left * scaleF);

        startY = (int) (y * scaleF);
        startY = (int) (startY - cam.getViewport().top * scaleF);
    }

    public void setEnd(int x, int y) {
        endX = (int) (x * scaleF);
        endX = (int) (endX - cam.getViewport().left * scaleF);

        endY = (int) (y * scaleF);
        endY = (int) (endY - cam.getViewport().top * scaleF);
    }

    @Override
    public void update(long elapsedTime) {

        // Only counts the blink time down; unlike Control, this update never resets the colour to
        // white.
        if(spriteModifierTimeMs > 0) {
            spriteModifierTimeMs -= elapsedTime;
        }
    }

    @Override
    public void draw() {
        if(visibility) {
            GLCanvas.drawLine(startX, startY, endX, endY, color, width);
        }
    }
}
