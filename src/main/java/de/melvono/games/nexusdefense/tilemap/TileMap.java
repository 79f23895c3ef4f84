package de.melvono.games.nexusdefense.tilemap;

import de.melvono.games.nexusdefense.util.PropertyMap;

/**
 * Represents the root node of an TileMap. It can handle multiple TileLayers.
 *
 */
public class TileMap
{
	/**
	 * Built by TileMapLoader, which fills most fields through the protected setters after
	 * construction.
	 */
	private int width, height;  //< The size of a map in tiles
	private int layerCount;  //< The number of layers
    /**
     * Stays 1 unless setScale is called.
     */
    private float scale = 1f; //< the scale factor used to resize the content on a screen
	private int worldLayerCount;
	private TileMapEntityLayer entities;  //< The entities placed on the map tiles
	private int tileWidth, tileHeight;  //< The size of a tile in pixels
	private TileLayer[] tileLayers; //< Each TileLayer contains pointers to the tilesets and tile indices
	/**
	 * isScrolling is the current state and enableScrolling the permission; setScrolling does not
	 * consult enableScrolling.
	 */
	private boolean isScrolling;
	private boolean enableScrolling = true;
	private TileProperties tileProperties;
	private TileMapObjectLayer mapObjectLayer;
    public PropertyMap properties;
	
	public TileMap(int layerCount, int width, int height, int tileWidth, int tileHeight)
	{
		this.width = width;
		this.height = height;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.layerCount = layerCount;
		// Slots stay null until setTileLayer fills them; the array length is fixed here.
		tileLayers = new TileLayer[layerCount];
		// Building the object layer reads GLConfig, so GLConfig must be usable before any TileMap
		// is constructed.
		mapObjectLayer = new TileMapObjectLayer();
        properties = new PropertyMap();
	}
	
	/**
	 * No per-frame work is done here.
	 */
	public void update (long deltaTime)
	{
	}
	
	
	public int getWidth()
	{
		return this.width;
	}
	
	public int getHeight()
	{
		return this.height;
	}
	
	/**
	 * Set the map object layer.
	 */
	protected void setMapObjectLayer(TileMapObjectLayer mapObjectLayer)
	{
		this.mapObjectLayer = mapObjectLayer;
	}
	
	public TileMapObjectLayer getMapObjectLayer()
	{
		return mapObjectLayer;
	}
	
	
	/**
	 * Set TileLayers for the map, beware not to mess up the ordering. 
	 */
	protected void setTileLayer(TileLayer tileLayer, int layerIndex)
	{
		// layerIndex must be below the layer count given to the constructor; the array is never
		// resized.
		this.tileLayers[layerIndex] = tileLayer;
	}
	
	/**
	 * Returns a specific tile layer which contains 2d tile indices to be drawn on the map.
	 */
	public TileLayer getTileLayer(int layerIndex)
	{
		return this.tileLayers[layerIndex];
	}
	
	/**
	 * Set the tile width in pixels.
	 */
	protected void setTileWidth(int tileWidth)
	{
		this.tileWidth = tileWidth;
	}
	
	/**
	 * Get the tile width in pixels.
	 */
	public int getTileWidth()
	{
		return this.tileWidth;
	}
	
	/**
	 * Set the tile height in pixels.
	 */
	protected void setTileHeight(int tileHeight)
	{
		this.tileHeight = tileHeight;
	}
	
	/**
	 * Get the tile height in pixels.
	 */
	public int getTileHeight()
	{
		return this.tileHeight;
	}
	
	public void setLayerCount(int layerCount)
	{
		// Changes only the stored number, not the length of the layer array.
		this.layerCount = layerCount;
	}
	
	public int getLayerCount()
	{
		return this.layerCount;
	}
	

	public boolean isScrolling()
	{
		return this.isScrolling;
	}
	
	public void setScrolling(boolean isScrolling)
	{
		this.isScrolling = isScrolling;
	}
	
	public void enableScrolling(boolean enableScrolling)
	{
		this.enableScrolling = enableScrolling;
	}
	
	public boolean isScrollingEnabled()
	{
		return this.enableScrolling;
	}
	
	/**
	 * Set the TileProperty Manager.
	 */
	protected void setTileProperties(TileProperties tileProperties)
	{
		this.tileProperties = tileProperties;
	}
	
	public TileProperties getTileProperties()
	{
		return this.tileProperties;
	}
	
	/**
	 * Get the map name.
	 */
	public String getName()
	{
		return this.properties.getProperty("name");
	}
	
	public String getClassName()
	{
		return this.properties.getProperty("class");
	}
	
	/**
	 * Set additional map properties.
	 */
	protected void setProperties(PropertyMap properties)
	{
		// Replaces the map, so getName and getClassName then read from the new one.
		this.properties = properties;
	}
	
	public PropertyMap getProperties()
	{
		return properties;
	}
	
	/**
	 * Sets the number of world layers.
	 */
	protected void setWorldLayerCount(int worldLayerCount)
	{
		this.worldLayerCount = worldLayerCount;
	}
	
	/**
	 * Returns the number of world layers.
	 */
	public int getWorldLayerCount()
	{
		return this.worldLayerCount;
	}
	
	/**
	 * Returns the amount by which the map is scaled.
	 */
	public float getScale()
	{
		return this.scale;
	}
	
	/**
	 * Sets the scale factor.
	 */
	protected void setScale(float scaleFactor)
	{
		this.scale = scaleFactor;
	}	
	
	protected void setEntities (TileMapEntityLayer tileEntities)
	{
		this.entities = tileEntities;
	}
	
	/**
	 * Null until setEntities runs; TileMapWrapper.blocked dereferences it.
	 */
	public TileMapEntityLayer getEntities(){
		return this.entities;
	}
}
