package de.melvono.games.nexusdefense.gameobject;

import android.graphics.Color;
import android.graphics.Rect;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.gl.GLAnimation;
import de.melvono.games.nexusdefense.gl.GLCanvas;
import de.melvono.games.nexusdefense.gl.GLConfig;
import de.melvono.games.nexusdefense.gl.GLFont;
import de.melvono.games.nexusdefense.gl.GLSprite;
import de.melvono.games.nexusdefense.gl.GLSystem;

/**
 * The base class for every visible GameObject.
 */
public class DrawableGameObject extends GameObject {
	/**
	 * boundingBox is in world units for collision tests; drawRect is in screen pixels after
	 * scaling and camera offset.
	 */
	protected Rect boundingBox;
	protected Rect drawRect;
	protected Rect cameraRect;
	protected boolean isDrawingBoundingBox;
	private GLSprite sprite;
	private float rotation;

	// origin offset used for drawing, Integer.MAX_VALUE if none was set
	private int originX = Integer.MAX_VALUE;
	private int originY = Integer.MAX_VALUE;
	private GameObjectManager.DrawingLayerType drawingLayerType = GameObjectManager.DrawingLayerType.ABOVEALL;
	private boolean isAnimated;
	private GLAnimation animation;
	private int color = Color.WHITE;
	// the color which will be set once the timed coloring has ended
	private int afterTimedColor = Color.WHITE;
	// the remaining time in ms the object will be timed colored
	private long currentTimedColorTimeMs = 0;
	// if the object is currently timedColored (set timedColor())
	private boolean isTimedColoring = false;
	// the color used while timed coloring
	private int timedColor;
	// interval between alternating the color for this object
	private long blinkTime = 0;
	private long savedBlinkTime = 0;
	// if the draw method should draw this object on screen. its will still be updated.
	private boolean isVisible;
	/**
	 * Stays -1 until a sprite, an animation or setWidth()/setHeight() supplies a size.
	 */
	private int width = -1;
	private int height = -1;
	// a caption which will be drawn just below the object, or null
	private StringBuilder caption = null;

	public DrawableGameObject() {
		super();
		this.x = 0;
		this.y = 0;
		this.isVisible = true;
		initialize();
	}

	/**
	 * The rects are created before reset() because reset() writes into their fields.
	 */
	private void initialize() {
		drawRect = new Rect();
		boundingBox = new Rect();
		reset();
	}

	/**
	 * Origin, width, height and the timed-colouring state are not touched here, so they survive a
	 * reset.
	 */
	public void reset() {
		super.reset();
		boundingBox.left = 0;
		boundingBox.right = 0;
		boundingBox.top = 0;
		boundingBox.bottom = 0;
		drawRect.left = 0;
		drawRect.right = 0;
		drawRect.top = 0;
		drawRect.bottom = 0;
		sprite = null;
		isAnimated = false;
		animation = null;
		isDrawingBoundingBox = false;
		rotation = 0;
		drawingLayerType = GameObjectManager.DrawingLayerType.ABOVEALL;
		color = Color.WHITE;
		isVisible = true;
		caption = null;
	}

	/**
	 * cameraRect is only assigned here, so draw() and isInsideCamera() need at least one update()
	 * first. The camera must be read before updateDrawRect(), which subtracts its offset.
	 */
	public void update(long elapsedTime) {
		if (isTimedColoring) {
			currentTimedColorTimeMs -= elapsedTime;
			blinkTime -= elapsedTime;
			// The blink alternates between timedColor and WHITE, not the colour held before
			// blinking. The interval restarts from the saved value and drops any overshoot.
			if (blinkTime <= 0) {
				if (getColor() == timedColor) {
					setColor(Color.WHITE);
				} else {
					setColor(timedColor);
				}
				blinkTime = savedBlinkTime;
			}
			// When time runs out, afterTimedColor replaces whichever blink phase was showing.
			if (currentTimedColorTimeMs <= 0) {
				isTimedColoring = false;
				setColor(afterTimedColor);
			}
		}
		if (isAnimated)
			animation.update(elapsedTime);
		cameraRect = GLSystem.getCamera().getViewport();
		updateBoundingBox(width, height);
		updateDrawRect(width, height);
	}

	/**
	 * Updates the boundingBox, which is rectangle used for collision testing
	 * 
	 * @param width
	 *            the desired width of the rect, can be equal or lower than a sprites width
	 * @param height
	 *            the desired height of the rect, can be equal or lower than a sprites height
	 */
	protected void updateBoundingBox(int width, int height) {
		// The box is centred on x, y. For example, x=100 and width=33 give left 84 and right 117,
		// so an odd size puts the extra pixel on the right.
		boundingBox.left = x - width / 2;
		boundingBox.top = y - height / 2;
		boundingBox.right = boundingBox.left + width;
		boundingBox.bottom = boundingBox.top + height;
	}

	/**
	 * Updates the drawRectangle, which is the coordinates, where the sprite will be drawn
	 */
	protected void updateDrawRect(int width, int height) {
		// World position and size are scaled to display pixels, then the scaled camera offset is
		// subtracted. For example, scale 1.5, x=100, width 32 and camera.left 20 give left
		// 150-24-30=96 and right 144.
		float scaleF = GLConfig.getInstance().getScaleFactor();
		int scaledX = (int) (x * scaleF);
		int scaledY = (int) (y * scaleF);
		int scaledWidth = (int) (width * scaleF);
		int scaledHeight = (int) (height * scaleF);
		int scaledHalfWidth = scaledWidth / 2;
		int scaledHalfHeight = scaledHeight / 2;
		int displayCameraPosX = (int) (cameraRect.left * scaleF);
		int displayCameraPosY = (int) (cameraRect.top * scaleF);
		drawRect.left = scaledX - scaledHalfWidth - displayCameraPosX;
		drawRect.top = scaledY - scaledHalfHeight - displayCameraPosY;
		// Both origin coordinates must be set; if either is still MAX_VALUE, no shift is applied.
		if (originX != Integer.MAX_VALUE && originY != Integer.MAX_VALUE) {
			// This rounds, while scaledHalfWidth truncates, so an odd scaled width shifts by one
			// more pixel than its truncated half.
			drawRect.left += Math.round((width * scaleF) / 2f) - originX;
			drawRect.top += Math.round((height * scaleF) / 2f) - originY;
		}
		// The size comes from the unshifted values, so an origin only moves the rect and never
		// resizes it.
		drawRect.right = drawRect.left + scaledWidth;
		drawRect.bottom = drawRect.top + scaledHeight;
	}

	/**
	 * @return the boundingBox, which is rectangle used for collision testing
	 */
	public Rect getBoundingBox() {
		return boundingBox;
	}

	/**
	 * Will be called before the drawing layer draws its objects. Can be overridden.
	 */
	public void preLayerDraw() {
	}

	/**
	 * <b>Do not override this method, override preLayerDraw() or postLayerDraw() instead.</b> The base draw method of every GameObject.
	 */
	protected final void draw() {
		if (isVisible) {
			// Only the sprite or animation is culled. The caption and bounding box below are drawn
			// whenever the object is visible.
			if (isInsideCamera(this.width, this.height)) { // Only draw game objects which are inside the camera of the viewport.
				// The drawn size is the scaled screen size taken from drawRect, not width/height.
				int drawWidth = drawRect.right - drawRect.left;
				int drawHeight = drawRect.bottom - drawRect.top;

				// The animation takes precedence over the sprite. It is drawn whenever it is
				// non-null, even after setAnimated(false), which only stops it from advancing.
				if (animation != null) {
					if (originX != Integer.MAX_VALUE && originY != Integer.MAX_VALUE) { // If an origin is set
						animation.draw(drawRect.left, drawRect.top, drawWidth, drawHeight, rotation, color, originX, originY);
					} else {
						animation.draw(drawRect.left, drawRect.top, drawWidth, drawHeight, rotation, color);
					}
				} else if (sprite != null) {
					if (originX != Integer.MAX_VALUE && originY != Integer.MAX_VALUE) { // If an origin is set
						sprite.draw(drawRect.left, drawRect.top, drawWidth, drawHeight, rotation, color, originX, originY);
					} else {
						sprite.draw(drawRect.left, drawRect.top, drawWidth, drawHeight, rotation, color);
					}
				}
			}
			// draw the caption text, if one was set with setCaption()
			if (caption != null) {
				// The caption is measured every frame and centred horizontally under drawRect,
				// starting at its bottom edge. The local width hides the field.
				GLFont font = Game.getGameRoot().gameResources.getTinyFont();
				int width = font.measureText(caption);
				font.print(caption, drawRect.left + drawRect.width() / 2 - width / 2, drawRect.bottom, Color.WHITE);
			}
			// draw the bounding box if enabled
			if (isDrawingBoundingBox)
				drawBoundingBox();
		}
	}

	/**
	 * Will be called after the drawing layer has drawn its objects. Can be overridden.
	 */
	public void postLayerDraw() {
	}

	/** Draws the bounding box, which is usually used for collision testing */
	public void drawBoundingBox() {
		// The outline uses drawRect (screen space), so it shows the draw area, including any
		// origin shift, rather than boundingBox.
		GLCanvas.drawRectWithBorder(drawRect.left, drawRect.top, drawRect.right - drawRect.left, drawRect.bottom - drawRect.top, 0, 1f, Color.RED, 1);
	}

	/**
	 * Is this gameobject currently inside the camera viewport rect?
	 * 
	 * @param width
	 *            the width to check for - can be equal or lower than a sprite
	 * @param height
	 *            the height to check for - can be equal or lower than a sprite
	 * @return if this object is inside the camera rectangle.
	 */
	public boolean isInsideCamera(int width, int height) {
		// The test uses world coordinates and the full width/height on each side, so anything
		// within one size of the viewport edge counts as inside.
		return (x + width) > cameraRect.left && (x - width) < cameraRect.right && (y - height) < cameraRect.bottom && (y + height) > cameraRect.top;
	}

	/**
	 * Sets if this object should be drawn.
	 * 
	 * @param isVisible
	 *            whether it should be drawn
	 */
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	/**
	 * @return true, if this object will be drawn to screen.
	 */
	public boolean isVisible() {
		return isVisible;
	}

	/**
	 * Sets the rectangle where the object will be drawn to the screen. Will be calculated automatically by updateDrawRect().
	 * 
	 * @param r
	 *            the rectangle
	 */
	public void setDrawRect(Rect r) {
		// The given rect is kept, and updateDrawRect() overwrites its fields on every update.
		this.drawRect = r;
	}

	/**
	 * @return the rectangle where the object is drawn to the screen
	 */
	public Rect getDrawRect() {
		// Returns the live instance, which is rewritten on every update.
		return drawRect;
	}

	/**
	 * Enable or disable the bounding box
	 * 
	 * @param isDrawingBoundingBox
	 *            if true, the bounding box will be drawn
	 */
	public void setDrawingBoundingBox(boolean isDrawingBoundingBox) {
		this.isDrawingBoundingBox = isDrawingBoundingBox;
	}

	/**
	 * @return true if the bounding box will be drawn
	 */
	public boolean isDrawingBoundingBox() {
		return isDrawingBoundingBox;
	}

	/**
	 * Sets the sprite to draw.
	 * 
	 * @param texture
	 *            the sprite
	 */
	public void setSprite(GLSprite texture) {
		// A null sprite leaves the animation and size untouched. A non-null sprite replaces the
		// animation and overwrites width/height with its own size.
		if (texture != null) {
			isAnimated = false;
			animation = null;
			setWidth(texture.getWidth());
			setHeight(texture.getHeight());
		}
		this.sprite = texture;
	}

	/**
	 * @return the sprite used for drawing
	 */
	public GLSprite getSprite() {
		return sprite;
	}

	/**
	 * Sets the rotation of the object
	 * 
	 * @param rotation
	 *            the rotation in degrees
	 */
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	/**
	 * @return the rotation in degrees
	 */
	public float getRotation() {
		return rotation;
	}

	/**
	 * Sets if this object is animated
	 * 
	 * @param isAnimated
	 *            whether the animation should be drawn
	 */
	public void setAnimated(boolean isAnimated) {
		// If this is enabled without an animation set, update() dereferences a null animation.
		this.isAnimated = isAnimated;
	}

	/**
	 * @return true if this object is animated (animation was set with setAnimation())
	 */
	public boolean isAnimated() {
		return isAnimated;
	}

	/**
	 * Sets the animation to draw. Will also set the animated flag
	 * 
	 * @param animation
	 *            the animation
	 */
	public void setAnimation(GLAnimation animation) {
		// A null argument only stops advancing; the previous animation stays set and draw() still
		// renders it.
		if (animation == null) {
			this.isAnimated = false;
		} else {
			this.sprite = null;
			this.animation = animation;
			this.isAnimated = true;
			// The size is taken from the collection's tile size and replaces any earlier
			// setWidth()/setHeight().
			setWidth(animation.getCollection().getTileWidth());
			setHeight(animation.getCollection().getTileHeight());
		}
	}

	/**
	 * @return the animation which draws to the screen
	 */
	public GLAnimation getAnimation() {
		return animation;
	}

	/**
	 * Sets the layer where it this should be drawn. Possible draw layers are defined in <code>GameObjectManager.DrawingLayerType</code>
	 * 
	 * @param type
	 *            the layer
	 */
	public void setDrawingLayerType(GameObjectManager.DrawingLayerType type) {
		this.drawingLayerType = type;
	}

	/**
	 * @return the type of drawing layer this object is drawn on
	 */
	public GameObjectManager.DrawingLayerType getDrawLayerType() {
		return drawingLayerType;
	}

	/** Sets the color this object will get while drawing. */
	public void setColor(int color) {
		this.color = color;
	}

	/** @return the color this object will get while drawing. */
	public int getColor() {
		return color;
	}

	/**
	 * Sets the object color blinking for a certain time interval
	 * 
	 * @param timedColor
	 *            the color to blink
	 * @param millis
	 *            the time in ms over which the object should blink
	 * @param blinkTime
	 *            the interval in ms for blinking
	 */
	public void setBlinkColor(int timedColor, long millis, long blinkTime) {
		// Blinking always ends on WHITE.
		this.afterTimedColor = Color.WHITE;
		this.currentTimedColorTimeMs = millis;
		this.isTimedColoring = true;
		this.blinkTime = blinkTime;
		this.savedBlinkTime = blinkTime;
		this.timedColor = timedColor;
	}

	/**
	 * Sets the object color for a certain time interval
	 * 
	 * @param color
	 *            the color
	 * @param time
	 *            the time interval in ms
	 */
	public void setColor(int color, long time) {
		setColor(color, Color.WHITE, time);
	}

	/**
	 * Sets the object color for a certain time interval and sets afterwards another color
	 * 
	 * @param color
	 *            the color
	 * @param afterColor
	 *            the color set after time
	 * @param time
	 *            the time interval in ms
	 */
	public void setColor(int color, int afterColor, long time) {
		setColor(color);
		this.afterTimedColor = afterColor;
		this.currentTimedColorTimeMs = time;
		// The blink interval spans the whole time, so the colour holds instead of blinking.
		this.blinkTime = time;
		this.isTimedColoring = true;
	}

	/**
	 * Sets a text which will be drawn just below the object
	 * 
	 * @param caption
	 *            the text
	 */
	public void setCaption(StringBuilder caption) {
		// The builder is held rather than copied, so later edits show on the next frame.
		this.caption = caption;
	}

	/** @return the current text which will be drawn just under the object, or null if none was set */
	public StringBuilder getCaption() {
		return caption;
	}

	/** Sets the origin point, from which the origin is at the center of the object. The drawpoint will be adjusted accordingly. */
	public void setOrigin(int originX, int originY) {
		float scaleF = GLConfig.getInstance().getScaleFactor();
		// the origin is halved and scaled to display size
		this.originX = (int) (originX * 0.5f * scaleF);
		this.originY = (int) (originY * 0.5f * scaleF);
	}

	/** @return The x, y of the origin or Integer.MAX_VALUE, if none was set */
	public int getOriginX() {
		return originX;
	}

	public int getOriginY() {
		return originY;
	}

	/** Resets the origin to not used */
	public void resetOrigin() {
		// MAX_VALUE is the "no origin" marker checked in updateDrawRect() and draw().
		originX = Integer.MAX_VALUE;
		originY = Integer.MAX_VALUE;
	}

	/** Sets the width of this object for collision detection and drawing (in some animation there can be a difference) */
	public void setWidth(int width) {
		this.width = width;
	}

	/** @return the width of this object, which is used for collision detection and drawing */
	public int getWidth() {
		return width;
	}

	/** Sets the height of this object for collision detection and drawing (in some animation there can be a difference) */
	public void setHeight(int height) {
		this.height = height;
	}

	/** @return the height of this object, which is used for collision detection and drawing */
	public int getHeight() {
		return height;
	}

}
