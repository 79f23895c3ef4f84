package de.melvono.games.nexusdefense;

/**
 * The {@link GameInfo} class is a static class for collecting information about scores of the last won or lost game
 */
public class GameInfo 
{
	/**
	 * Flag indicating if the last game was won
	 */
	public static boolean lastGameWon = false;
	
	/**
	 * Last wave number
	 */
	public static int lastWaveNumber = -1;
	
	/**
	 * The score of the last game
	 */
	public static int lastScore = -1;
	
	/**
	 * The name of the map of the last game
	 */
	public static String lastMapName = "";
}
