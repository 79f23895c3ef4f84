package de.melvono.games.nexusdefense.gl;

/**
 * A SpriteCollection, which provides additional access to some Information,
 * that you would usually fetch from a texture-atlas. Use this, if the
 * size of every tile (frame or image) is constant.
 * 
 * 
 */
public abstract class GLFixedSpriteCollection extends GLSpriteCollection {
	/**
	 * Returns the width of an sub-texture inside the collection
	 * @return The width of the requested frame/sub-texture
	 */
	public abstract int getTileWidth();
	/**
	 * Returns the height of an sub-texture inside the collection
	 * @return The height of the requested frame/sub-texture
	 */
	public abstract int getTileHeight();
	/**
	 * Returns the count of frames this sprite-atlas has
	 * 
	 * @return The number of frames of this sprite
	 */
	public abstract int getFrameCount();
}
