/*
 * Plays a frame sequence from a sprite collection, advancing one frame per timer tick and drawing
 * the current frame shifted by a scaled offset. The constructors fix the frame range and build the
 * timer. start or start(cycles) starts it and sets the play count, and update feeds it elapsed
 * time. The tick listener advances, wraps or stops playback, and stop fires the end callback.
 */
package de.melvono.games.nexusdefense.gl;

import android.graphics.Color;

import de.melvono.games.nexusdefense.util.OnTimerTickListener;
import de.melvono.games.nexusdefense.util.Timer;

public class GLAnimation extends GLDrawable {

	/**
	 * Fired from stop(), both when a finite cycle count runs out and when stop() is called
	 * directly.
	 */
	public interface Callback {
		public void onAnimationEnd();
	}

	/**
	 * Fired after each single-frame advance.
	 */
	public interface CallbackFrame {
		public void onNextFrame();
	}

	private GLFixedSpriteCollection collection;
	// num of cycles to be played, -1 means infinite
	private int cycles;
	private int currentFrame;
	/**
	 * Ticks keep incrementing while currentFrame <= endFrame, so the last frame shown is endFrame
	 * + 1.
	 */
	private int endFrame;
	private Timer timer;
	/**
	 * Holds the frame count minus one, which is the last frame index.
	 */
	private int numFrames;
	private int interval;
	// delta values offset the position the animation is drawn at
	private int deltaX = 0;
	private int deltaY = 0;
	private float scaleF = GLConfig.getInstance().getScaleFactor();

	private Callback callback;
	private CallbackFrame callbackFrame;

	/**
	 * Example: a collection with 5 frames gives numFrames 4 and endFrame 3, so frames 0 through 4
	 * are shown before wrapping.
	 */
	public GLAnimation(GLFixedSpriteCollection collection, int interval) {
		this.collection = collection;
		this.interval = interval;

		numFrames = collection.getFrameCount() - 1;
		currentFrame = 0;
		endFrame = numFrames - 1;
		createTimer();
	}

	/**
	 * The numFrames argument can cover fewer frames than the collection holds.
	 */
	public GLAnimation(GLFixedSpriteCollection collection, int numFrames,
			int interval) {
		this.collection = collection;
		this.interval = interval;

		this.numFrames = numFrames - 1;
		currentFrame = 0;
		this.endFrame = this.numFrames - 1;
		createTimer();
	}

	public GLAnimation(GLFixedSpriteCollection collection, int numFrames,
			int interval, int startFrame) {
		this.collection = collection;
		this.interval = interval;

		this.numFrames = numFrames - 1;
		// startFrame applies only to the first pass; every wrap returns to frame 0.
		currentFrame = startFrame;
		this.endFrame = this.numFrames - 1;
		createTimer();
	}

	/**
	 * The timer is built once; later interval changes go through setInterval.
	 */
	private void createTimer() {
		timer = new Timer(interval, new OnTimerTickListener() {
			@Override
			public void onTimerTick(Timer t) {
				if (currentFrame <= endFrame) {
					currentFrame++;
					if (callbackFrame != null) {
						callbackFrame.onNextFrame();
					}
				} else {
					// With a finite count, each tick past the last frame decrements cycles and wraps
					// back to frame 0. stop() runs when cycles is 1, keeping the last frame.
					if (cycles != -1) {
						if (cycles == 1) {
							stop();
						} else {
							cycles--;
							currentFrame = 0;
						}
					} else {
						// Infinite play (cycles == -1) always wraps back to frame 0. The frame
						// callback is not fired for the wrap.
						currentFrame = 0;
					}
				}
			}
		});
	}

	@Override
	public void draw(int x, int y, int width, int height, float angle,
			int color, int originX, int originY) {
		// deltaX and deltaY shift every draw overload equally.
		collection.spriteAt(currentFrame).draw(x + deltaX, y + deltaY, width,
				height, angle, color, originX, originY);
	}

	@Override
	public void draw(int x, int y, int width, int height, float angle, int color) {
		collection.spriteAt(currentFrame).draw(x + deltaX, y + deltaY, width,
				height, angle, color);
	}

	@Override
	public void draw(int x, int y, int width, int height, float angle) {
		collection.spriteAt(currentFrame).draw(x + deltaX, y + deltaY, width,
				height, angle, Color.WHITE);
	}

	@Override
	public void draw(int x, int y, int width, int height) {
		// With no angle or color given, the frame is drawn unrotated with a white mask.
		collection.spriteAt(currentFrame).draw(x + deltaX, y + deltaY, width,
				height, 0, Color.WHITE);
	}

	/**
	 * The timer only receives time here, so frames advance only as often as update is called.
	 */
	public void update(long elapsedTime) {
		timer.update(elapsedTime);
	}

	public void start() {
		// Starting does not rewind currentFrame; reset() does that.
		timer.start();
		cycles = -1;
	}

	public void start(int cycles) {
		timer.start();
		this.cycles = cycles;
	}

	public void stop() {
		timer.stop();
		if (callback != null) {
			callback.onAnimationEnd();
		}
	}

	public void setDeltaX(float f) {
		// The offset is scaled by the config scale factor read at construction. Example: scaleF
		// 1.5 and f 3 give 4.5, which rounds to 5.
		deltaX = Math.round((scaleF * f));
	}

	public void setDeltaY(float f) {
		deltaY = Math.round((scaleF * f));
	}

	/**
	 * cycles is left as it was.
	 */
	public void reset() {
		timer.reset();
		currentFrame = 0;
	}

	public void setFrame(int frame) {
		// No bounds check: draw hands this value straight to spriteAt.
		currentFrame = frame;
	}

	public int getFrame() {
		return currentFrame;
	}

	/**
	 * Also hands the new interval to the running timer.
	 */
	public void setInterval(int interval) {
		this.interval = interval;
		timer.setInterval(interval);
	}

	public int getInterval() {
		return this.interval;
	}

	public void setCollection(GLFixedSpriteCollection collection) {
		// numFrames and endFrame keep the values from the constructor.
		this.collection = collection;
	}

	public GLFixedSpriteCollection getCollection() {
		return collection;
	}

	public void setCallback(GLAnimation.Callback callback) {
		this.callback = callback;
	}

	public GLAnimation.Callback getCallback() {
		return callback;
	}

	public void setCallbackFrame(GLAnimation.CallbackFrame callbackFrame) {
		this.callbackFrame = callbackFrame;
	}

	public GLAnimation.CallbackFrame getCallbackFrame() {
		return callbackFrame;
	}

	public void setEndFrame(int endFrame) {
		// Example: setEndFrame(2) plays frames 0 to 3, then wraps.
		this.endFrame = endFrame;
	}

	public int getEndFrame() {
		return endFrame;
	}

	@Override
	public int getHeight() {
		// Size comes from the collection's tile size, ignoring the delta offset.
		return collection.getTileHeight();
	}

	@Override
	public int getWidth() {
		return collection.getTileWidth();
	}
}
