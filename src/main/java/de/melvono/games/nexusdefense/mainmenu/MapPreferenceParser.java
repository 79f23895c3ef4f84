/*
 * Reads a map's XML description from the app assets with a SAX parser and a MapPreferenceHandler,
 * then turns the collected properties into a MapInfo holding name, thumbnail path, type, XML path
 * and description.
 */
package de.melvono.games.nexusdefense.mainmenu;

import android.content.Context;
import android.util.Log;

import de.melvono.games.nexusdefense.util.PropertyMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MapPreferenceParser {
	/**
	 * Asset-relative folder name for maps; parseMap itself expects a full asset path.
	 */
	public static final String MAPS_DIRECTORY_PATH = "maps";
	
	
    /**
     * Returns null when opening the asset or parsing fails, and also on a NumberFormatException;
     * each of these is only logged.
     */
    public static MapInfo parseMap(Context context, String path)
    {    	
    	// MapInfo to return
    	MapInfo mi = null;
        try {
            SAXParserFactory spf      = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            SAXParser sp              = spf.newSAXParser();
            XMLReader xr              = sp.getXMLReader();
            MapPreferenceHandler xmlHandle  = new MapPreferenceHandler();            
            xr.setContentHandler(xmlHandle);
            
            InputStream is = context.getAssets().open(path);
            InputSource inputSource = new InputSource(is);

            // Analyse the xml
            xr.parse(inputSource);
            // And receive the properties
            PropertyMap props = xmlHandle.getProperties();

            mi = new MapInfo();
            mi.setName(props.getProperty("name"));
            File f = new File(path);
            // The thumbnail name is resolved against the XML file's folder: "maps/m1/map.xml" with
            // thumbnail "t.png" gives "maps/m1/t.png".
            mi.setThumbnailPath(f.getParent() + "/" + props.getProperty("thumbnail"));
            mi.setType(props.getProperty("type"));
            mi.setXmlPath(path);
            mi.setDescription(props.getProperty("description"));
            
		} catch (SAXException e) {
			Log.e("TileMapLoader", e.toString());
		} catch (ParserConfigurationException e) {
			Log.e("TileMapLoader", e.toString());
		} catch (IOException e) {
			Log.e("TileMapLoader", e.toString());
		} catch (NumberFormatException e) {
			Log.e("TileMapLoader", e.toString());
		}
		return mi;	    	

    }
    
  
}
