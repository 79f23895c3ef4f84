/*
 * String-to-string settings map with typed getters that return the default only when the key is
 * absent. Adding an existing name replaces its value.
 */
package de.melvono.games.nexusdefense.util;

import java.util.HashMap;

public class PropertyMap {
	
	private HashMap<String, String> properties = new HashMap<String, String>();
	
	public PropertyMap(){
		
	}
	
	public void addProperty(String name,String value){
		this.properties.put(name, value);
	}
	
	public String getProperty(String name){
		return this.properties.get(name);
	}
	
	public String getProperty(String name, String defVal){
		return this.properties.containsKey(name)?this.properties.get(name):defVal;
	}
	
	/**
	 * A present but non-numeric value makes parsing throw NumberFormatException rather than return
	 * defVal.
	 */
	public int getPropertyInt(String name, int defVal){
		return this.properties.containsKey(name)?Integer.parseInt(this.properties.get(name)):defVal;
	}
	
	public float getPropertyFloat(String name, float defVal){
		return this.properties.containsKey(name)?Float.parseFloat(this.properties.get(name)):defVal;
	}
	
	/**
	 * Any stored value other than case-insensitive "true" yields false, not defVal.
	 */
	public boolean getPropertyBoolean(String name, boolean defVal){
		return this.properties.containsKey(name)?Boolean.parseBoolean(this.properties.get(name)):defVal;
	}
}
