package de.melvono.games.nexusdefense.gl;

import de.melvono.games.nexusdefense.util.FixedSizeArray;

/**
 * A list of sprites, that has a constant width and height.
 * Use this if you want to have more flexibility storing 
 * your textures (no need to pack your images into sheets) and
 * still attain the static behavior of the sprite-atlas class (which is intended
 * for animations and the like.)
 * 
 * This class is <b>static</b>. Sprites with different width or height are simply rejected when added. (see: add())
 * 
 * 
 */
public class GLFixedSpriteList extends GLFixedSpriteCollection {

	public FixedSizeArray<GLSprite> sprites;
	private int tileWidth;
	private int tileHeight;
	
	public GLFixedSpriteList(int numSprites) {
		this.sprites = new FixedSizeArray<GLSprite>(numSprites);
		
	}
	
	public boolean add(GLSprite spr) {
		boolean result = false;
		if(!this.isFull()) {
			//Special case: empty list
			if(tileWidth != 0 && tileHeight != 0 && this.sprites.size() > 0) {
				if(spr.getWidth() == this.tileWidth && spr.getHeight() == this.tileHeight) {
					this.sprites.add(spr);
					result = true;
				}
			} else { //Empty list
				this.sprites.add(spr);
				this.tileWidth = spr.getWidth();
				this.tileHeight = spr.getHeight();
				result = true;
			}				
		}


		
		return result;
		
	}

	@Override
	public int getFrameCount() {

		// Reports the number added, so spriteAt returns a sprite for every index below it.
		return this.sprites.size();
	}

	@Override
	public int getTileHeight() {

		return this.tileHeight;
	}

	@Override
	public int getTileWidth() {

		return this.tileWidth;
	}

	@Override
	public GLSprite spriteAt(int index) {
		// Bounds are checked against the sprites actually added.
		return (index >= 0 && index < this.sprites.size()) ? this.sprites.get(index) : null;
	}

	public boolean isFull() {
		return this.sprites.size() == this.sprites.capacity();
	}


}
