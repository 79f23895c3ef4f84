/*
 * Draws a filled circle of a given radius and colour at a point offset by the interface rectangle.
 * update computes the scaled top-left corner and a bounding square, and it subtracts the camera
 * viewport whether or not drawFixed is set.
 */
package de.melvono.games.nexusdefense.buildui;

import android.graphics.Rect;

import de.melvono.games.nexusdefense.gl.GLCanvas;
import de.melvono.games.nexusdefense.gl.GLConfig;

/**
 * A filled circle with a radius and a color.
 */
public class UICircle extends Control
{
    private int radius = 100;

    /**
     * Shadows Control.color, so Control's blink tint and white reset never change this value.
     */
    private int color;

    public UICircle(int x, int y) {
        super(x,y);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return radius;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    @Override
    public void update(long elapsedTime) {

        if(scalePosition) {
            scaleF = GLConfig.getInstance().getScaleFactor();
        }

        // The interface offset is scaled separately and added after truncation. Example: x 10,
        // interface left 5 and scaleF 1.5 give 15 + 7.5, stored as 22.
        drawRect.left = (int)(x * scaleF);
        drawRect.top = (int)(y * scaleF);

        drawRect.left  += rectInterface.left * scaleF;
        drawRect.top += rectInterface.top* scaleF;

        drawRect.right = (int) (drawRect.left + radius * scaleF);
        drawRect.bottom = (int) (drawRect.top + radius * scaleF);

        updateAddCamera();
    }

    @Override
    public void draw() {
        // Only left, top and the scaled radius reach the canvas.
        if (visibility) {
            GLCanvas.drawBitmapCircle(drawRect.left, drawRect.top, (int)(radius * scaleF), color);
        }
    }
}
