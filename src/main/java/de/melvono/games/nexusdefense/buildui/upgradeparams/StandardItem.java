package de.melvono.games.nexusdefense.buildui.upgradeparams;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.events.UpgradeEvent;

public class StandardItem extends UpgradeItem
{
	/** this event gets fired when this Upgrade item has been pressed */
	private UpgradeEvent upgradeEvent = new UpgradeEvent();
	
	/**
	 * Adds the current level's deltas to the object's stats. Each sum is cast to int, dropping
	 * fractions, e.g. range 100 + 2.7 becomes 102. Levels never set add 0.
	 */
	@Override
	public void runOnUpgradeHandler()
	{
		player.spentMoney(getPrice());
		placeableGameObject.setFireRange((int) (placeableGameObject.fireRange + getRange(upgradelevel)));
		placeableGameObject.setDamageRate((int) (placeableGameObject.damageRate + getDamage(upgradelevel)));
		placeableGameObject.setFireRate((int) (placeableGameObject.fireRate + getFireRate(upgradelevel)));
		// default tower addon
		if (onUpgradeHandler[upgradelevel] != null)
		{
			onUpgradeHandler[upgradelevel].onUpgrade();
		}
		//fire event for upgrading a tower
		upgradeEvent.setType(UpgradeEvent.UpgradeEventType.TOWER);
		upgradeEvent.setPlaceableGameObject(placeableGameObject);
		Game.getGameRoot().eventSystem.fireEvent(upgradeEvent);
	}
}
