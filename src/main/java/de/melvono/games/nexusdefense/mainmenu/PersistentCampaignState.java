package de.melvono.games.nexusdefense.mainmenu;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores only the state finished maps in a campaign
 */
public class PersistentCampaignState {

	private String ident;
	// number of maps completed
	private int completed = 0;
	private Context context;

	/**
	 * The map was not completed already.
	 */
	public static final int UNCOMPLETED = 0;

	/**
	 * The map was completed on easy level.
	 */
	public static final int COMPLETED_EASY = 1;

	/**
	 * The map was completed on normal level.
	 */
	public static final int COMPLETED_NORMAL = 2;

	/**
	 * The map was completed on hard level.
	 */
	public static final int COMPLETED_HARD = 3;

	public PersistentCampaignState(Context context, String ident) {
		this.context = context;
		// Keeps only the part after the first "/", e.g. "campaigns/alpha/x" becomes "alpha", so
		// all paths naming one campaign share one save.
		if (ident.contains("/")) this.ident = ident.split("/")[1];
		else this.ident = ident;

		// Counts consecutive entries with state above 0, starting at map 1, and stops at the first
		// gap. It is computed once here and not updated by setCompletedState.
		for (int i = 1; getCompletedState(i) > UNCOMPLETED; i++, completed++);
	}

	/**
	 * Store the completed state of the specified map, if it is higher than the stored one.
	 * 
	 * @param map
	 *            The number of the map
	 * @param state
	 *            The new completed state of the map.
	 */
	public void setCompletedState(int map, int state) {
		// The state only ever rises, so an easy clear never overwrites an earlier hard clear.
		if (state > getCompletedState(map)) {
			SharedPreferences.Editor editor = getPreferences().edit();
			editor.putInt(String.valueOf(map), state);
			editor.commit();
		}
	}

	/**
	 * Return if the specified map is completed.
	 * 
	 * @param map
	 *            The number of the map to check
	 * @return The completed state of the map.
	 */
	public int getCompletedState(int map) {
		return getPreferences().getInt(String.valueOf(map), UNCOMPLETED);
	}

	/**
	 * Return the number of completed maps in this campaign.
	 * 
	 * @return The number of completed maps in this campaign.
	 */
	public int getCompletedMapCount() {
		return completed;
	}

	/**
	 * Return the number of maps in this campaign, as its def.xml lists them.
	 */
	public int getMapCount() {
		return new Campaign(context, "campaigns/" + ident).getMaps().size();
	}

	private SharedPreferences getPreferences() {
		// One preferences file per campaign, "ndsave_" + ident; the keys are map numbers as
		// strings.
		return context.getSharedPreferences("ndsave_" + ident, Context.MODE_PRIVATE);
	}
}
