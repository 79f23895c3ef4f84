package de.melvono.games.nexusdefense.buildui.upgradeparams;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.events.UpgradeEvent;

/**
 * An income item which adds income to the players base income.
 * 
 */
public class IncomeItem extends UpgradeItem
{
	/** this event gets fired when this Upgrade item has been pressed */
	private UpgradeEvent upgradeEvent = new UpgradeEvent();

	/**
	 * Prices rise by 15 per level (15, 30, 45, 60, 75), so buying all five levels costs 225 for
	 * +25 income.
	 */
	public IncomeItem()
	{
		// =+5$ Income=
		setText(0, "+5$ Income");
		setIcon(0, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_income"));
		setPrice(0, 15);
		// =+5$ Income=
		setText(1, "+5$ Income");
		setIcon(1, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_income"));
		setPrice(1, 30);
		// =+5$ Income=
		setText(2, "+5$ Income");
		setIcon(2, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_income"));
		setPrice(2, 45);
		// =+5$ Income=
		setText(3, "+5$ Income");
		setIcon(3, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_income"));
		setPrice(3, 60);
		// =+5$ Income=
		setText(4, "+5$ Income");
		setIcon(4, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_income"));
		setPrice(4, 75);
	}

	@Override
	public void runOnUpgradeHandler()
	{
		// pay for the upgrade
		player.spentMoney(getPrice());

		// add 5 base income
		switch (upgradelevel)
		{
			// Each level adds the same 5. upgradelevel must stay below 5 here, since
			// onUpgradeHandler is indexed by it without a check.
			case 0:
			{
				//=+5$ Income=
				player.addIncome(5);
			}
				break;
			case 1:
			{
				//=+5$ Income=
				player.addIncome(5);
			}
				break;
			case 2:
			{
				//=+5$ Income=
				player.addIncome(5);
			}
				break;
			case 3:
			{
				//=+5$ Income=
				player.addIncome(5);
			}
				break;
			case 4:
			{
				//=+5$ Income=
				player.addIncome(5);
			}
				break;

			default:
				break;
		}
		
		// default tower addon
		if (onUpgradeHandler[upgradelevel] != null)
		{
			onUpgradeHandler[upgradelevel].onUpgrade();
		}
		
		//fire event that a upgrade has been made
		upgradeEvent.setPlaceableGameObject(placeableGameObject);
		upgradeEvent.setType(UpgradeEvent.UpgradeEventType.BASE_INCOME);
		Game.getGameRoot().eventSystem.fireEvent(upgradeEvent);
	}
}
