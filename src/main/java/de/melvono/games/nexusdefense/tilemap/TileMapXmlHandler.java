package de.melvono.games.nexusdefense.tilemap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Creates a TileMapXmlData from a tile map xml file. For a more convenient
 * work with SAX2, it extends DefaultHandler, which is a wrapper for all
 * handler interfaces.
 * 
 */
public class TileMapXmlHandler extends DefaultHandler
{
	/**
	 * These flags mark which element is open. parseProperty checks them in the order object,
	 * layer, tile set, map, so the innermost open element gets the property.
	 */
	private boolean isWithinMap = false;

	private boolean isWithinObject = false;

	private boolean isWithinLayer = false;

	private boolean isWithinTileSet = false;

	/**
	 * Reset for every layer and set only by a "type" property of "entities". That property must
	 * therefore come before the layer's tiles.
	 */
	private boolean isEntityLayer;

	private TileMapXmlData tileMapXmlData;

	private TileMapObject mapObjectBuffer;

	private TileLayer tileLayerBuffer;

	private TileSet tileSetBuffer;

	/**
	 * The tile set named "entities". Its first gid is subtracted from entity tile ids, so it must
	 * be declared before any entity layer.
	 */
	private TileSet entityTileSet;

	/**
	 * Position of the next tile in the current layer, which is filled row by row.
	 */
	private int currentTileX = 0;

	private int currentTileY = 0;

	/**
	 * Id from the enclosing tileset <tile>; the tile set properties that follow are stored under
	 * this id.
	 */
	private int currentPropertyTile = 0;
	
	private String filePath = null;
	
	private TileProperties tileProperties;
	
	private TileMapEntityLayer tileMapEntities;

	
	/**
	 * Constructor. Specifies the location of the tile map xml file.
	 * 
	 * @param filePath path of the tile map xml file, used to resolve image sources
	 */
	public TileMapXmlHandler(String filePath)
	{
		this.filePath = filePath;
	}

	@Override
	public void startDocument() throws SAXException
	{
		// tileMapEntities is not cleared here, so a layer given to setTileMapEntities, or left
		// over from an earlier parse, is reused.
		this.tileMapXmlData = new TileMapXmlData();
		this.tileProperties = new TileProperties();
	}

	@Override
	public void endDocument() throws SAXException
	{
		this.tileMapXmlData.setTileProperties(tileProperties);
		// Null when no layer has type "entities" and no layer was set beforehand.
		this.tileMapXmlData.setTileMapEntities(this.tileMapEntities);
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException
	{
		// SAX fills localName only when the parser is namespace aware. Otherwise it is empty and
		// no element is handled.
		if(localName.equals("map"))
			parseMap(atts);
		else if(localName.equals("tileset"))
			parseTileSet(atts);
		else if(localName.equals("layer"))
			parseLayer(atts);
		else if(localName.equals("tile"))
			parseTile(atts);
		else if(localName.equals("object"))
			parseMapObject(atts);
		else if(localName.equals("property"))
			parseProperty(atts);
		else if(localName.equals("image"))
			parseImage(atts);
	}
	
	private void parseImage(Attributes atts)
	{
		String path = atts.getValue("source");
		// Only valid inside a <tileset>, since tileSetBuffer is null anywhere else.
		tileSetBuffer.setPath(path);
		
		// The image source is relative to the map file, so it is joined to the map file's
		// directory.
		File mapFile = new File(filePath);
		String assetPath = mapFile.getParent() + "/" + path;
		File rootedFile = new File("/" + assetPath);
		try
		{
			// Rooted at "/", the canonical path resolves ".." segments whatever the working
			// directory is; dropping its first character removes the leading separator. If this fails, the joined but unresolved
			// path is kept.
			assetPath = rootedFile.getCanonicalPath();
			assetPath = assetPath.substring(1);
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}	
		tileSetBuffer.setAssetPath(assetPath);
		
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException
	{
		if(localName.equals("object"))
			endParseMapObject();
		else if(localName.equals("layer"))
			endParseLayer();
		else if(localName.equals("map"))
			endParseMap();
		else if(localName.equals("tileset"))
			endParseTileSet();
	}

	/**
	 * Reads a property from the file.
	 * 
	 * @param atts
	 */
	private void parseProperty(Attributes atts)
	{
		String name = atts.getValue("name");
		String value = atts.getValue("value");

		// assigns the property to the object, layer, tile or map currently read
		if(isWithinObject)
			mapObjectBuffer.properties.addProperty(name, value);
		else if(isWithinLayer)
		{
			tileLayerBuffer.properties.addProperty(name, value);

			// reads additional layer properties
			checkLayerProperties(name, value);
		}
		else if(isWithinTileSet)
			this.tileProperties.addProperty(
					this.currentPropertyTile, name, value
			);
		else
		if(this.isWithinMap)
		{
			if(name.equals("scale")){
				// Map tile sizes are scaled and then truncated, e.g. 25 * 1.5 = 37.5 gives 37.
				// Objects read after this point are scaled; objects read before it are not.
				float scale = Float.parseFloat(value);
				this.tileMapXmlData.setScale(scale);
				this.tileMapXmlData.setTileWidth((int)(this.tileMapXmlData.getTileWidth()*scale));
				this.tileMapXmlData.setTileHeight((int)(this.tileMapXmlData.getTileHeight()*scale));
			}
			this.tileMapXmlData.getMapProperties()
					.addProperty(name, value);
		}
	}

	/**
	 * Reads in additional layer properties.
	 * 
	 * @param name
	 * @param value
	 */
	private void checkLayerProperties(String name, String value)
	{
		if(name == null || value == null)
			return;
		// tries to find the required tile set
		if(name.equals("tileset"))
		{
			// The first tile set with a matching name wins, and it must be declared before the
			// layer. With no match the tile set is null and endParseLayer drops the layer.
			ArrayList<TileSet> sets = tileMapXmlData.getTileSets();
			boolean isFound = false;
			for(int i = 0; i < sets.size(); i++)
			{
				if(!isFound)
				{
					TileSet tileSet = sets.get(i);
					if(tileSet.getName().equals(value))
					{
						tileLayerBuffer.setTileSet(tileSet);
						isFound = true;
					}
				}
			}
			if(!isFound)
				tileLayerBuffer.setTileSet(null);
		}
		if(name.equals("type"))
		{
			if(value.equals("world"))
			{
				tileLayerBuffer.setType(TileLayer.TileLayerType.WORLD);
				tileMapXmlData.setWorldLayers(tileMapXmlData.getWorldLayers()+1);
			}
			else if(value.equals("entities"))
			{
				// An entity layer gets no tile layer type and is never added to the tile layers.
				// Its tiles go into one shared entity layer sized to the map.
				this.isEntityLayer = true;
				if(this.tileMapEntities == null)
				{
					this.tileMapEntities = new TileMapEntityLayer(
							this.tileMapXmlData.getWidth(),
							this.tileMapXmlData.getHeight());
				}
			}
				
			else
				tileLayerBuffer.setType(TileLayer.TileLayerType.UNDEFINED);
		}

	}

	/**
	 * Reads in the layer properties and introduces a new layer. There can be defined
	 * additional properties in the {@code checkLayerProperties} method.
	 * 
	 * @param atts
	 */
	private void parseLayer(Attributes atts)
	{
		isWithinLayer = true;
		isEntityLayer = false;
		// Width and height are required, since a missing value makes parseInt throw. A missing
		// opacity means fully opaque.
		String sW = atts.getValue("width");
		String sH = atts.getValue("height");
		String name = atts.getValue("name");
		String sOpacity = atts.getValue("opacity");

		int w = Integer.parseInt(sW);
		int h = Integer.parseInt(sH);
		float opacity = 1.0f;
		if(sOpacity != null)
			opacity = Float.parseFloat(sOpacity);

		tileLayerBuffer = new TileLayer(w, h);
		tileLayerBuffer.setOpacity(opacity);
		tileLayerBuffer.setName(name);
	}

	/**
	 * Adds the layer to the list and resets the current tile buffer.
	 */
	private void endParseLayer()
	{
		isWithinLayer = false;
		// The next layer starts filling at (0, 0).
		currentTileX = 0;
		currentTileY = 0;
		// adds the layer to the list (level)
		if(tileLayerBuffer.getTileSet() != null && !this.isEntityLayer)
			this.tileMapXmlData.addTileLayer(tileLayerBuffer);
	}

	/**
	 * Reads in the tile properties.
	 * 
	 * @param atts
	 */
	private void parseTile(Attributes atts)
	{
		if(isWithinTileSet)
		{
			String attrValue = atts.getValue("id");
			int id = Integer.parseInt(attrValue);
			// Tileset <tile> ids are set-local and are stored without adding the first gid.
			this.currentPropertyTile = id;
		}
		else
		{
			if(tileLayerBuffer == null)
				throw new TileMapFormatException(
						"Expected <layer> before <tile>");
			String attrValue = atts.getValue("gid");
			if(this.isEntityLayer){
				/*
				 * parsing a entity layer
				 */
				long flagged = Long.parseLong(attrValue);
				
				int unflagged = (int)(0x3fffffff & flagged);
				// Same masking and offset as world tiles. Ids with no entity are skipped.
				int gid = unflagged - this.entityTileSet.getFirstGid();
				Entity e = Entity.getEntityById(gid);
				if(e != null){
					this.tileMapEntities.addEntity(currentTileX, currentTileY, e);
				}
			}
			else if(tileLayerBuffer.getTileSet() != null){
				/*
				 * parsing a world layer; one without a tile set is dropped at its end
				 */
				long flagged = Long.parseLong(attrValue);
				// Ids are parsed as long because a set top bit (horizontal flip) is above
				// Integer.MAX_VALUE.
				if((flagged & 0x80000000L) == 0x80000000L)
					tileLayerBuffer.setHorizontalFlipped(currentTileX,
							currentTileY, true);
				if((flagged & 0x40000000) == 0x40000000)
					tileLayerBuffer.setVerticalFlipped(currentTileX, currentTileY,
							true);
	
				// Clearing both flip bits and subtracting the first gid gives the set-local index,
				// e.g. 0x80000005 with first gid 1 gives 4. An empty cell (gid 0) becomes
				// negative.
				int unflagged = (int)(0x3fffffff & flagged);
				int gid = unflagged - tileLayerBuffer.getTileSet()
						.getFirstGid();
				tileLayerBuffer.setTile((short) gid, currentTileX, currentTileY);
			}
			
			
			// counts the x and y coordinates
			if(currentTileX < tileLayerBuffer.getWidth() - 1)
				currentTileX++;
			else
			{
				// After the last column the position wraps to the next row, e.g. with width 3, (2,
				// 0) is followed by (0, 1).
				currentTileY++;
				currentTileX = 0;
			}
		}
	}
	
	

	/**
	 * Creates a new tile set.
	 * 
	 * @param atts
	 */
	private void parseTileSet(Attributes atts)
	{
		isWithinTileSet = true;
		String firstGid = atts.getValue("firstgid");
		String name = atts.getValue("name");
		String sTw = atts.getValue("tilewidth");
		String sTh = atts.getValue("tileheight");

		int gid = Integer.parseInt(firstGid);
		int w = Integer.parseInt(sTw);
		int h = Integer.parseInt(sTh);
		
		this.tileSetBuffer =  new TileSet(gid, name, w, h, null);
		// The name attribute is required here.
		if(name.equals("entities"))
		{
			this.entityTileSet = this.tileSetBuffer;
		}
	}
	
	private void parseMap(Attributes atts)
	{
		isWithinMap = true;
		String sW = atts.getValue("width");
		String sH = atts.getValue("height");
		String sTw = atts.getValue("tilewidth");
		String sTh = atts.getValue("tileheight");

		int w = Integer.parseInt(sW);
		int h = Integer.parseInt(sH);
		int tW = Integer.parseInt(sTw);
		int tH = Integer.parseInt(sTh);

		this.tileMapXmlData.setWidth(w);
		this.tileMapXmlData.setHeight(h);
		this.tileMapXmlData.setTileWidth(tW);
		this.tileMapXmlData.setTileHeight(tH);
	}
	
	private void endParseTileSet()
	{
		isWithinTileSet = false;
		this.tileMapXmlData.addTileSet(tileSetBuffer);
		this.tileSetBuffer = null;
	}
	
	private void endParseMap()
	{
		isWithinMap = false;
	}

	/**
	 * Creates a map object from a object node.
	 * 
	 * @param atts
	 */
	private void parseMapObject(Attributes atts)
	{
		isWithinObject = true;
		mapObjectBuffer = new TileMapObject();
		String name = atts.getValue("name");
		String type;
		// A missing type becomes "undefined"; missing coordinates or sizes become 0.
		if(atts.getValue("type") != null)
			type = atts.getValue("type");
		else
			type = "undefined";
		String sX = atts.getValue("x");
		String sY = atts.getValue("y");
		String sW = atts.getValue("width");
		String sH = atts.getValue("height");

		int x = 0;
		int y = 0;
		int w = 0;
		int h = 0;

		if(sX != null)
			x = Integer.parseInt(sX);
		if(sY != null)
			y = Integer.parseInt(sY);
		if(sW != null)
			w = Integer.parseInt(sW);
		if(sH != null)
			h = Integer.parseInt(sH);

		float s = tileMapXmlData.getScale();
		
		// The compound assignment casts back to int and truncates, e.g. 5 * 1.5 gives 7.
		x *= s;
		y *= s;
		w *= s;
		h *= s;
		
		this.mapObjectBuffer.setX(x);
		this.mapObjectBuffer.setY(y);
		this.mapObjectBuffer.setWidth(w);
		this.mapObjectBuffer.setHeight(h);

		this.mapObjectBuffer.setName(name);
		this.mapObjectBuffer.setType(type);
	}

	private void endParseMapObject()
	{
		isWithinObject = false;
		// An object is stored only when its element closes, after its properties have been read.
		this.tileMapXmlData.getMapObjectLayer().insertMapObject(
				this.mapObjectBuffer);
	}

	/**
	 * The tile map data that was read in from the xml file. 
	 */
	public TileMapXmlData getTileMapXmlData()
	{
		return tileMapXmlData;
	}

	/**
	 * A layer set before parsing is reused as the entity layer instead of a new one being created.
	 */
	public void setTileMapEntities(TileMapEntityLayer tileMapEntities){
		this.tileMapEntities = tileMapEntities;
	}
	
	public TileMapEntityLayer getTileMapEntities(){
		return this.tileMapEntities;
	}
}
