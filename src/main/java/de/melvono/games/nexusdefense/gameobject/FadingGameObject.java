package de.melvono.games.nexusdefense.gameobject;

import android.graphics.Color;

/**
 * A special type of <code>DrawableGameObject</code> which can roughly fading in and out. Meant to be subclassed by a real GameObject.
 */
public class FadingGameObject extends DrawableGameObject {

	/* Flags passed to the fade listener: fading up or fading down */
	public static final int FADE_UP_FLAG = 0;
	public static final int FADE_DOWN_FLAG = 1;

	private int fadeEffectTimeMs = 500;
	private int fadeMs = 0;
	private int fadePauseMs = 100;
	private int pauseMs = 0;
	private boolean fadingEnabled = true;
	private boolean fadeUpDownSwitch = false; // is set when fading up or down

	private GameObjectListener onFadeListener;

	/** A GameObject of this type should be derived and the sprite changed to the desired content */
	public FadingGameObject() {
		super();
	}

	@Override
	public void update(long elapsedTime) {
		super.update(elapsedTime);
		if (fadingEnabled) {
			pauseMs = (int) (pauseMs + elapsedTime);
			// pauseMs keeps growing during the fade. After the first full cycle fadePauseMs is
			// zeroed, so only the first cycle is delayed.
			if (pauseMs > fadePauseMs) {
				fadeMs = (int) (fadeMs + elapsedTime);

				int newA;
				if (fadeMs < fadeEffectTimeMs / 2) {
					// The switch makes each listener event fire once per half cycle.
					if (onFadeListener != null && fadeUpDownSwitch == false) {
						onFadeListener.onEvent(this, FADE_UP_FLAG);
						fadeUpDownSwitch = true;
					}
					newA = (int) (((float) fadeMs / (fadeEffectTimeMs / 2)) * 255f);
					newA = Math.min(255, newA); // clamp to 255
					changeAlpha(newA);
				} else {
					if (onFadeListener != null && fadeUpDownSwitch == true) {
						onFadeListener.onEvent(this, FADE_DOWN_FLAG);
						fadeUpDownSwitch = false;
					}
					if (fadeMs < fadeEffectTimeMs) {
						// For example, with 500 ms and fadeMs at 375: 125/250*255=127, so alpha is
						// 128.
						newA = (int) (((float) (fadeMs - (fadeEffectTimeMs / 2)) / (fadeEffectTimeMs / 2)) * 255f);
						newA = Math.max(0, 255 - newA); // clamp to zero
						changeAlpha(newA);
					} else {
						// Alpha is not set on this frame, so it keeps the last fade-down value
						// until the next cycle.
						fadeMs = 0;
						fadePauseMs = 0;
						pauseMs = 0;
					}
				}
			}
		} else {
			// Disabling the fade restarts the cycle but leaves the current alpha in place.
			pauseMs = 0;
			fadeMs = 0;
		}
	}

	/**
	 * Only alpha is replaced; red, green and blue of the current colour are kept.
	 */
	private void changeAlpha(int alpha) {
		int c = getColor();
		int r = Color.red(c);
		int g = Color.green(c);
		int b = Color.blue(c);

		setColor(Color.argb(alpha, r, g, b));
	}

	/**
	 * Changes the fading effect time of the GameObject
	 * 
	 * @param fadeEffectTimeMs
	 *            time in ms the effect of fading up and down is in progress
	 */
	public void setFadeEffectTimeMs(int fadeEffectTimeMs) {
		setFadeEffectTimeMs(fadeEffectTimeMs, true);
	}

	/**
	 * Changes the fading effect time of the GameObject
	 * 
	 * @param fadeEffectTimeMs
	 *            time in ms the effect of fading up and down is in progress
	 * @param initialStateVisible
	 *            if true, the GameObjects initial state is visible (without a fading effect)
	 */
	public void setFadeEffectTimeMs(int fadeEffectTimeMs, boolean initialStateVisible) {
		this.fadeEffectTimeMs = fadeEffectTimeMs;
		if (initialStateVisible) {
			// Starting at the midpoint puts the first frame into the fade-down half, near full
			// alpha. When initialStateVisible is false, fadeMs keeps its current value.
			this.fadeMs = fadeEffectTimeMs / 2;
		}
	}

	/**
	 * @return The current time the effect of fading up and down is in progress
	 */
	public int getFadeEffectTimeMs() {
		return fadeEffectTimeMs;
	}

	/**
	 * Sets a pause between the fading effects in ms
	 * 
	 * @param fadePauseMs
	 *            time in ms between effects
	 */
	public void setFadePauseMs(int fadePauseMs) {
		this.fadePauseMs = fadePauseMs;
	}

	/** @return A pause between fading effects in ms */
	public int getFadePauseMs() {
		return this.fadePauseMs;
	}

	/**
	 * Enables the effect of fading up and down
	 * 
	 * @param fadingEnabled
	 *            whether the effects fading should be enable
	 */
	public void setFadingEnabled(boolean fadingEnabled) {
		this.fadingEnabled = fadingEnabled;
	}

	/** @return whether the effect of fading is active or not */
	public boolean isFadingEnabled() {
		return fadingEnabled;
	}

	/**
	 * Sets the listener which will be triggered when the event starts fading up/down. <code>eventType</code> is either <code>FADE_UP_FLAG</code> or <code>FADE_DOWN_FLAG</code>
	 * 
	 * @param onFadeListener
	 *            the listener
	 */
	public void setOnFadeListener(GameObjectListener onFadeListener) {
		this.onFadeListener = onFadeListener;
	}

}
