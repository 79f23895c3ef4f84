package de.melvono.games.nexusdefense.buildui.upgradeparams;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.StatCollector;
import de.melvono.games.nexusdefense.StatsManager;
import de.melvono.games.nexusdefense.events.SellEvent;
import de.melvono.games.nexusdefense.gameobject.tower.Tower;
import de.melvono.games.nexusdefense.gameobject.traps.Trap;

/**
 * this is a special item which can be added to the upgradeparams.
 * 
 * this is a special item, because it sells the tower and also calculates the
 * price.
 * 
 * 
 */
public class SellItem extends UpgradeItem
{
	/** string appended when selling isn't allowed */
	private static final String SELLING_NOT_ALLOWED_MSG = "Tower selling not allowed during waves!";

	/** this represents the sell event */
	SellEvent sellEvent = new SellEvent();

	/** string where the not allowed message gets appended to */
	private StringBuilder sellMsg = new StringBuilder(255);

	/**
	 * Only level 0 gets text and an icon. The price stays 0, and the level never advances because
	 * increaseUpgradeLevel is empty.
	 */
	public SellItem()
	{
		// set icon
		setIcon(0, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_sell"));
		setText(0, "Sell");
	}

	/**
	 * the price is dependent of what the player earned. (if he previously
	 * processed the next wave, he only gets half money)
	 */
	@Override
	public int getPrice()
	{
		// Returns a fixed 100 or 50, not the amount refunded; runOnUpgradeHandler computes that
		// from the recorded costs.
		if (isFullRefund())
		{
			// full refund
			return 100;
		}
		else
		{
			// half refund
			return 50;
		}
	}

	/** selling is enabled as long as the item is visible */
	@Override
	public boolean isEnabled()
	{
		// Selling costs the player nothing, so the base class money check is dropped.
		return isVisible();
	}

	/**
	 * returns true when the selled value is fully refunded, otherwise false
	 * returned
	 * 
	 * @return true if the player gets the full refund
	 */
	private boolean isFullRefund()
	{
		// indicates if the player gets the full refund on selling this
		// tower
		if (!placeableGameObject.wasAlreadyNextWave() && !Game.getGameRoot().level.isWaveRunning())
		{
			// A full refund needs both: no wave running and the object not yet past a next wave.
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * sell the tower and delete it
	 */
	@Override
	public void runOnUpgradeHandler()
	{
		// The refund is basecost plus all booked upgrade costs, e.g. 20 + 45 = 65 in full, or 32
		// when halved, since integer division drops the remainder.
		UpgradeParams upgradeParams = placeableGameObject.getUpgradeParameter();

		// During a wave nothing is paid or removed and the item stays visible. Otherwise the item
		// is hidden at the end, which also disables it.
		if (Game.getGameRoot().level.isWaveRunning())
		{
			// better dont allow selling when a wave is in progress
			sellMsg.replace(0, sellMsg.capacity(), SELLING_NOT_ALLOWED_MSG);
			// Replacing up to capacity swaps the whole content, reusing one builder.
			Game.getGameRoot().gameUI.message(sellMsg);
		}
		else
		{
			// if selling the total cost of the tower gets added to the
			// players
			// money
			int sellingAmount = upgradeParams.getUpgradeCosts() + upgradeParams.getBasecost();
			//check if full refund is allowed
			if (isFullRefund())
			{
				// full refund
				player.giveMoney(sellingAmount);
			}
			else
			{
				// half refund
				player.giveMoney(sellingAmount / 2);
			}

			// increase the stat counter
			StatCollector.increaseTowerSold();

			// Only towers fire a sell event.
			if (placeableGameObject instanceof Tower)
			{
				sellEvent.setTower((Tower) placeableGameObject);
				Game.getGameRoot().eventSystem.fireEvent(sellEvent);
			}

			// default tower addon
			if (onUpgradeHandler[upgradelevel] != null)
			{
				// The level is always 0 here, so only handler 0 can run on a sale.
				onUpgradeHandler[upgradelevel].onUpgrade();
			}
			//increase tower sold stats
			if (placeableGameObject instanceof Tower)
			{
				StatsManager.getInstance().increment(StatsManager.TOWERS_SELLED);
			}
			else if (placeableGameObject instanceof Trap)
			{
				StatsManager.getInstance().increment(StatsManager.TRAPS_SELLED);
			}
			// when a tower is not visible, its also not used
			setVisible(false);
		}
	}

	/**
	 * overwrite this, so that the upgradelevel never gets increased
	 */
	@Override
	public void increaseUpgradeLevel()
	{
	}
}
