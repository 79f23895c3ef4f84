/*
 * Defines a thirty-wave level with two fading signs, "slowarea" and "acidarea", shown when the map
 * loads and hidden together when a wave starts. Unlike Camp1 it leaves the player's money
 * untouched. Its updateScript does nothing, so the signs have no timeout and stay until the first
 * wave begins. onPrepareEnemy raises the linear health factor in two steps as waves advance, and
 * finishing the level quits the game as won.
 */
package de.melvono.games.nexusdefense.levels;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.gameobject.FadingGameObject;
import de.melvono.games.nexusdefense.gameobject.GameObjectManager;
import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;

public class Camp2 extends AbstractLevel {
	
	/**
	 * Wave entry arrays, each passed unchanged to setWave under its wave number. Besides negative
	 * entries, waves 3, 9 and 12 also hold non-negative values (2000, 0, 1000).
	 */
	public static int[] LEVEL_1 = { -1, -1, -1, -1, -1};
	public static int[] LEVEL_2 = { -1, -1, -1, -1, -1, -1, -1, -1};
	public static int[] LEVEL_3 = { -1, -1, -1, 2000,-3, 0, -1, -1, -1};
	public static int[] LEVEL_4 = { -1, -1, -2, -1, -2, -1, -1, -2, -1, -1, -2};
	public static int[] LEVEL_5 = { -3,-3};
	public static int[] LEVEL_6 = { -1, -1, -2, -1, -2, -1, -1, -2, -1, -1, -3};
	public static int[] LEVEL_7 = { -2, -3, -2, -3, -2 ,-3, -2,-3};
	public static int[] LEVEL_8 = { -2, -3, -2, -3, -2, -3, -2,-3};
	public static int[] LEVEL_9 = {-3,-3,-3, 2000, -1, -1, -1, -1, -1, -1,-3,-3};
	public static int[] LEVEL_10 = { -5,  -1, -3};
	public static int[] LEVEL_11 = { -1, -1, -2, -1, -2, -1, -1, -2, -1, -1, -3};
	public static int[] LEVEL_12 = { -5, 1000, -5, 1000, -5};
	public static int[] LEVEL_13 = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
	public static int[] LEVEL_14 = { -2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2};
	public static int[] LEVEL_15 = { -3,-3,-3,-3,-3,-3,-3,-3,-3,-3,-3,-3,-3,-3,-3,-3,-3};
	public static int[] LEVEL_16 = { -5,-5,-5,-5,-5,-5,-5};
	public static int[] LEVEL_17 = { -5, -1, -5, -1, -5, -1, -5, -1, -5, -1, -5, -1, -5,-1,-5,-1};
	public static int[] LEVEL_18 = { -5, -3, -5, -3, -5, -3, -5, -1, -5, -3, -5 ,-3, -5, -3, -5, -1};
	public static int[] LEVEL_19 = { -5, -5, -5,-4,-5, -5, -4, -5, -5, -4};
	public static int[] LEVEL_20 = { -5, -4, -5, -5, -4, -5,-4};
	public static int[] LEVEL_21 = { -5, -5, -4, -5, -5, -4,-5, -4};
	public static int[] LEVEL_22 = {-3, -1, -3, -2, -5, -2, -5, -1, -3, -2, -4,-4};
	public static int[] LEVEL_23 = { -5, -4, -5, -4, -5, -5, -5, -4, -5,-4,-5};
	public static int[] LEVEL_24 = { -5, -5, -4, -5,-5, -5, -5, -5, -4, -5, -5};
	public static int[] LEVEL_25 = { -5, -4, -5, -5, -5, -5, -5, -4, -5, -5, -4, -4};
	public static int[] LEVEL_26 = { -3, -1, -5, -4, -5,-3,-3, -5, -3, -5, -3, -5, -1, -1, -1,-4};
	public static int[] LEVEL_27 = { -5, -4, -5, -5, -5, -5,-5, -5, -5, -5,-4,-5,-4};
	public static int[] LEVEL_28 = { -5,  -5, -4, -5, -5, -5, -5,-5, -5, -5,-4,-5,-4};
	public static int[] LEVEL_29 = { -4, -5,-5, -5, -5, -5, -5,-4, -5, -5, -5, -5,-5,-4};
	public static int[] LEVEL_30 = { -5, -5, -5, -5, -5, -5, -5,-5, -5, -5, -5, -5,-5};
	
	private int sign_time;
	/**
	 * Both signs are created with the level and only configured and registered with the object
	 * manager in onLoad.
	 */
	private FadingGameObject fadingGameObject = new FadingGameObject();
	private FadingGameObject fadingGameObjectAcid = new FadingGameObject();

	
	public Camp2() {

		// Sized for 30 waves before the thirty setWave calls fill waves 1 through 30.
		initPredicateArray(30);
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

		String st = getMap().properties.getProperty("starttime");

		// Only a non-empty value is parsed. A non-integer one is ignored by the empty catch,
		// leaving the start time unchanged.
		if (st != null && !st.equals("")) {
			try {
				setStartTime(Integer.valueOf(st));
			} catch (NumberFormatException e) {
			}
		}

		
		// Both signs use a 1200 ms fade and the behind-all layer; only position and sprite differ.
		fadingGameObject.x = 225;
		fadingGameObject.y = 357;

		fadingGameObject.setSprite(Game.getGameRoot().gameResources.getSpriteByName("slowarea"));
		fadingGameObject.setFadeEffectTimeMs(1200);
		fadingGameObject.setFadingEnabled(true);
		fadingGameObject.setDrawingLayerType(GameObjectManager.DrawingLayerType.BEHINDALL);
		Game.getGameRoot().gameObjectManager.put(fadingGameObject);
	
		

		
		fadingGameObjectAcid.x = 180;
		fadingGameObjectAcid.y = 55;
		fadingGameObjectAcid.setSprite(Game.getGameRoot().gameResources.getSpriteByName("acidarea"));
		fadingGameObjectAcid.setFadeEffectTimeMs(1200);
		fadingGameObjectAcid.setFadingEnabled(true);
		fadingGameObjectAcid.setDrawingLayerType(GameObjectManager.DrawingLayerType.BEHINDALL);
		Game.getGameRoot().gameObjectManager.put(fadingGameObjectAcid);
	

		
		sign_time = 0;

	}

	@Override
	protected void onEnd() {
		Game.getCurrentGame().quitGame(Game.GAME_WON);
	}

	@Override
	public void onPrepareWave() {
	}

	@Override
	protected void onWaveStart() {
		// Both signs are hidden and recycled on every wave start, including later waves when they
		// are already hidden.
		fadingGameObject.setVisible(false);
		fadingGameObject.recycle();	
		fadingGameObjectAcid.setVisible(false);
		fadingGameObjectAcid.recycle();
	}

	@Override
	public void updateScript(long elapsedTime) {
		
	}

	@Override
	protected void onStart() {
	}

	@Override
	protected void onAllEnemiesDead() {
	}

	@Override
	public void onPrepareEnemy(Enemy e) {	
		
		
		e.setBaseHealth(130);
		// Base health is 130 in every wave, and the factor starts at 0.5 for waves below 20.
		e.setLinearHealthFactor(0.5f);
		
		if (getWaveNumber() >= 20) {
			e.setLinearHealthFactor(0.7f);
		}
		// Both checks run in order, so wave 27 first gets 0.7 and then 0.8. Waves 20 to 25 end
		// with 0.7, and wave 26 and up end with 0.8.
		if (getWaveNumber() >= 26) {
			e.setLinearHealthFactor(0.8f);
		}
		// Strength is the wave number, as in Camp1.
		e.setEnemyStrength(getWaveNumber());	
	}

}
