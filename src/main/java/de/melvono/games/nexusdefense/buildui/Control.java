/*
 * Base UI element that places itself at x and y relative to an interface rectangle. update turns
 * that position into a scaled screen rectangle, drawRect, and shifts it by the camera when
 * drawFixed is off. draw renders the normal or touched sprite into drawRect, and onTouchEvent
 * sends down, move and up actions to handlers that hit-test against it, so update must run before
 * draw and before touches are tested. A static slot shared by all controls records which draggable
 * the last accepted touch down claimed, and only that draggable follows later moves.
 */
package de.melvono.games.nexusdefense.buildui;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

import de.melvono.games.nexusdefense.gameobject.PlaceableGameObject;
import de.melvono.games.nexusdefense.gl.GLCamera;
import de.melvono.games.nexusdefense.gl.GLConfig;
import de.melvono.games.nexusdefense.gl.GLSprite;
import de.melvono.games.nexusdefense.gl.GLSystem;
import de.melvono.games.nexusdefense.gl.TouchEvent;
import de.melvono.games.nexusdefense.util.OnTouchEventReceiver;

public class Control {

    /**
     * Only gates the background sprite in draw; the draggable and the touch handling do not check
     * it.
     */
    protected boolean visibility;
    protected boolean foreground;
    protected Rect drawRect;
    /**
     * Origin offset added to x and y before scaling. setInterface sets it and also forwards it to
     * an existing draggable.
     */
    protected Rect rectInterface = new Rect();
    protected Draggable draggable;
    protected boolean highlightButton = false;
    public OnTouchEventReceiver onTouchListener;
    protected BuildUI.ClickMenu clickMenu;
    protected PlaceableGameObject.TowerTrapType towerTrapType;

    protected int x;
    protected int y;

    /**
     * The action, down or up, on which onTouchListener is called; moves never call it.
     */
    protected int touchType;

    protected GLSprite sprite;

    protected GLSprite spriteTouch;
    protected int spriteAtlasIndex;

    /**
     * time to show the modified sprite (change texture, change color, ...)
     */
    protected int spriteModifierTimeMs;

    /**
     * show texture touched / highlightButton
     */
    protected boolean showTouched = false;
    protected boolean forceShowTouched = false;
    protected boolean touchEventsEnabled = true;

    /**
     * When true, updateDrawRect rereads the scale factor each frame instead of keeping the one
     * read in the constructor.
     */
    protected boolean scalePosition = false;

    /**
     * Shared by every control: it holds the draggable of the control whose listener last accepted
     * a touch down, so a later move shows only that draggable.
     */
    protected static Draggable activeDraggable = null;

    /**
     * Resolution scale factor
     */
    protected float scaleF;

    protected GLCamera cam;

    protected int disabledColor = Color.argb(128, 128, 128, 128);
    /**
     * Tint passed to the sprite; update resets it to white once spriteModifierTimeMs has run out.
     */
    protected int color = Color.WHITE;

    /**
     * false if the coordinates are relative to the camera
     */
    protected boolean drawFixed = true;

    public Control(int x, int y) {
        drawRect = new Rect();
        visibility = true;
        foreground = true;
        this.x = x;
        this.y = y;
        this.draggable = null;
        this.onTouchListener = null;
        // The scale factor is read once here and changes later only if scalePosition is set or a
        // subclass reads it again.
        this.scaleF = GLConfig.getInstance().getScaleFactor();
        this.cam = GLSystem.getCamera();
    }

    public void setInterface(Rect rect) {
        rectInterface.set(rect);

        if(draggable != null) {
            draggable.setInterface(rect);
        }
    }

    public void setBackground(GLSprite sprite) {
        this.sprite = sprite;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void update(long elapsedTime) {

        int width;
        int height;

        // Without a sprite the size is -1, which tells updateDrawRect to leave right and bottom as
        // they were.
        if(sprite == null) {
            width = -1;
            height = -1;
        }
        else {
            width = sprite.getWidth();
            height = sprite.getHeight();
        }

        updateDrawRect(width, height);

        if(this.draggable != null && this.draggable.getVisibility()) {
            // Update Draggable
            draggable.update(elapsedTime);
        }

        // The tint stays while time remains. Example: setColorBlinking(red, 300) with 16 ms frames
        // counts down 300, 284 and on to -4, and the next update, finding a value at or below
        // zero, restores white.
        if(spriteModifierTimeMs <= 0) {
            color = Color.WHITE;
        }
        else {
            spriteModifierTimeMs -= elapsedTime;
        }
    }

    protected void updateDrawRect(int width, int height) {

        if(scalePosition) {
            scaleF = GLConfig.getInstance().getScaleFactor();
        }

        // Example: interface left 100, x 20, width 50 and scaleF 1.5 give left 180 and right 255
        // in screen pixels; each compound assignment truncates its product to int.
        drawRect.left = rectInterface.left + x;
        drawRect.top = rectInterface.top + y;
        if (width != -1) {
            drawRect.right = drawRect.left + width;
            drawRect.bottom = drawRect.top + height;
        }
        // Umrechnen der Koordinaten
        drawRect.left *= scaleF;
        drawRect.top *= scaleF;
        if (width != -1) {
            drawRect.right *= scaleF;
            drawRect.bottom *= scaleF;
        }

        // Controls placed in the world subtract the camera viewport origin, scaled the same way.
        if(!drawFixed) {
            updateAddCamera();
        }
    }

    protected void updateAddCamera() {
        // Add Camera
        drawRect.left -= cam.getViewport().left * scaleF;
        drawRect.top -= cam.getViewport().top * scaleF;
        drawRect.bottom -= cam.getViewport().top * scaleF;
        drawRect.right -= cam.getViewport().left * scaleF;
    }

    public void draw() {

        // Disabled controls draw in disabledColor, which overrides any blink tint.
        int c = color;

        if(!touchEventsEnabled) {
            c = disabledColor;
        }

        if (visibility) {

            if (sprite != null) {

                // The touch sprite is drawn while the control is pressed or forced, so
                // forceShowTouched needs a touch sprite to have been set.
                if (!showTouched && !forceShowTouched) {
                    sprite.draw(drawRect.left, drawRect.top,
                            drawRect.right - drawRect.left, drawRect.bottom - drawRect.top, 0, c);
                } else {
                    spriteTouch.draw(drawRect.left, drawRect.top,
                            drawRect.right - drawRect.left, drawRect.bottom - drawRect.top, 0, c);
                }
            }
        }

        // The draggable is drawn even when this control is hidden, as long as the draggable itself
        // is visible.
        if(this.draggable != null && this.draggable.getVisibility()) {
            draggable.draw();
        }
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    public boolean getVisibility() {
        return this.visibility;
    }

    public void forceShowTouched(boolean show) {
        forceShowTouched = show;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean getForeground() {
        return this.foreground;
    }

    public void setTouchBackground(GLSprite sprite) {
        spriteTouch = sprite;
    }

    public GLSprite getTouchBackground() {
        return spriteTouch;
    }

    /**
     * The draggable starts at this control's x and y and stays hidden until a move leaves the
     * control. The interface rectangle reaches it only through later setInterface calls.
     */
    public void setDraggable(GLSprite sprite, int radius, int deltaX, int deltaY) {
        draggable = new Draggable(x, y);
        draggable.setBackground(sprite);
        draggable.setVisibility(false);
        draggable.setRadius(radius);
        draggable.setDeltaX(deltaX);
        draggable.setDeltaY(deltaY);
    }

    public Draggable getDraggable() {
        return draggable;
    }

    public void scalePosition(boolean scale) {
        scalePosition = scale;
    }

    public void setOnClick(PlaceableGameObject.TowerTrapType towerTrapType, BuildUI.ClickMenu clickMenu) {
        this.towerTrapType = towerTrapType;
        this.clickMenu = clickMenu;
    }

    public void setOnTouchEvent(OnTouchEventReceiver onTouchListener) {
        this.onTouchListener = onTouchListener;
        // react on touch down by default
        this.touchType = MotionEvent.ACTION_DOWN;
    }

    public void setOnTouchEvent(OnTouchEventReceiver onTouchListener, int touchType) {
        this.onTouchListener = onTouchListener;
        this.touchType = touchType;
    }

    public void enableTouchEvents(boolean enabled) {
        touchEventsEnabled = enabled;
    }

    public boolean areTouchEventsEnabled() {
        return touchEventsEnabled;
    }

    public boolean onTouchEvent(TouchEvent event) {

        // Actions other than down, move and up, and any touch while touch events are disabled,
        // return false.
        Boolean ret = false;

        if(touchEventsEnabled) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ret = onTouchActionDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    ret = onTouchActionMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                    ret = onTouchActionUp(event);
                    break;
            }
        }

        return ret;
    }

    public Boolean wasTouchedOnControl(TouchEvent event) {

        // The edges are inclusive, and the test uses drawRect as the most recent update left it.
        if(event.getX() >= drawRect.left &&
           event.getX() <= drawRect.right &&
           event.getY() >= drawRect.top &&
           event.getY() <= drawRect.bottom) {
            return true;
        }
        else {
            return false;
        }
    }

    private Boolean onTouchActionDown(TouchEvent event) {

        Boolean ret = false;
        // Check if the user touched the control

        if (wasTouchedOnControl(event)) {

            if(spriteTouch != null) {
                showTouched = true;
            }

            // A hit on a control without a listener reports the touch as unhandled and leaves
            // activeDraggable alone.
            if (onTouchListener == null) {
                ret = false;
            }
            else {
                // Claims the shared slot for this control's draggable, which may be null, so moves
                // reaching other controls no longer show their draggables.
                activeDraggable = this.draggable;

                if(touchType == event.getAction()) {
                    onTouchListener.onTouchEvent(event);
                }

                ret = true;
            }
        }
        else {
            // A touch elsewhere hides this control's draggable and clears the shared slot, even
            // when another control had set it.
            if (draggable != null) {
                draggable.setVisibility(false);
                activeDraggable = null;
                showTouched = false;
            }

            ret = false;
        }

        return ret;
    }

    private Boolean onTouchActionMove(TouchEvent event) {

        Boolean ret = false;

        if (draggable != null) {

            // The draggable appears only after the finger leaves the control, and only if this
            // control's touch down claimed it.
            if(!wasTouchedOnControl(event)) {
                if(activeDraggable == draggable) {
                    draggable.setVisibility(true);
                    draggable.onActionMove(event);
                    ret = true;
                }
            }
        }

        return ret;
    }

    private Boolean onTouchActionUp(TouchEvent event) {

        Boolean ret;
        // A release that ends a drag is no click.
        boolean dragged = draggable != null && draggable.getVisibility();

        if(spriteTouch != null) {
            showTouched = false;
        }
        // A release always ends the drag, whether it lands on the control or not.
        if(draggable != null) {
            draggable.setVisibility(false);
            activeDraggable = null;
            showTouched = false;
        }

        if (wasTouchedOnControl(event)) {

            // A release inside the control calls the click menu with this control's tower or trap
            // type.
            if(clickMenu != null) {
                if(!dragged) {
                    clickMenu.onClick(towerTrapType);
                }
            }
            // touchType is 0 until a listener is set, and 0 equals ACTION_DOWN, so a control
            // without a listener never reaches this call on release.
            if(touchType == event.getAction()) {
                onTouchListener.onTouchEvent(event);
            }

            ret = true;
        }
        else {
            ret = false;
        }

        return ret;
    }

    public void setDisabledColor(int color) {
        disabledColor = color;
    }

    public int getDisabledColor() {
        return disabledColor;
    }

    public void setDrawFixed(boolean drawFixed) {
        this.drawFixed = drawFixed;
    }

    /**
     * Requires a draggable to exist; clears the shared slot the same way a touch outside the
     * control does.
     */
    public void hideDraggable() {
        draggable.setVisibility(false);
        activeDraggable = null;
        showTouched = false;
    }

    /**
     * Tints with blinkColor for timeMs milliseconds; update counts the time down and then restores
     * white.
     */
    public void setColorBlinking(int blinkColor, int timeMs) {
        color = blinkColor;
        spriteModifierTimeMs = timeMs;
    }
}
