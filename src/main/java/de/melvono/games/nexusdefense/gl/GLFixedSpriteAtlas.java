/*
 * Cuts one texture into a grid of equal tiles and wraps each tile as a sprite drawn at a fixed
 * size. create stores the texture and sizes, derives how many whole tiles fit across and down, and
 * then builds the sprite array row by row. Index i maps to column i % spritesInRow and row i /
 * spritesInRow, the same arithmetic getPosX and getPosY use.
 */
package de.melvono.games.nexusdefense.gl;

import android.graphics.Rect;

/**
 * Encapsulates a texture-atlas as a SpriteCollection.
 * 
 */
public class GLFixedSpriteAtlas extends GLFixedSpriteCollection {
	private int tileWidth;
	private int tileHeight;
	private int spriteWidth;
	private int spriteHeight;
	private int spritesInRow;
	private int spritesInCol;
	private GLSprite[] textures;
	private GLTexture texture;
	
	private GLFixedSpriteAtlas() {
		
	}
	
	public static GLFixedSpriteAtlas create(GLTexture tex, int tileWidth, int tileHeight, int spriteWidth, int spriteHeight) {
		GLFixedSpriteAtlas atlas = new GLFixedSpriteAtlas();
		//Initialize the sprite collection by loading the sprites
		atlas.texture = tex;
		atlas.tileWidth = tileWidth;
		atlas.tileHeight = tileHeight;
		atlas.spriteWidth = spriteWidth;
		atlas.spriteHeight = spriteHeight;
		// Integer division drops partial tiles: a 256-wide texture with 60-wide tiles gives 4
		// columns, and the last 16 pixels go unused.
		atlas.spritesInRow = tex.getBaseWidth() / tileWidth;
		atlas.spritesInCol = tex.getBaseHeight() / tileHeight;
		
		// Must follow the count fields above, because the array size and tile rectangles depend on
		// them; the protected setters change the counts without rebuilding the array.
		atlas.initializeSubTextures();
		
		return atlas;
	}
	
	private void initializeSubTextures() {
		
		this.textures = new GLSprite[this.spritesInRow * this.spritesInCol];
		for(int i = 0; i < this.textures.length; i++) {
	
			Rect r = new Rect();
			// With 4 tiles per row and 32x32 tiles, index 5 is column 1, row 1, giving left 32,
			// top 32, right 64, bottom 64.
			r.left = tileWidth * (i % spritesInRow);
			r.top = tileHeight * (i / spritesInRow);
			r.right = r.left + tileWidth;
			r.bottom = r.top + tileHeight;
			
			// The drawn size of each sprite may differ from the tile size cut from the texture.
			textures[i] = new GLSprite(this.texture, spriteWidth, spriteHeight);
			textures[i].setTextureCoords(r);
			
		}
		
	}
	
	

	@Override
	public GLSprite spriteAt(int index) {
		// Indices at or past the frame count return null; negative indices go straight to the
		// array access.
		return index < this.textures.length ? this.textures[index] : null;
	}
	
	protected void setTileWidth(int tileWidth) {
		this.tileWidth = tileWidth;
	}

	public int getTileWidth() {
		return this.tileWidth;
	}
	
	protected void setTileHeight(int tileHeight) {
		this.tileHeight = tileHeight;
	}

	public int getTileHeight() {
		return this.tileHeight;
	}
	
	protected void setSpritesInRow(int spritesInRow) {
		this.spritesInRow = spritesInRow;
	}

	public int getSpritesInRow() {
		return this.spritesInRow;
	}
	
	protected void setSpritesInCol(int spritesInCol) {
		this.spritesInCol = spritesInCol;
	}

	public int getSpritesInCol() {
		return this.spritesInCol;
	}
	
	public int getPosX(int index) {
		return tileWidth * (index % spritesInRow);
	}
	
	public int getPosY(int index) {
		return tileHeight * (index / spritesInRow);
	}
	
	/**
	 * Returns the count of frames this sprite-atlas has
	 * 
	 * @return The number of frames of this sprite
	 */
	public int getFrameCount() {
		return this.spritesInRow * this.spritesInCol;
	}
	
	public GLTexture getTexture() {
		return this.texture;
	}
	

}
