package de.melvono.games.nexusdefense.buildui.upgradeparams;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.Player;
import de.melvono.games.nexusdefense.gameobject.PlaceableGameObject;

/**
 * this class represents all the upgrade params available for a tower or trap
 * 
 */
public class UpgradeParams
{
	/**
	 * a reference to a player
	 */
	protected Player player = Game.getGameRoot().player;

	/**
	 * basecost of this upgradeparameter
	 */
	private int basecost;

	/**
	 * the tower/trap for which this UpgradeParam belongs.
	 */
	private PlaceableGameObject placeableGameObject;

	/**
	 * upgrade params for the tower
	 */
	public UpgradeItem[] upgradeItem = new UpgradeItem[4];

	/** the upgradecosts which where spent on this tower */
	private int upgradeCosts = 0;

	/**
	 * initialize the upgrade parameters
	 * 
	 * @param placeableGameObject
	 *            the placeablegameobject for which this parameter is created
	 *            for
	 * @param basecost
	 *            the basecost of the placeablegameobject
	 */
	public void init(PlaceableGameObject placeableGameObject, int basecost)
	{
		// Must run before setParams, which passes this object on to each item.
		this.placeableGameObject = placeableGameObject;
		this.basecost = basecost;
	}

	/**
	 * set a new param for the upgradeparams. You can add standardparams, supp.
	 * 
	 * @param params
	 *            the param to add
	 */
	public void setParams(int index, UpgradeItem params)
	{
		// There are four item slots; other indexes are ignored without error.
		if (index >= 0 && index < upgradeItem.length)
		{
			params.setPlaceableGameObject(placeableGameObject);
			upgradeItem[index] = params;
		}
	}

	/**
	 * Order matters: the handler charges and applies the current level's price and effects before
	 * the level moves on. option is not range checked, and that slot must hold an item.
	 */
	public void applyUpgrade(int option)
	{
		// apply the upgrades to the tower
		upgradeItem[option].runOnUpgradeHandler();
		// increase the upgradelevel of the used upgrades
		upgradeItem[option].increaseUpgradeLevel();
	}

	/**
	 * all upgradeItems call this function when they get buyed.
	 * 
	 * @param upgradeCosts
	 */
	public void addUpgradeCosts(int upgradeCosts)
	{
		// Called from increaseUpgradeLevel. SellItem adds this total to basecost when computing
		// its refund.
		this.upgradeCosts += upgradeCosts;
	}

	/**
	 * returns all the spent upgradecosts for this tower
	 * 
	 * @return all spent upgradecosts
	 */
	public int getUpgradeCosts()
	{
		return upgradeCosts;
	}

	/** returns the basecosts for the tower/trap */
	public int getBasecost()
	{
		return basecost;
	}

	/** sets the base cost of the tower/trap */
	public void setBasecost(int basecost)
	{
		this.basecost = basecost;
	}
}
