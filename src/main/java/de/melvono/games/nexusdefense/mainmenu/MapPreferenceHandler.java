package de.melvono.games.nexusdefense.mainmenu;

import de.melvono.games.nexusdefense.util.PropertyMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects the map-level properties of a map file: the property elements directly under
 * map/properties, not those of tilesets, layers or objects.
 */
public class MapPreferenceHandler extends DefaultHandler {
	
	private PropertyMap properties = new PropertyMap();
	private int depth = 0;
	private boolean inMapProperties = false;
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		depth++;
		if (depth == 2 && localName.equals("properties"))
			inMapProperties = true;
		else if (inMapProperties && localName.equals("property"))
			properties.addProperty(attributes.getValue("name"), attributes.getValue("value"));
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		if (depth == 2)
			inMapProperties = false;
		depth--;
	}
	
	public PropertyMap getProperties() {
		return properties;
	}
}
