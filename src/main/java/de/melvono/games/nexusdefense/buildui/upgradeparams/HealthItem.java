/*
 * An upgrade item that sells extra lives: each of its five levels is labelled "+2 Lives", uses the
 * same icon and costs 10. When pressed, runOnUpgradeHandler charges the current level's price,
 * adds 2 to both the current and the total lives, runs any handler registered for that level, and
 * then fires a BASE_HEALTH UpgradeEvent. The level is not raised here; UpgradeParams.applyUpgrade
 * calls increaseUpgradeLevel after this method.
 */
package de.melvono.games.nexusdefense.buildui.upgradeparams;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.events.UpgradeEvent;

public class HealthItem extends UpgradeItem
{
	/** this event gets fired when this Upgrade item has been pressed */
	private UpgradeEvent upgradeEvent = new UpgradeEvent();

	/**
	 * The sprite lookups go through Game.getGameRoot(), so the game root and its resources must
	 * already exist when this item is built.
	 */
	public HealthItem()
	{
		setText(0, "+2 Lives");
		setIcon(0, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_health"));
		setPrice(0, 10);
		setText(1, "+2 Lives");
		setIcon(1, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_health"));
		setPrice(1, 10);
		setText(2, "+2 Lives");
		setIcon(2, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_health"));
		setPrice(2, 10);
		setText(3, "+2 Lives");
		setIcon(3, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_health"));
		setPrice(3, 10);
		setText(4, "+2 Lives");
		setIcon(4, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_health"));
		setPrice(4, 10);
	}

	@Override
	public void runOnUpgradeHandler()
	{
		// pay for the upgrade
		player.spentMoney(getPrice());

		// add 2 base lives
		switch (upgradelevel)
		{
			case 0:
			{
				player.addLifes(2);
				// The total is read and then written back plus 2, so both life counters rise
				// together.
				player.setTotalLifes(player.getTotalLifes() + 2);
			}
				break;
			case 1:
			{
				player.addLifes(2);
				player.setTotalLifes(player.getTotalLifes() + 2);
			}
				break;
			case 2:
			{
				player.addLifes(2);
				player.setTotalLifes(player.getTotalLifes() + 2);
			}
				break;
			case 3:
			{
				player.addLifes(2);
				player.setTotalLifes(player.getTotalLifes() + 2);
			}
				break;
			case 4:
			{
				player.addLifes(2);
				player.setTotalLifes(player.getTotalLifes() + 2);
			}
				break;

			// A level above 4 lands here and grants no lives.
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
		// The same event object is reused on every press, with its fields overwritten before each
		// fire.
		upgradeEvent.setType(UpgradeEvent.UpgradeEventType.BASE_HEALTH);
		Game.getGameRoot().eventSystem.fireEvent(upgradeEvent);
	}
}
