/*
 * An upgrade item for a SupportTower. It charges the current level's price and sets the tower's
 * damage, range and fire-rate factors, replacing rather than adding to them. It then runs the
 * level's handler and fires a TOWER UpgradeEvent.
 */
package de.melvono.games.nexusdefense.buildui.upgradeparams;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.events.UpgradeEvent;
import de.melvono.games.nexusdefense.gameobject.tower.SupportTower;

public class SupportItem extends UpgradeItem
{
	/** this event gets fired when this Upgrade item has been pressed */
	private UpgradeEvent upgradeEvent = new UpgradeEvent();
	
	@Override
	public void runOnUpgradeHandler()
	{
		player.spentMoney(getPrice());
		// The cast throws a ClassCastException if the owning object is not a SupportTower.
		SupportTower supportTower = ((SupportTower) placeableGameObject);
		// A zero value leaves that factor unchanged. For example, if level 0 sets damage 1.2 and
		// level 1 has damage 0, the factor stays 1.2.
		if (getDamage(upgradelevel) != 0)
		{
			supportTower.setDamageFactor((getDamage(upgradelevel)));
		}
		if (getRange(upgradelevel) != 0)
		{
			supportTower.setRangeFactor((getRange(upgradelevel)));
		}
		if (getFireRate(upgradelevel) != 0)
		{
			supportTower.setFireRateFactor((getFireRate(upgradelevel)));
		}
		// default tower addon
		if (onUpgradeHandler[upgradelevel] != null)
		{
			onUpgradeHandler[upgradelevel].onUpgrade();
		}
		//fire event for upgrading the Tower
		upgradeEvent.setType(UpgradeEvent.UpgradeEventType.TOWER);
		upgradeEvent.setPlaceableGameObject(placeableGameObject);
		Game.getGameRoot().eventSystem.fireEvent(upgradeEvent);
	}
}
