/*
 * Event describing a build: the placed object, which stays null until set, and whether that object
 * is a tower or a trap.
 */
package de.melvono.games.nexusdefense.events;

import de.melvono.games.nexusdefense.gameobject.PlaceableGameObject;

public class BuildEvent extends Event
{
	public enum BuildEventType { TOWER, TRAP }
	
	private PlaceableGameObject placeableGameObject = null;
	/**
	 * Stays null until setType is called, so receivers that switch on it must handle null.
	 */
	private BuildEventType buildEventType;
	
	public void setPlaceableGameObject(PlaceableGameObject placeableGameObject)
	{
		this.placeableGameObject = placeableGameObject;
	}
	
	public PlaceableGameObject getPlaceableGameObject()
	{
		return placeableGameObject;
	}
	
	public void setType(BuildEventType buildEventType)
	{
		this.buildEventType = buildEventType;
	}
	
	public BuildEventType getType()
	{
		return buildEventType;
	}
}
