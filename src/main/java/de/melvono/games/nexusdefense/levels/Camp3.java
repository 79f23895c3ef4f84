/*
 * Defines a thirty-wave level. The constructor registers one int array per wave with setWave.
 * onLoad can override the start time from the map's "starttime" property. onPrepareEnemy sets each
 * enemy's health parameters and strength from the current wave number, and onEnd quits the running
 * game as won. The other lifecycle hooks are overridden with empty bodies, so this level adds no
 * scripted behaviour beyond those.
 */
package de.melvono.games.nexusdefense.levels;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;

/**
 * The wave arrays are public, static and not final, so every Camp3 instance shares them, and any
 * code that can see them can reassign them.
 */
public class Camp3 extends AbstractLevel {

	// level constants
	public static int[] LEVEL_1 = new int[] 
    	{ -1, -1, -1, -1};
    public static int[] LEVEL_2 = new int[] 
    	{ -1, -1, -1, -1, -1};
    /**
     * Besides negative entries this wave holds the positive value 2000, as does LEVEL_9, and
     * LEVEL_12 holds 1000 twice; every other wave in this class holds negative entries only.
     */
    public static int[] LEVEL_3 = new int[] 
    	{ -1, -1, -1, 2000, -2, -1, -1 };
    public static int[] LEVEL_4 = new int[]
    	{ -1, -1, -2, -1, -2, -1, -1, -2, -1 };
    public static int[] LEVEL_5 = new int[] 
    	{ -3, -3 };
    public static int[] LEVEL_6 = new int[] 
    	{ -1, -1, -2, -1, -2, -1, -1, -2, -1, -1 };
    /**
     * Holds the same eight-entry sequence as LEVEL_8, though the two are separate array objects.
     */
    public static int[] LEVEL_7 = new int[] 
    	{ -2, -3, -2, -3, -2, -3, -2, -3};
    public static int[] LEVEL_8 = new int[] 
    	{ -2, -3, -2, -3, -2, -3, -2, -3 };
    public static int[] LEVEL_9 = new int[] 
    	{ -3, -3, -3, 2000, -1, -1, -1, -1, -1, -1, -3, -3 };
    public static int[] LEVEL_10 = new int[] 
    	{ -5, -1, -3 };
    public static int[] LEVEL_11 = new int[]
    	{ -1, -1, -2, -1, -2, -1, -1, -2, -1, -1, -3 };
    public static int[] LEVEL_12 = new int[]
    	{ -5, 1000, -5, 1000, -5 };
    public static int[] LEVEL_13 = new int[]
    	{ -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
    	  -1 };
    public static int[] LEVEL_14 = new int[]
    	{ -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2,
    	  -2, -2, -2, -2, -2, -2 };
    public static int[] LEVEL_15 = new int[]
    	{ -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3};
    public static int[] LEVEL_16 = new int[]
    	{ -5, -5, -5, -5, -5, -5, -5 };
    public static int[] LEVEL_17 = new int[]
    	{ -5, -1, -5, -1, -5, -1, -5, -1, -5, -1, -5, -1, -5, -1, -5, -1 };
    public static int[] LEVEL_18 = new int[]
    	{ -5, -3, -5, -3, -5, -3, -5, -1, -5, -3, -5, -3, -5, -3, -5, -1 };
    public static int[] LEVEL_19 = new int[]
    	{ -5, -5, -5, -4, -5, -5, -4, -5, -5, -4 };
    public static int[] LEVEL_20 = new int[]
    	{ -5, -5, -5, -4, -5, -5, -5, -5, -4, -5, -5, -5, -4 };
    public static int[] LEVEL_21 = new int[]
    	{ -5, -5, -4, -5, -5, -5, -5, -5, -5, -5, -4, -5, -4 };
    public static int[] LEVEL_22 = new int[]
    	{ -3, -3, -1, -3, -2, -5, -2, -5, -1, -3, -2, -4, -4, -4 };
    public static int[] LEVEL_23 = new int[]
    	{ -5, -5, -4, -5, -4, -5, -5, -5, -5, -5, -5, -4, -5, -4, -5, -4 };
    public static int[] LEVEL_24 = new int[]
    	{ -5, -5, -5, -5, -4, -5, -5, -5 ,-5, -5, -5, -5, -5, -5, -4, -5, -5, -5, -5 };
    public static int[] LEVEL_25 = new int[]
    	{ -5, -5, -5, -5, -4, -5, -5, -5 ,-5, -5, -5, -5, -5, -5, -4, -5, -5, -5, -5, -4, -4, -4 };
	public static int[] LEVEL_26 = new int[]
    	{ -3, -1, -3, -5, -4, -5, -3, -5, -3, -5, -3, -5, -3, -5, -1, -1, -1, -4 };
	public static int[] LEVEL_27 = new int[]
		{ -5, -5, -4, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -4, -5, -5, -4, -5, -5 };
	public static int[] LEVEL_28 = new int[]
		{ -5, -5, -4, -5, -5, -5, -5, -5, -5, -5, -4, -5, -4, -5, -4, -5, -4, -5, -4, -5, -5, -5, -5, -5, -4, -5, -5, -4, -5, -5 };
	public static int[] LEVEL_29 = new int[]
		{ -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -4, -5, -5, -5, -5, -5, -5, -5, -4, -5, -5, -5, -5, -5, -4, -5, -5, -4, -5, -5 };
	/**
	 * Thirty entries, all -5, the same length as LEVEL_28 and LEVEL_29.
	 */
	public static int[] LEVEL_30 = new int[]
		{ -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5,
		  -5, -5, -5, -5, -5, -5, -5, -5, -5 };
	
	public Camp3() {
		
		// add all levels
    	initPredicateArray(30);
    	// Waves are numbered 1 to 30 here, and the count passed to initPredicateArray just above
    	// equals the number of waves registered; keep the two in step when adding a wave.
    	setWave(1, LEVEL_1);
    	setWave(2, LEVEL_2);
    	setWave(3, LEVEL_3);
    	setWave(4, LEVEL_4);
    	setWave(5, LEVEL_5);
    	setWave(6, LEVEL_6);
    	setWave(7, LEVEL_7);
    	setWave(8, LEVEL_8);
    	setWave(9, LEVEL_9);
    	setWave(10, LEVEL_10);
    	setWave(11, LEVEL_11);
    	setWave(12, LEVEL_12);
    	setWave(13, LEVEL_13);
    	setWave(14, LEVEL_14);
    	setWave(15, LEVEL_15);
    	setWave(16, LEVEL_16);
    	setWave(17, LEVEL_17);
    	setWave(18, LEVEL_18);
    	setWave(19, LEVEL_19);
    	setWave(20, LEVEL_20);
    	setWave(21, LEVEL_21);
    	setWave(22, LEVEL_22);
    	setWave(23, LEVEL_23);
    	setWave(24, LEVEL_24);
    	setWave(25, LEVEL_25);
    	setWave(26, LEVEL_26);
    	setWave(27, LEVEL_27);
    	setWave(28, LEVEL_28);
    	setWave(29, LEVEL_29);
    	setWave(30, LEVEL_30);
	}
	
	@Override
	public void onLoad() {
		
		// read possible properties of map
		String startTimeString = getMap().properties.getProperty("starttime");
		// Null means the map has no such property; null and an empty string both leave the start
		// time unchanged.
		if (startTimeString != null && !(startTimeString.equals(""))) {
			try {
				// Integer.valueOf accepts only an optional sign and decimal digits. "45" leads to
				// setStartTime(45), while "4.5" or " 45" throw NumberFormatException, which is
				// caught below, so the start time keeps its previous value.
				int startTimeValue = Integer.valueOf(startTimeString);
				setStartTime(startTimeValue);
			} catch (NumberFormatException e) {
				// no numerical value
			}
		}
	}
	
	@Override
	protected void onEnd() {
    	// Reaching the end of this level quits the current game with GAME_WON; no other outcome is
    	// chosen here.
    	Game.getCurrentGame().quitGame(Game.GAME_WON);
	}

	/**
	 * This and the following empty overrides mean the level adds no wave preparation, per-frame
	 * script, start, wave-start or all-enemies-dead behaviour.
	 */
	@Override
	public void onPrepareWave() { 
		// do nothing
	}

	@Override
	public void updateScript(long timeSinceLastUpdate) {
		// do nothing
	}

	@Override
	protected void onStart() {
		// do nothing
	}

	@Override
	protected void onWaveStart() {
		// do nothing 
	}
	
	@Override
	public void onPrepareEnemy(Enemy enemy) {
		// Every enemy starts from base health 100 with linear health factor 0.5 and takes the wave
		// number as its strength. Wave 19 gives factor 0.5 and strength 19; wave 20 gives factor
		// 0.8 and strength 20.
		int wave = getWaveNumber();
		enemy.setBaseHealth(100);
    	enemy.setLinearHealthFactor(0.5f);
    	// The 0.5 set just above is overwritten here for waves 20 and later, so this check must
    	// stay after that call.
    	if (wave >= 20)
    		enemy.setLinearHealthFactor(0.8f);
    	enemy.setEnemyStrength(wave);
	}

	@Override
	protected void onAllEnemiesDead() {
		// do nothing
	}
}
