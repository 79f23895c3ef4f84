/*
 * Event restricting building: a list of tile coordinates, a tower-or-trap category and an optional
 * single allowed object type. Each value is stored as given and read back by its getter.
 */
package de.melvono.games.nexusdefense.events;

import android.graphics.Point;

import de.melvono.games.nexusdefense.gameobject.PlaceableGameObject;

import java.util.ArrayList;

public class RestrictBuildEvent extends Event
{
	public enum RestrictBuildEventType { TOWER, TRAP }
	
	/**
	 * Starts as an empty list. setCoordinates keeps the caller's list itself rather than a copy,
	 * so later changes the caller makes show up here.
	 */
	private ArrayList<Point> buildCoordinates = new ArrayList<Point>();
	/**
	 * Stays null until setAllowOnly is called.
	 */
	private PlaceableGameObject.TowerTrapType towerTrapType = null;
	private RestrictBuildEventType restrictBuildEventType;
	
	public void setCoordinates(ArrayList<Point> buildCoordinates)
	{
		this.buildCoordinates = buildCoordinates;
	}
	
	public ArrayList<Point> getCoordinates()
	{
		return buildCoordinates;
	}

	public void setType(RestrictBuildEventType restrictBuildEventType)
	{
		this.restrictBuildEventType = restrictBuildEventType;
	}

	public RestrictBuildEventType getType()
	{
		return restrictBuildEventType;
	}

	public void setAllowOnly(PlaceableGameObject.TowerTrapType towerTrapType)
	{
		this.towerTrapType = towerTrapType;
	}

	public PlaceableGameObject.TowerTrapType getAllowOnly()
	{
		return towerTrapType;
	}
}
