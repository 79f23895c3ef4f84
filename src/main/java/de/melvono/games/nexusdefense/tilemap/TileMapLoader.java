/*
 * Builds a TileMap from an XML file in the app's assets by streaming it through a SAX parser,
 * whose TileMapXmlHandler collects the parsed data. After parsing, the collected layers, scale,
 * object layer, tile properties, map properties, world layer count and entity layer are copied
 * onto a new TileMap sized by that data. SAX, parser configuration, I/O and number-format errors
 * are logged and make loadMap return null; other runtime exceptions propagate to the caller.
 */
package de.melvono.games.nexusdefense.tilemap;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Simple class used to load a TileMap.
 */
public class TileMapLoader
{
	/**
	 * Attempt to create a TileMap from a file relative to the assets folder.
	 * @param context The current application context
	 * @param fileName The name of the file, relative to the assets folder
	 * @return A valid TileMap object, or null if the file could not be loaded/find.
	 */
    public static TileMap loadMap(Context context, String fileName)
    {
    	TileMap tileMap = null;
    	
        try
        {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // do not resolve external entities
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            TileMapXmlHandler xmlHandle = new TileMapXmlHandler(fileName);
            xr.setContentHandler(xmlHandle);
            
            // The stream is opened only after the reader is fully set up, and the finally block
            // closes it even when parsing throws.
            InputStream inputStream = context.getAssets().open(fileName);
            InputSource inputSource = new InputSource(inputStream);
            
            try
            {
                xr.parse(inputSource);
            }
            finally
            {
                inputStream.close();
            }

            TileMapXmlData tileMapXmlData = xmlHandle.getTileMapXmlData();
            // The layer count is taken from the parsed list, so extractLayers can fill every slot
            // of the layer array by index.
            tileMap = new TileMap(
            		tileMapXmlData.getTileLayers().size(), 
            		tileMapXmlData.getWidth(),
            		tileMapXmlData.getHeight(),
            		tileMapXmlData.getTileWidth(), 
            		tileMapXmlData.getTileHeight());
            extractLayers (tileMapXmlData.getTileLayers(), tileMap);
            tileMap.setScale(tileMapXmlData.getScale());
            tileMap.setMapObjectLayer(tileMapXmlData.getMapObjectLayer());
            tileMap.setTileProperties(tileMapXmlData.getTileProperties());
            tileMap.setProperties(tileMapXmlData.getMapProperties());
        	tileMap.setWorldLayerCount(tileMapXmlData.getWorldLayers());
        	tileMap.setEntities(tileMapXmlData.getTileMapEntities());
        }
        catch (SAXException e)
        {
            Log.e("TileMapLoader", e.toString());
        }
        catch (ParserConfigurationException e)
        {
            Log.e("TileMapLoader", e.toString());
        }
        catch (IOException e)
        {
            Log.e("TileMapLoader", e.toString());
        }
        catch (NumberFormatException e)
        {
        	Log.e("TileMapLoader", e.toString());
        }
        
  
        
        // Null when one of the caught exceptions is thrown before the map is constructed.
        return tileMap;
    }
    
    private static void extractLayers (ArrayList<TileLayer> tileLayers,  TileMap outTileMap)
    {
    	// Layers keep their order from the parsed list, so position i becomes layer index i.
    	for (int i = 0; i < tileLayers.size(); i++)
    	{
    		outTileMap.setTileLayer(tileLayers.get(i), i);
    	}
    }
}
