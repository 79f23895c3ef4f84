/*
 * Collects name-value properties per tile id, creating a PropertyMap on an id's first property and
 * adding later properties to that same map.
 */
package de.melvono.games.nexusdefense.tilemap;

import de.melvono.games.nexusdefense.util.PropertyMap;

import java.util.HashMap;

public class TileProperties
{
	private HashMap<Integer, PropertyMap> properties;
	
	public TileProperties()
	{
		this.properties = new HashMap<Integer, PropertyMap>();
	}
	
	public void addProperty(int gid, String name, String value)
	{
		if(this.properties.containsKey(gid))
		{
			this.properties.get(gid).addProperty(name, value);
		}
		else
		{
			PropertyMap pm = new PropertyMap();
			pm.addProperty(name, value);
			this.properties.put(gid, pm);
		}
	}
	
	/**
	 * Returns null for an id that never received a property.
	 */
	public PropertyMap getProperties(int gid)
	{
		return this.properties.get(gid);
	}
	
}
