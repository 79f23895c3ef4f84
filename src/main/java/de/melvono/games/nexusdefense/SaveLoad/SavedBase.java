/*
 * Serializable record of one base's four upgrade levels; indices 0 to 3, entries never set stay 0.
 */
package de.melvono.games.nexusdefense.SaveLoad;

import java.io.Serializable;

public class SavedBase  implements Serializable
{
	private int[] upgradelevel = new int[4];
	
	public void setUpgradelevel(int index, int upgradelevel) {
		this.upgradelevel[index] = upgradelevel;
	}

	public int getUpgradelevel(int index) {
		return upgradelevel[index];
	}
}
