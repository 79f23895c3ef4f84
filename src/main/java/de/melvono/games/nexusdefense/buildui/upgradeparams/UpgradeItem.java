package de.melvono.games.nexusdefense.buildui.upgradeparams;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.Player;
import de.melvono.games.nexusdefense.gameobject.PlaceableGameObject;
import de.melvono.games.nexusdefense.gl.GLSprite;

/**
 * this represents a upgrade item - which is an item which can be added to the
 * towerupgrades.
 * 
 */
public class UpgradeItem
{
	/**
	 * Every per-level array has this length, and indexing by upgradelevel needs upgradelevel below
	 * it.
	 */
	protected final static int NUMBER_UPGRADES = 5;

	/**
	 * the placeablegameobject.
	 */
	protected PlaceableGameObject placeableGameObject;

	/**
	 * text of the item
	 */
	protected String[] text = new String[NUMBER_UPGRADES];

	/**
	 * the price
	 */
	protected int[] price = new int[NUMBER_UPGRADES];

	/**
	 * damage rate of the item
	 */
	protected float[] damage = new float[NUMBER_UPGRADES];

	/**
	 * range of the item
	 */
	protected float[] range = new float[NUMBER_UPGRADES];

	/**
	 * the firerate
	 */
	protected float[] firerate = new float[NUMBER_UPGRADES];

	/**
	 * the upgradelevel
	 */
	protected int upgradelevel = 0;

	/**
	 * the visible flag
	 */
	protected boolean visible = true;

	/**
	 * icon of the item
	 */
	protected GLSprite[] icon = new GLSprite[NUMBER_UPGRADES];

	/**
	 * reference to the player
	 */
	protected Player player = Game.getGameRoot().player;

	/**
	 * array of onUpgradeHandlers
	 */
	protected OnUpgradeHandler[] onUpgradeHandler = new OnUpgradeHandler[NUMBER_UPGRADES];

	/** default constructor for a upgradeitem */
	public UpgradeItem()
	{
		// initialize to default values
		for (int i = 0; i < NUMBER_UPGRADES-1; i++)
		{
			price[i] = 0;
			damage[i] = 0;
			range[i] = 0;
			firerate[i] = 0;
			text[i] = null;
			icon[i] = null;
		}
	}

	/**
	 * set the tower to which this item belongs
	 * 
	 * @param placeableGameObject
	 *            the tower
	 */
	void setPlaceableGameObject(PlaceableGameObject placeableGameObject)
	{
		this.placeableGameObject = placeableGameObject;
	}

	/**
	 * set the onupgrade handler for the upgradeitem. The onupgradehandler gets
	 * called in runonupgradehandler. This can be used to make an additional
	 * upgrade to the tower (for example towerfunction change)
	 * 
	 * @param index
	 *            the index of the onupgradehandler
	 * @param onUpgradeHandler
	 *            the handler to add
	 */
	public void setOnUpgradeHandler(int index, OnUpgradeHandler onUpgradeHandler)
	{
		// An out-of-range index is ignored without error; the other per-level setters behave the
		// same way.
		if (index < NUMBER_UPGRADES && index >= 0)
		{
			this.onUpgradeHandler[index] = onUpgradeHandler;
		}
	}

	/**
	 * this function gets called when the user hits this upgradeitem
	 */
	public void runOnUpgradeHandler()
	{
		// Subclasses override this to charge the player and apply effects, and still call the
		// handler for the current level themselves.
		if (onUpgradeHandler[upgradelevel] != null)
		{
			onUpgradeHandler[upgradelevel].onUpgrade();
		}
	}

	/**
	 * set the visible flag to true or false
	 * 
	 * @param visible
	 *            true for visible, otherwise false
	 */
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	/**
	 * return if this upgrade item is visible
	 * 
	 * @return true if the upgradeitem is visible
	 */
	public boolean isVisible()
	{
		return visible;
	}

	/**
	 * Get the upgrade level of the current UpgradeItem
	 * 
	 * @return the current upgrade level
	 */
	public int getUpgradeLevel()
	{
		return upgradelevel;
	}

	/** increases the upgradelevel of the item */
	public void increaseUpgradeLevel()
	{
		// The price is booked before the level moves, so the cost added is that of the level just
		// bought.
		placeableGameObject.getUpgradeParameter().addUpgradeCosts(getPrice());
		upgradelevel++;
		// Past the last level getText returns null, which hides the item. A null text at an
		// earlier level hides it too.
		if (getText() == null)
		{
			setVisible(false);
		}
	}

	/**
	 * run the upgrade handler and increase the upgrade level until the desired upgrade level is reached
	 * @param _upgradelevel
	 *            the desired upgrade level
	 */
	public void setUpgradeLevel(int _upgradelevel)
	{
		// Steps are counted from the current level up to the target. Each step charges like a
		// purchase: an IncomeItem raised from 0 to 2 spends 15 + 30 = 45.
		for( int i= upgradelevel; i < _upgradelevel;i++)
		{
			runOnUpgradeHandler();
			increaseUpgradeLevel();
		}
	}
	
	/**
	 * set the price of the UpgradeItem
	 * 
	 * @param price
	 */
	public void setPrice(int index, int price)
	{
		if (index < NUMBER_UPGRADES && index >= 0)
		{
			this.price[index] = price;
		}
	}

	/**
	 * get the price of the UpgradeItem for the current upgrade level
	 * 
	 * @return the price
	 */
	public int getPrice()
	{
		return price[upgradelevel];
	}

	/**
	 * set the icon of the UpgradeItem
	 * 
	 * @param icon
	 */
	public void setIcon(int index, GLSprite icon)
	{
		if (index < NUMBER_UPGRADES && index >= 0)
		{
			this.icon[index] = icon;
		}
	}

	/**
	 * get the icon of the UpgradeItem
	 * 
	 * @return the icon for the current upgrade level
	 */
	public GLSprite getIcon()
	{
		return this.icon[upgradelevel];
	}

	/**
	 * set the damage increase
	 * 
	 * @param damage
	 *            the damage increase
	 */
	public void setDamage(int index, float damage)
	{
		if (index < NUMBER_UPGRADES && index >= 0)
		{
			this.damage[index] = damage;
		}
	}

	/**
	 * set the range increase
	 * 
	 * @param range
	 *            the range increase
	 */
	public void setRange(int index, float range)
	{
		if (index < NUMBER_UPGRADES && index >= 0)
		{
			this.range[index] = range;
		}
	}

	/**
	 * set the firerate increase.
	 * 
	 * @param firerate
	 *            the firerate increase
	 */
	public void setFireRate(int index, float firerate)
	{
		if (index < NUMBER_UPGRADES && index >= 0)
		{
			this.firerate[index] = firerate;
		}		
	}

	/**
	 * returns the range increase of the upgrade
	 * 
	 * @return the range increase of the upgrade
	 */
	public float getRange(int index)
	{
		// Out-of-range levels read as 0, so a level past the last one adds nothing.
		if (index < NUMBER_UPGRADES && index >= 0)
		{
			return range[index];
		}
		else
		{
			return 0;
		}
	}

	/**
	 * returns the damage increase of the upgrade
	 * 
	 * @return the damage increase of the upgrade
	 */
	public float getDamage(int index)
	{
		if (index < NUMBER_UPGRADES && index >= 0)
		{
			return damage[index];
		}
		else
		{
			return 0;
		}
	}

	/**
	 * returns the firerate increase of the upgrade
	 * 
	 * @return the firerate increase of the upgrade
	 */
	public float getFireRate(int index)
	{
		if (index < NUMBER_UPGRADES && index >= 0)
		{
			return firerate[index];
		}
		else
		{
			return 0;
		}
	}

	/**
	 * set the text of the item
	 * 
	 * @param text
	 *            the text of the item
	 */
	public void setText(int index, String text)
	{
		if (index < NUMBER_UPGRADES && index >= 0)
		{
			this.text[index] = text;
		}
	}

	/**
	 * returns the text of the item
	 * 
	 * @return the text of the item
	 */
	public String getText()
	{
		// Guards the level past the array, which increaseUpgradeLevel relies on to hide the item
		// after the fifth purchase.
		if (text.length-1 < upgradelevel)
		{
			return null;
		}
		return this.text[upgradelevel];
	}

	/**
	 * returns if this upgrade item is enabled or disabled. Enabled means you
	 * can buy this item.
	 * 
	 * @return true if the item is visible and the player can afford it
	 */
	public boolean isEnabled()
	{
		// isVisible is tested first, so getPrice is not evaluated for a hidden item whose level
		// may lie past the arrays.
		return isVisible() && (player.getMoney() >= getPrice());
	}
}
