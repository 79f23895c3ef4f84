package de.melvono.games.nexusdefense.buildui.upgradeparams;

/**
 * a tower has an onremove handler which gets called when a tower gets removed
 * 
 */
public interface OnRemoveHandler
{
	/**
	 * gets called when a tower gets removed
	 */
	public void onRemove();
}
