/*
 * Holds the values parsed from a Tiled map XML file, through plain setters and getters. The
 * constructor creates empty layer and tile set lists, a property map and an object layer, so those
 * start non-null, while tile properties and the entity layer stay null until set. The lists are
 * returned directly, so callers that add to them change this object.
 */
package de.melvono.games.nexusdefense.tilemap;

import de.melvono.games.nexusdefense.util.PropertyMap;

import java.util.ArrayList;

/**
 * Data holder class for data parsed from TiledMap XML files
 *
 */
public class TileMapXmlData
{

	private int width;

	private int height;

	private int tileWidth;

	private int tileHeight;

	/**
	 * Counts layers of world type and stays 0 until a parser sets it.
	 */
	private int worldLayers = 0;

	/**
	 * Starts at 1, meaning no scaling unless the file or parser sets otherwise.
	 */
	private float scale = 1;
	
	private int samplingFactor = 1;

	private ArrayList<TileLayer> tileLayers;

	private ArrayList<TileSet> tileSets;

	private TileProperties tileProperties;

	private TileMapObjectLayer mapObjectLayer;

	private PropertyMap mapProperties;
	
	private TileMapEntityLayer tileMapEntities;
	
	public TileMapXmlData()
	{
		tileLayers = new ArrayList<TileLayer>();
		tileSets = new ArrayList<TileSet>();
		mapProperties = new PropertyMap();
		mapObjectLayer = new TileMapObjectLayer();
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

	public void setMapObjectLayer(TileMapObjectLayer mapObjectLayer)
	{
		this.mapObjectLayer = mapObjectLayer;
	}

	public TileMapObjectLayer getMapObjectLayer()
	{
		return mapObjectLayer;
	}

	/**
	 * Layers keep insertion order, which is the order in which they are listed.
	 */
	public void addTileLayer(TileLayer tileLayer)
	{
		this.tileLayers.add(tileLayer);
	}

	public ArrayList<TileLayer> getTileLayers()
	{
		return tileLayers;
	}

	public void addTileSet(TileSet tileSet)
	{
		this.tileSets.add(tileSet);
	}

	public ArrayList<TileSet> getTileSets()
	{
		return this.tileSets;
	}

	public void setTileWidth(int tileWidth)
	{
		this.tileWidth = tileWidth;
	}

	public int getTileWidth()
	{
		return tileWidth;
	}

	public void setTileHeight(int tileHeight)
	{
		this.tileHeight = tileHeight;
	}

	public int getTileHeight()
	{
		return tileHeight;
	}

	public void setTileProperties(TileProperties tileProperties)
	{
		this.tileProperties = tileProperties;
	}

	public TileProperties getTileProperties()
	{
		return tileProperties;
	}

	public void setMapProperties(PropertyMap mapProperties)
	{
		this.mapProperties = mapProperties;
	}

	public PropertyMap getMapProperties()
	{
		return this.mapProperties;
	}

	public void setWorldLayers(int worldLayers)
	{
		this.worldLayers = worldLayers;
	}

	public int getWorldLayers()
	{
		return worldLayers;
	}

	public void setScale(float scale)
	{
		this.scale = scale;
	}

	public float getScale()
	{
		return scale;
	}

	public void setTileMapEntities(TileMapEntityLayer tileMapEntities)
	{
		this.tileMapEntities = tileMapEntities;
	}

	public TileMapEntityLayer getTileMapEntities()
	{
		return tileMapEntities;
	}

	public void setSamplingFactor(int samplingFactor)
	{
		this.samplingFactor = samplingFactor;
	}

	public int getSamplingFactor()
	{
		return samplingFactor;
	}

}
