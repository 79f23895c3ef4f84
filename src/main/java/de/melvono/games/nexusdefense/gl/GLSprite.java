package de.melvono.games.nexusdefense.gl;

import android.graphics.Color;
import android.graphics.Rect;

/**
 * The GLSprite is a GLDrawable that can be drawn with width and height on
 * screen.
 * 
 */
public class GLSprite extends GLDrawable {
	private int width;
	private int height;

	private GLTexture texture;
	private float[] uv = new float[4];

	/**
	 * Creates a new sprite based on the specified texture with its original
	 * width and height.
	 * 
	 * @param tex
	 *            The texture which is the base for the sprite
	 * 
	 */
	public GLSprite(GLTexture tex) {
		// The base size is scaled by the global factor and truncated: a 64-pixel base with factor
		// 1.5 gives 96, and 50 with 0.75 gives 37.
		this.width = (int) (tex.getBaseWidth() * GLConfig.getInstance()
				.getScaleFactor());
		this.height = (int) (tex.getBaseHeight() * GLConfig
				.getInstance().getScaleFactor());
		this.texture = tex;
		this.setTextureCoords(0.0f, 0.0f, 1.0f, 1.0f);
	}

	/**
	 * Creates a new sprite using the specified texture and a user-defined size.
	 * This can be used to create sprites from sub-images of textures.
	 * 
	 * @param tex
	 *            The texture which is the base for the sprite
	 * @param width
	 *            The sprites width
	 * @param height
	 *            The sprites height
	 */
	public GLSprite(GLTexture tex, int width, int height) {
		// The given size is used as is, without the global scale factor.
		this.width = width;
		this.height = height;
		this.texture = tex;
		this.setTextureCoords(0.0f, 0.0f, 1.0f, 1.0f);
	}

	/**
	 * Creates a new sprite using the specified texture and a user-defined size.
	 * This can be used to create sprites from sub-images of textures.
	 * 
	 * @param tex
	 *            The texture which is the base for the sprite
	 * @param width
	 *            The sprites width
	 * @param height
	 *            The sprites height
	 * @param texCoords
	 *            The texture coordinates as a Rectangle
	 */
	public GLSprite(GLTexture tex, int width, int height, Rect texCoords) {
		this.width = width;
		this.height = height;
		// The texture must be set before the Rect is applied, because pixel coordinates are
		// divided by its base size.
		this.texture = tex;
		this.setTextureCoords(texCoords);
	}

	/**
	 * Draws the GLSprite with the given width and height on the screen at
	 * (x,y), rotated by angle about the given origin.
	 * 
	 * @param x
	 *            The x position where the sprite should be drawn at
	 * @param y
	 *            The y position where the sprite should be drawn at
	 * @param width
	 *            The width the sprite is drawn with
	 * @param height
	 *            The height the sprite is drawn with
	 * @param angle
	 *            The angle the sprite is drawn rotated by
	 * @param vertexColor
	 *            The color of the vertices for a color modulating effect
	 * @param originX
	 *            The x-position of the rotation origin
	 * @param originY
	 *            The y-position of the rotation origin
	 */
	@Override
	public void draw(int x, int y, int width, int height, float angle,
			int vertexColor, int originX, int originY) {
		// Joins an open batch if there is one. Otherwise this single sprite gets its own begin/end
		// pair and is drawn on its own.
		if (GLSpriteBatch.isBatching()) {
			// draw with active sprite batch!
			GLSpriteBatch.draw(this, x, y, width, height, angle, vertexColor,
					originX, originY);
		} else {
			// begin/end own sprite batch
			GLSpriteBatch.begin();
			GLSpriteBatch.draw(this, x, y, width, height, angle, vertexColor,
					originX, originY);
			GLSpriteBatch.end();
		}
	}

	/**
	 * Draws the GLSprite with the given width and height on the screen at
	 * (x,y), rotated by angle about the center of the sprite.
	 * 
	 * @param x
	 *            The x position where the sprite should be drawn at
	 * @param y
	 *            The y position where the sprite should be drawn at
	 * @param width
	 *            The width the sprite is drawn with
	 * @param height
	 *            The height the sprite is drawn with
	 * @param angle
	 *            The angle the sprite is drawn rotated about the center of the
	 *            sprite
	 * @param vertexColor
	 *            The color of the vertices for a color modulating effect
	 */
	@Override
	public void draw(int x, int y, int width, int height, float angle,
			int vertexColor) {
		if (GLSpriteBatch.isBatching()) {
			// draw with active sprite batch!
			GLSpriteBatch.draw(this, x, y, width, height, angle, vertexColor);
		} else {
			// begin/end own sprite batch
			GLSpriteBatch.begin();
			GLSpriteBatch.draw(this, x, y, width, height, angle, vertexColor);
			GLSpriteBatch.end();
		}
	}

	/**
	 * Draws the GLSprite with the given width and height on the screen at
	 * (x,y), rotated by angle about the center of the sprite.
	 * 
	 * @param x
	 *            The x position where the sprite should be drawn at
	 * @param y
	 *            The y position where the sprite should be drawn at
	 * @param width
	 *            The width the sprite is drawn with
	 * @param height
	 *            The height the sprite is drawn with
	 * @param angle
	 *            The angle the sprite is drawn rotated about the center of the
	 *            sprite
	 */
	@Override
	public void draw(int x, int y, int width, int height, float angle) {
		if (GLSpriteBatch.isBatching()) {
			// draw with active sprite batch!
			GLSpriteBatch.draw(this, x, y, width, height, angle, Color.WHITE);
		} else {
			// begin/end own sprite batch
			GLSpriteBatch.begin();
			GLSpriteBatch.draw(this, x, y, width, height, angle, Color.WHITE);
			GLSpriteBatch.end();
		}
	}

	@Override
	public void draw(int x, int y, int width, int height) {
		if (GLSpriteBatch.isBatching()) {
			// draw with active sprite batch!
			GLSpriteBatch.draw(this, x, y, width, height, 0.0f, Color.WHITE);
		} else {
			// begin/end own sprite batch
			GLSpriteBatch.begin();
			GLSpriteBatch.draw(this, x, y, width, height, 0.0f, Color.WHITE);
			GLSpriteBatch.end();
		}
	}

	/**
	 * Sets the width of the sprite
	 * 
	 * @param width
	 *            Sets the width of the sprite
	 */
	public void setWidth(int width) {
		// Changing the size does not touch the UV coordinates, so the same texture region is
		// stretched to the new size.
		this.width = width;
	}

	/**
	 * Gets the width of the sprite
	 * 
	 * @return the width of the sprite
	 */
	@Override
	public int getWidth() {
		return width;
	}

	/**
	 * Sets the height of the sprite
	 * 
	 * @param height
	 *            Sets the height of the sprite
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Gets the height of the sprite
	 * 
	 * @return the height of the sprite
	 */
	@Override
	public int getHeight() {
		return height;
	}

	/**
	 * Sets the UV texture coordinates of the GLSprite as a texture base
	 * coordinate ranging from 0.0-1.0.
	 * 
	 * @param u1
	 *            The first u coordinate (x)
	 * @param v1
	 *            The first v coordinate (y)
	 * @param u2
	 *            The second u coordinate (x)
	 * @param v2
	 *            The second v coordinate (y)
	 */
	public void setTextureCoords(float u1, float v1, float u2, float v2) {
		uv[0] = u1;
		uv[1] = v1;
		uv[2] = u2;
		uv[3] = v2;
	}

	/**
	 * Convenience method to set the UV texture coordinates of the GLSprite as
	 * pixel coordinates ranging from 0 to the texture's base width/height.
	 * 
	 * @param u1
	 *            The first u coordinate (x)
	 * @param v1
	 *            The first v coordinate (y)
	 * @param u2
	 *            The second u coordinate (x)
	 * @param v2
	 *            The second v coordinate (y)
	 */
	public void setTextureCoords(int u1, int v1, int u2, int v2) {
		float uofs = 0.0f;
		float vofs = 0.0f;
		// Pixel coordinates are divided by the base size, not the uploaded size. With base width
		// 256, u1=64 and u2=128 give 0.25 and 0.5. A base size of 0 would yield Infinity or NaN.
		float uw = texture.getBaseWidth();
		float vh = texture.getBaseHeight();
		uv[0] = (u1 + uofs) / uw;
		uv[1] = (v1 + vofs) / vh;
		uv[2] = (u2 + uofs) / uw;
		uv[3] = (v2 + vofs) / vh;
	}

	/**
	 * Sets the UV Coordinates using a Rectangle. This can be used to UV Texture
	 * coordinates from an atlas.
	 * 
	 * @param coords
	 *            The Rectangle containing the UV texture coordinates
	 */
	public void setTextureCoords(Rect coords) {
		// right and bottom are read as the second corner, not as a width and height.
		setTextureCoords(coords.left, coords.top, coords.right, coords.bottom);
	}

	/**
	 * Get the texture-based coordinates of the GLSprite as a float array,
	 * ranging from 0.0 - 1.0.
	 * 
	 * @return A float array with the UV texture coordinates
	 */
	public float[] getUVCoords() {
		// Returns the internal array itself; writing to it changes this sprite's coordinates.
		return uv;
	}

	/**
	 * Sets the texture of the GLSprite. This does not affect the spites width
	 * or height, so you might need to set the width and height manually to the
	 * appropriate values.<br>
	 * Note: The method is not public because manually setting a texture can
	 * finally mess up the GLRenderObject which the sprite is assigned to. Don't
	 * call it unless you know exactly what you're doing :)<br>
	 * 
	 * @param tex
	 *            The new textures to be used by the GLSprite
	 */
	protected void setTexture(GLTexture tex) {
		// UV coordinates stay normalized, so they address the same fraction of the new texture.
		this.texture = tex;
	}

	/**
	 * Returns the currently used texture by the sprite.
	 * 
	 * @return The currently set texture for this sprite
	 */
	public GLTexture getTexture() {
		return texture;
	}
}
