/*
 * Holds the summary of one map for the map list: its name, thumbnail path, type, map file path and
 * description, each set and read separately.
 */
package de.melvono.games.nexusdefense.mainmenu;

/**
 * The summary of one map: name, thumbnail, type, file and description.
 */
public class MapInfo {
	
	private String name;
	private String thumbnailPath;
	private String type;
	private String xmlPath;
	private String description;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getThumbnailPath() {
		return thumbnailPath;
	}
	
	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getXmlPath() {
		return xmlPath;
	}
	
	public void setXmlPath(String xmlPath) {
		this.xmlPath = xmlPath;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
}
