/*
 * Defines a thirty-wave level. The constructor gives the player 90 money and registers an entry
 * array for each wave. onLoad applies the map's optional start time and shows a fading "slowarea"
 * sign, which updateScript hides after 12 seconds and which a wave start also hides, whichever
 * comes first. onPrepareEnemy sets health parameters and strength from the wave number, and
 * finishing the level quits the game as won.
 */
package de.melvono.games.nexusdefense.levels;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.gameobject.FadingGameObject;
import de.melvono.games.nexusdefense.gameobject.GameObjectManager;
import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;

public class Camp1 extends AbstractLevel {
	
	/**
	 * One entry array per wave number, each passed to setWave. They are public and static, so
	 * every Camp1 instance shares them; wave 12 also holds a non-negative value, 1000.
	 */
	public static int[] LEVEL_1 = { -1, -1, -1, -1, -1};
	public static int[] LEVEL_2 = { -1, -1, -1, -1, -1, -1};
	public static int[] LEVEL_3 = { -2,-2,-2};
	public static int[] LEVEL_4 = { -1, -1, -2, -1, -2, -1, -2, -1, -1};
	public static int[] LEVEL_5 = { -3,-3};
	public static int[] LEVEL_6 = { -1, -1, -2, -1, -2, -1, -1, -2, -1, -1, -3};
	public static int[] LEVEL_7 = { -2, -3, -2, -3, -2,-2};
	public static int[] LEVEL_8 = { -2, -3, -2, -3, -2, -3, -2};
	public static int[] LEVEL_9 = {-3,-3,-3, -1, -1, -1, -1, -1, -1};
	public static int[] LEVEL_10 = { -5,  -1, -3};
	public static int[] LEVEL_11 = { -1, -1, -2, -1, -2, -1, -1, -2, -1, -1, -3};
	public static int[] LEVEL_12 = { -5, 1000, -5};
	public static int[] LEVEL_13 = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
	public static int[] LEVEL_14 = { -2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2};
	public static int[] LEVEL_15 = { -3,-3,-3,-3,-3,-3,-3,-3,-3,-3,-3,-3,-3,-3,-3};
	public static int[] LEVEL_16 = { -5,-5,-5,-5,-5};
	public static int[] LEVEL_17 = { -5, -1, -5, -1, -5, -1, -5, -1, -5, -1, -5, -1, -5,-1};
	public static int[] LEVEL_18 = { -5, -3, -5, -3, -5, -3, -5, -1, -5, -3, -5 ,-3, -5, -3, -5, -1};
	public static int[] LEVEL_19 = { -5, -5, -5,-4,-5, -5, -4, -5, -5, -4};
	public static int[] LEVEL_20 = { -5,-5, -4, -5, -4, -5};
	public static int[] LEVEL_21 = { -5, -4, -5, -5, -5, -4,-4};
	public static int[] LEVEL_22 = { -3, -3, -1, -3, -2, -2,-5, -1, -3, -2, -4};
	public static int[] LEVEL_23 = { -5, -4, -5, -4, -5, -5,-5, -4, -4};
	public static int[] LEVEL_24 = { -5, -4, -5, -5, -5, -5, -5, -5, -5, -4};
	public static int[] LEVEL_25 = { -5, -5, -4, -5, -5, -5, -5, -5, -4, -5, -5};
	public static int[] LEVEL_26 = { -3, -1, -3, -5, -4,-3,-5, -3, -3, -3, -1, -1, -1,-4};
	public static int[] LEVEL_27 = { -5, -4, -5, -5, -5, -5,-5, -5, -4, -5,-4};
	public static int[] LEVEL_28 = { -4,-5, -5, -4, -5, -5,-4, -5, -5};
	public static int[] LEVEL_29 = { -5, -5, -4, -5, -5, -4, -5, -5, -5, -5, -4};
	public static int[] LEVEL_30 = { -5, -5, -5, -5, -5, -5,-5, -5, -5, -5, -5,-5};
	
	/**
	 * Milliseconds the sign has been visible. It is reset in onLoad and advanced only while the
	 * sign is visible.
	 */
	private int sign_time;
	/**
	 * A single sign object, created with the level and only configured and placed on the field in
	 * onLoad.
	 */
	private FadingGameObject fadingGameObject = new FadingGameObject();

	public Camp1() {
		Game.getGameRoot().player.setMoney(90);

		// Sized for 30 waves before the setWave calls fill waves 1 through 30.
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

		if (st != null && !st.equals("")) {
			// A value such as "abc" throws NumberFormatException, which is swallowed so loading
			// continues with the start time unchanged.
			try {
				setStartTime(Integer.valueOf(st));
			} catch (NumberFormatException e) {
			}
		}

		
		// Fixed field position of the sign. It is drawn behind all other layers and fades over
		// 1200 ms.
		fadingGameObject.x = 180;
		fadingGameObject.y = 130;

	
		fadingGameObject.setSprite(Game.getGameRoot().gameResources.getSpriteByName("slowarea"));
		fadingGameObject.setFadeEffectTimeMs(1200);
		fadingGameObject.setFadingEnabled(true);
		fadingGameObject.setDrawingLayerType(GameObjectManager.DrawingLayerType.BEHINDALL);
		Game.getGameRoot().gameObjectManager.put(fadingGameObject);
	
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
		// Starting a wave removes the sign even if its 12 seconds have not run out.
		fadingGameObject.setVisible(false);
		fadingGameObject.recycle();	
		
		
	}

	@Override
	public void updateScript(long elapsedTime) {
		
		if (fadingGameObject.isVisible()) {
			sign_time += elapsedTime;

			// With 16 ms frames the sign lasts 750 frames (750 × 16 = 12000) and is then recycled.
			// Once it is hidden, the visibility check stops further accumulation.
			if (sign_time >= 12000) {
				fadingGameObject.setVisible(false);
				fadingGameObject.recycle();
			}
		}
		
	}

	@Override
	protected void onStart() {
	}

	@Override
	protected void onAllEnemiesDead() {
	}

	@Override
	public void onPrepareEnemy(Enemy e) {	
		
		e.setLinearHealthFactor(0.28f);
		e.setBaseHealth(150);
		
		// From wave 20 on, the factor 0.28 set above is replaced by 0.5; base health stays 150.
		if (getWaveNumber() >= 20) {
			e.setLinearHealthFactor(0.5f);
		}
		
		// Strength equals the current wave number, for example 7 in wave 7.
		e.setEnemyStrength(getWaveNumber());	
	}

}
