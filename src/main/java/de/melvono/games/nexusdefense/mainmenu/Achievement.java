/*
 * Base for one achievement entry: title, text, status text and an image resource id. Subclasses
 * decide the status.
 */
package de.melvono.games.nexusdefense.mainmenu;

/**
 * One entry of the achievements grid: title, text, status text and image.
 */
public abstract class Achievement {
	
	private String title;
	private String text;
	private String statusText;
	private int imageResourceId;
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public String getStatusText() {
		return statusText;
	}
	
	/**
	 * Protected, unlike the other setters, so only subclasses can set the status text that the
	 * grid shows.
	 */
	protected void setStatusText(String statusText) {
		this.statusText = statusText;
	}
	
	public int getImageResourceId() {
		return imageResourceId;
	}
	
	public void setImageResourceId(int imageResourceId) {
		this.imageResourceId = imageResourceId;
	}
}
