/*
 * Keeps lifetime counters and a few strings in one preferences file through a singleton. Game code
 * changes values with increment, decrement and set using the key constants, and reads them with
 * get and getString. hasBuiltAllTowers and hasBuiltAllTraps check that the counter for each type
 * is non-zero.
 */
package de.melvono.games.nexusdefense;

import android.content.Context;
import android.content.SharedPreferences;

import de.melvono.games.nexusdefense.gl.GLApplication;

/**
 * Wrapper around the "ndstats" SharedPreferences file. Writes go into one shared editor; numbers
 * are stored at once, strings when commit() is called.
 */
public class StatsManager {
	
	/**
	 * The instance is created when the class loads, and its field initializers call
	 * GLApplication.getContext(), so that context must exist before StatsManager is first used.
	 */
	private static final StatsManager instance = new StatsManager();
	
	public static StatsManager getInstance() {
		return instance;
	}
	
	/**
	 * get() reads through this object, which on Android sees values passed to apply() in memory
	 * right away.
	 */
	private SharedPreferences			prefs		= getPreferences();
	/**
	 * One editor is reused for every write, so pending putString values stay in it until commit()
	 * or the next numeric set applies them.
	 */
	private SharedPreferences.Editor	edit		= getEditor();
	
	public static final String SHARED_PREFERENCES_TAG = "ndstats";
	
	public static final String GAMES_PLAYED = "GAMES_PLAYED";
	public static final String GAMES_WON = "GAMES_WON";
	public static final String GAMES_LOST = "GAMES_LOST";
	public static final String GAMES_ABORTED = "GAMES_ABORTED";
	
	public static final String TOWERS_BUILD = "TOWERS_BUILD";
	public static final String TOWERS_SELLED = "TOWERS_SELLED";
	public static final String TRAPS_BUILD = "TRAPS_BUILD";
	public static final String TRAPS_SELLED = "TRAPS_SELLED";
	public static final String ENEMIES_KILLED = "ENEMIES_KILLED";
	public static final String ENEMIES_LEAKED = "ENEMIES_LEAKED";

	
	public final static String TOWER_ROCKET_BUILD = "TOWER_ROCKET_BUILD";
	public final static String TOWER_GRENADE_BUILD = "TOWER_GRENADE_BUILD";
	public final static String TOWER_LASER_BUILD = "TOWER_LASER_BUILD";
	public final static String TOWER_PLASMA_BUILD = "TOWER_PLASMA_BUILD";
	public final static String TOWER_TURRET_BUILD = "TOWER_TURRET_BUILD";
	
	public final static String TRAP_MINE_BUILD = "TRAP_MINE_BUILD";
	public final static String TRAP_POISON_BUILD = "TRAP_POISON_BUILD";
	public final static String TRAP_SLOWDOWN_BUILD = "TRAP_SLOWDOWN_BUILD";
	
	public static final String TALENT_MAZER = "T1_1";
	public static final String TALENT_ALCHEMIST = "T1_2";
	public static final String TALENT_EXHAUST = "T1_3";

	public static final String TALENT_INVESTOR = "T2_1";
	public static final String TALENT_DONT_REST_ON_YOUR_LAURELS = "T2_2";
	
	public static final String TALENT_SNAPPING_GRENADES = "T3_1";
	public static final String TALENT_FIREWORKS = "T3_2";
	
	public static final String TALENT_ELECTROCUTE = "T4_1";
	
	public static final String TALENT_FUEL_EFFICIENT = "T5_1";
	public static final String TALENT_STUNNING_INFERNO = "T5_2";
	
	
	
	public static final String PLAYER_NAME = "PLAYER_NAME";
	public static final String LAST_VERSION = "LAST_VERSION";
	
	private SharedPreferences getPreferences() {
		return GLApplication.getContext().getSharedPreferences(SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE);
	}
	
	private SharedPreferences.Editor getEditor() {
		return getPreferences().edit();
	}
	
	/**
	 * Saves the strings that set() left in the editor. Numbers are applied at once (with anything
	 * pending), so that increments between two commits add up.
	 */
	public void commit() {
		edit.commit();
	}
	
	/**
	 * Read, add one, write back: a missing key reads as 0, so the first increment stores 1.
	 */
	public void increment(final String key) {
		set(key, get(key) + 1);
	}
	
	/**
	 * No lower bound: on a missing key this stores -1.
	 */
	public void decrement(final String key) {
		set(key, get(key) - 1);
	}
	
	public void set(final String key, final int value) {
		// Applied at once, so that get() and the next increment() see it.
		edit.putInt(key, value).apply();
	}
	
	public void set(final String key, final String value) {
		edit.putString(key, value);
	}
	
	public int get(final String key) {
		return prefs.getInt(key, 0);
	}
	
	/**
	 * Returns null for a missing key, and also for a string still pending in the editor that has
	 * not yet been applied.
	 */
	public String getString(final String key) {
		return prefs.getString(key, null);
	}
	
	/**
	 * True only when all five tower counters are non-zero; a negative count left by decrement also
	 * passes.
	 */
	public boolean hasBuiltAllTowers() {
		
		if (get(TOWER_GRENADE_BUILD) == 0)
			return false;
		else if (get(TOWER_LASER_BUILD) == 0)
			return false;
		else if (get(TOWER_PLASMA_BUILD) == 0)
			return false;
		else if (get(TOWER_ROCKET_BUILD) == 0)
			return false;
		else if (get(TOWER_TURRET_BUILD) == 0)
			return false;
		else
			return true;
	}
	
	/**
	 * Same rule as hasBuiltAllTowers, applied to the three trap counters.
	 */
	public boolean hasBuiltAllTraps() {
		
		if (get(TRAP_MINE_BUILD) == 0)
			return false;
		else if (get(TRAP_POISON_BUILD) == 0)
			return false;
		else if (get(TRAP_SLOWDOWN_BUILD) == 0)
			return false;
		else
			return true;
	}
	
}
