package de.melvono.games.nexusdefense.tilemap;

import de.melvono.games.nexusdefense.util.PropertyMap;

/**
 * One object of a map's object layer: name, type, position and size in map pixels, and its
 * properties.
 */
public class TileMapObject
{
	public PropertyMap properties = new PropertyMap();
	private String name, type;
	private int x, y, width, height;

	public void setName(String name)
	{
		this.name = name;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getType()
	{
		return type;
	}

	public void setX(int x)
	{
		this.x = x;
	}

	public int getX()
	{
		return x;
	}

	public void setY(int y)
	{
		this.y = y;
	}

	public int getY()
	{
		return y;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getWidth()
	{
		return width;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public int getHeight()
	{
		return height;
	}

	/**
	 * The left edge in tiles of the given map.
	 */
	public float getXInTiles(TileMap map)
	{
		return (float) x / map.getTileWidth();
	}

	public float getYInTiles(TileMap map)
	{
		return (float) y / map.getTileHeight();
	}
}
