package de.melvono.games.nexusdefense.buildui.upgradeparams;

/**
 * Runs after the item's own effect, before its level increases.
 */
public interface OnUpgradeHandler
{
	/**
	 * gets called after upgrading, allows a tower to do additional upgrading
	 * stuff
	 */
	public void onUpgrade();
}
