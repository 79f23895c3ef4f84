/*
 * Follows a finger during a drag as a sprite centred on a grid-aligned point, with a circle
 * showing whether that spot can be built on. onActionMove turns the touch into grid-aligned world
 * coordinates, adds the camera offset and the configured deltas, and fires a scroll event. update
 * turns those world coordinates into a centred screen rectangle and colours the circle green or
 * red. The owning Control creates it hidden and shows it during moves.
 */
package de.melvono.games.nexusdefense.buildui;

import android.graphics.Color;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.events.UIScrollDownEvent;
import de.melvono.games.nexusdefense.gl.GLConfig;
import de.melvono.games.nexusdefense.gl.TouchEvent;

public class Draggable extends Control {

    /**
     * Unscaled offset that is multiplied by scaleF and subtracted from the touch's y before grid
     * alignment.
     */
    private static final int DISTANCE_TO_DRAGGABLE = 20;

    private UICircle circle;
    private int deltaX;
    private int deltaY;
    private UIScrollDownEvent uiScrollDownEvent = new UIScrollDownEvent();

    public Draggable(int x, int y) {
        super(x, y);
        circle = new UICircle(x, y);
        circle.setDrawFixed(false);
        circle.scalePosition(true);
    }

    public void setDeltaX(int x) {
        deltaX = x;
    }

    public void setDeltaY(int y) {
        deltaY = y;
    }

    public int getDeltaX() {
        return deltaX;
    }

    public int getDeltaY() {
        return deltaY;
    }

    public void setRadius(int radius) {
        circle.setRadius(radius);
    }

    public int getRadius() {
        return circle.getRadius();
    }

    public void onActionMove(TouchEvent event) {

        int newX;
        int newY;

        // Grid alignment works on dip coordinates, before the camera offset is added below.
        newX =  Game.getGameRoot().grid.alignX(event.getDipX());
        newY =  Game.getGameRoot().grid.alignY((int) (event.getDipY() - DISTANCE_TO_DRAGGABLE * scaleF));


        // only move while the touch is inside the viewport
        if(event.getX()/GLConfig.getInstance().getScreenScaleFactor() < GLConfig.getInstance().getViewportWidth() &&
           event.getY()/GLConfig.getInstance().getScreenScaleFactor() < GLConfig.getInstance().getViewportHeight() &&
           event.getX()/GLConfig.getInstance().getScreenScaleFactor() > 0.0f &&
           event.getY()/GLConfig.getInstance().getScreenScaleFactor() > 0.0f) {
            // Scrolle
            uiScrollDownEvent.setOnCompletion(null);
            Game.getGameRoot().eventSystem.fireEvent(uiScrollDownEvent);

            // The position is the aligned value plus the viewport origin plus the delta. Example:
            // aligned 64, viewport left 320 and deltaX 0 give world x 384.
            setX(newX);
            setY(newY);

            // Add Camera
            this.x += cam.getViewport().left;
            this.y += cam.getViewport().top;

            // Add Delta
            this.x += Math.round(deltaX);
            this.y += Math.round(deltaY);
        }
    }

    @Override
    public void update(long elapsedTime) {

        scaleF = GLConfig.getInstance().getScaleFactor();

        // A background sprite is required. Its size is scaled first so the rectangle is centred on
        // the scaled point.
        int width = (int)(sprite.getWidth() * scaleF);
        int height = (int) (sprite.getHeight() * scaleF);

        // Example: x 100, scaleF 2 and a 32-wide sprite give a width of 64 and left = 200 - 32 =
        // 168.
        drawRect.left =  (int)(x * scaleF) - width / 2;
        drawRect.top =  (int)(y * scaleF) - height / 2;
        drawRect.right = drawRect.left + width;
        drawRect.bottom = drawRect.top + height;

        // Draggable wollen wir immer relativ zum Viewport zeichnen
        updateAddCamera();

        updateCircle(elapsedTime);
    }

    private void updateCircle(long elapsedTime) {

        // The circle uses the same world point; the constructor set it to draw relative to the
        // camera and to reread the scale each frame.
        circle.x = x;
        circle.y = y;

        // Green when the grid allows building there and no game object occupies the point, red
        // otherwise; both colours are half transparent.
        if(Game.getGameRoot().grid.isBuildable(x, y) &&
           !Game.getGameRoot().gameObjectManager.isGameObjectAt(x, y)) {
            circle.setColor(Color.argb(128, 0, 90, 0));
        }
        else {
            // UIColor: Red
            circle.setColor(Color.argb(128, 90, 0, 0));
        }

        circle.update(elapsedTime);
    }

    public void draw() {

        if (visibility) {
            // Draggable
            super.draw();

            // Circle
            circle.draw();
        }
    }
}
