package de.melvono.games.nexusdefense.tilemap;

import android.util.SparseIntArray;

import de.melvono.games.nexusdefense.util.PropertyMap;

import java.lang.reflect.Array;

/**
 * 
 * Represents a layer of tiles that are part of a TileMap. Tile layers can be used for l.e. 
 * background layers.
 *
 */
public class TileLayer
{
    /**
     * Sizes are in tiles.
     */
    private int width, height;
    private String name;
    private float opacity;
    public PropertyMap properties;
    /**
     * The 2d numerical short array which contains all the tiles indices for this layer.
     */
    public short[][] tiles;
    
    /**
     * Bit flags kept per tile in tileMasks; both may be set on the same tile.
     */
    private static final int HORIZONTAL_FLIPPED = 0x01;
    private static final int VERTICAL_FLIPPED = 0x02;
    /**
     * Stores tilemasks, for infos what kind of mask see the static flags.
     */
    public SparseIntArray tileMasks = new SparseIntArray();

    private TileLayerType tileLayerType ;

    public static enum TileLayerType
    {
        UNDEFINED,
        WORLD
    }
    
    /**
     * Constructs a new tile layer.
     * @param width The width of the layer in number of tiles (l.e. 2 tiles)
     * @param height The height of the layer in number of tiles (l.e. 2 tiles)
     */
	public TileLayer(int width, int height)
	{
		// Layers start fully opaque.
		this.opacity = 1;
		this.width = width;
		this.height = height;
		// Indexed [x][y], so the first dimension is the width.
		tiles = new short[width][height];
		properties = new PropertyMap();
        // Stays UNDEFINED until setType is called.
        this.tileLayerType = TileLayerType.UNDEFINED;
	}

    public boolean isVerticalFlipped(int x, int y){
        // Getters and setters must share this key formula; a key never stored reads as 0 in
        // SparseIntArray, meaning not flipped.
        int index = x + (width * y);
        int i = tileMasks.get(index);
        return (i & VERTICAL_FLIPPED) == VERTICAL_FLIPPED;
    }
    public boolean isHorizontalFlipped(int x, int y){
        int index = x + (width * y);
        int i = tileMasks.get(index);
        i = i & HORIZONTAL_FLIPPED;
        return (i & HORIZONTAL_FLIPPED) == HORIZONTAL_FLIPPED;
    }

    /**
     * Read-modify-write keeps the other flip bit intact.
     */
    public void setVerticalFlipped(int x, int y, boolean flipped){
        int index = x + (width * y);
        int i = tileMasks.get(index);
        if (flipped) i |= VERTICAL_FLIPPED;
        else i &= ~VERTICAL_FLIPPED;
        tileMasks.put(index, i);
    }
    public void setHorizontalFlipped(int x, int y, boolean flipped){
        int index = x + (width * y);
        int i = tileMasks.get(index);
        if (flipped) i |= HORIZONTAL_FLIPPED;
        else i &= ~HORIZONTAL_FLIPPED;
        tileMasks.put(index, i);
    }

	/**
	 * Sets a tile to the tile layer.
	 *
	 */
	protected void setTile(short tile, int x, int y)
	{
		// No bounds check here, unlike getTile: out-of-range coordinates throw
		// ArrayIndexOutOfBoundsException.
		tiles[x][y] = tile;
	}
	public short getTile(int x, int y)
	{
		// Short.MIN_VALUE marks coordinates outside the layer; callers must check it before using
		// the value as a tile index.
		if (x < 0 || y < 0 || x >= this.width || y >= this.height) return Short.MIN_VALUE;
		else return tiles[x][y];
	}
	
	/**
	 * Sets the name of the tile layer.
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Returns the name of the tile layer.
	 */
	public String getName()
	{
		return this.name;
	}
	
	/**
	 * Sets this layers opacity.
	 * 
	 */
	public void setOpacity(float opacity)
	{
		this.opacity = opacity;
	}
	
	/**
	 * Returns the current opacity of this layer.
	 *
	 */
	public float getOpacity()
	{
		return this.opacity;
	}
	
	
	/**
	 * Returns the width of this tile layer (mostly equals to the width of the tile map).
	 *
	 */
	public int getWidth()
	{
		return this.width;
	}
	
	/**
	 * Returns the height of the tile layer (mostly equals to the height of the tile map).
	 *
	 */
	public int getHeight()
	{
		return this.height;
	}
	
	private TileSet tileSet;
	
	/**
	 * Sets what TileSet this TileLayer uses.
	 * @param tileSet The TileSet.
	 */
	public void setTileSet(TileSet tileSet)
	{
		this.tileSet = tileSet;
	}
	
	/**
	 * Returns the TileSet that this tile layer uses.
	 * @return The TileSet that this tile layer uses.
	 */
	public TileSet getTileSet()
	{
		return tileSet;
	}
	
	public void setType(TileLayerType tileLayerType)
	{
		this.tileLayerType = tileLayerType;
	}
	
	public TileLayerType getType()
	{
		return this.tileLayerType;
	}
}
