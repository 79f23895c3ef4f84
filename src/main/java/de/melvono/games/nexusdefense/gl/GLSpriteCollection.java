package de.melvono.games.nexusdefense.gl;

/**
 * Base class for sprite collections like image atlases, buffers etc. pp
 * 
 */
public abstract class GLSpriteCollection {
	/**
	 * Subclasses decide the valid index range and what happens outside it.
	 */
	public abstract GLSprite spriteAt(int index);
}
