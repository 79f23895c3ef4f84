package de.melvono.games.nexusdefense.gl;

/**
 * this class provides the batching functionality and is designed to be used
 * exclusively by the GLSprite class!
 * 
 */
public class GLSpriteBatch {
	/**
	 * One static flag for the whole program, so only one batch can be open at a time.
	 */
	private static boolean isBatching = false;

	/**
	 * begins the batching internally
	 */
	public static void begin() {
		GLJNIMappings.GLSpriteBatchBegin();
		isBatching = true;
	}

	/**
	 * draws the given sprite, rotated about its center
	 */
	public static void draw(GLSprite sprite, int x, int y, int w,
			int h, float angle, int color) {
		if (isWithinViewport(x, y, w, h)) {
			final float[] uv = sprite.getUVCoords();
			GLJNIMappings.GLSpriteBatchDraw(sprite.getTexture()
					.getHWTextureId(), x, y, w, h, angle, uv[0], uv[1],
					uv[2], uv[3], color, w / 2, h / 2);
		}
	}

	/**
	 * draws the given sprite, rotated about the given origin
	 */
	public static void draw(GLSprite sprite, int x, int y, int w,
			int h, float angle, int color, int originX,
			int originY) {
		if (isWithinViewport(x, y, w, h)) {
			final float[] uv = sprite.getUVCoords();
			GLJNIMappings.GLSpriteBatchDraw(sprite.getTexture()
					.getHWTextureId(), x, y, w, h, angle, uv[0], uv[1],
					uv[2], uv[3], color, originX, originY);
		}
	}

	/**
	 * flushes the current buffer to the GPU and invalidates the buffer so that
	 * it can pick up new draw calls for the next frame render
	 */
	public static void flush() {
		// Outside a batch this does nothing. Inside one it ends and restarts the batch, so
		// isBatching stays true.
		if (isBatching) {
			end();
			begin();
		}
	}

	/**
	 * ends the batch and draws all sprites accordingly
	 */
	public static void end() {
		GLJNIMappings.GLSpriteBatchEnd();
		isBatching = false;
	}

	/**
	 * returns if we are currently batching, to be used when drawing sprites
	 * outside of sprite batching and avoiding nesting of sprite batching
	 * 
	 * @return isBatching
	 */
	public static boolean isBatching() {
		return isBatching;
	}

	/**
	 * Internal method to determine if the sprite should be recorded, because it
	 * might be outside the viewport and can be skipped safely
	 * 
	 * @param x
	 *            The x position of the sprite
	 * @param y
	 *            The y position of the sprite
	 * @param w
	 *            The width of the sprite
	 * @param h
	 *            The height of the sprite
	 * @return true if the element is within the viewport
	 */
	private static boolean isWithinViewport(int x, int y, int w,
			int h) {
		GLConfig c = GLConfig.getInstance();
		int dw = c.getDisplayWidth();
		int dh = c.getDisplayHeight();
		// Culling uses the unrotated rectangle with strict bounds and ignores angle and origin.
		// With a 480-pixel display, x=-32 and w=32 give x+w=0, so the sprite is skipped; x=480 is
		// skipped too.
		return (x < dw && x + w > 0 && y < dh && y + h > 0);
	}
}
