/*
 * Event describing an upgrade: the target object, which stays null until set, and the upgrade
 * kind. The kinds cover towers, traps, and the base's health and income.
 */
package de.melvono.games.nexusdefense.events;

import de.melvono.games.nexusdefense.gameobject.PlaceableGameObject;

public class UpgradeEvent extends Event
{
	public enum UpgradeEventType { TOWER, TRAP, BASE_HEALTH, BASE_INCOME }
	
	private PlaceableGameObject placeableGameObject = null;
	/**
	 * Null until setType is called.
	 */
	private UpgradeEventType upgradeEventType;
	
	public void setPlaceableGameObject(PlaceableGameObject placeableGameObject)
	{
		this.placeableGameObject = placeableGameObject;
	}
	
	public PlaceableGameObject getPlaceableGameObject()
	{
		return placeableGameObject;
	}
	
	public void setType(UpgradeEventType upgradeEventType)
	{
		this.upgradeEventType = upgradeEventType;
	}
	
	public UpgradeEventType getType()
	{
		return upgradeEventType;
	}
}
