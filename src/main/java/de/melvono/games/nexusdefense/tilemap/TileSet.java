package de.melvono.games.nexusdefense.tilemap;

import de.melvono.games.nexusdefense.gl.GLTexture;

/**
 * Tile set metadata read from the map file. The parser passes a null texture, which is attached
 * later with setTexture.
 */
public class TileSet
{
	/**
	 * Global ids from firstGid upward belong to this set; subtracting firstGid gives the local
	 * index.
	 */
	private int firstGid, tileWidth, tileHeight;
	/**
	 * path is the image source as written in the file; assetPath is that source resolved against
	 * the map file's directory.
	 */
	private String name, path, assetPath;
	private GLTexture atlas;
	
	public TileSet(int firstGid, String name, int tileWidth, int tileHeight, GLTexture atlas)
	{
		this.firstGid = firstGid;
		this.name = name;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.atlas = atlas;
	}

	/**
	 * @param firstGid the firstGid to set
	 */
	public void setFirstGid(int firstGid)
	{
		this.firstGid = firstGid;
	}

	/**
	 * @return the firstGid
	 */
	public int getFirstGid()
	{
		return firstGid;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @param tileWidth the tileWidth to set
	 */
	public void setTileWidth(int tileWidth)
	{
		this.tileWidth = tileWidth;
	}

	/**
	 * @return the tileWidth
	 */
	public int getTileWidth()
	{
		return tileWidth;
	}

	/**
	 * @param tileHeight the tileHeight to set
	 */
	public void setTileHeight(int tileHeight)
	{
		this.tileHeight = tileHeight;
	}

	/**
	 * @return the tileHeight
	 */
	public int getTileHeight()
	{
		return tileHeight;
	}
	
	public void setTexture(GLTexture atlas)
	{
		this.atlas = atlas;
	}
	
	public GLTexture getTexture()
	{
		return this.atlas;
	}
	
	public void setPath(String path)
	{
		this.path = path;
	}
	
	public String getPath()
	{
		return path;
	}
	
	public void setAssetPath(String assetPath){
		this.assetPath = assetPath;
	}
	
	public String getAssetPath(){
		return this.assetPath;
	}
	
}
