/*
 * Wave script for a level: ten fixed enemy-type patterns fill the wave slots, and each spawned
 * enemy gets health and bounty that grow with the wave number, scaled by enemy type and
 * difficulty. The growth factors stay 0 until onLoad sets them. On two specific map files the
 * script places fading hint signs, which updateScript removes once the wave number is no longer 0.
 * Boss and armored waves are chosen from the wave number modulo the predicate count; they drive
 * the on-screen warnings, and a leak in a boss wave costs extra lives.
 */
package de.melvono.games.nexusdefense.levels;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.GameParams;
import de.melvono.games.nexusdefense.gameobject.FadingGameObject;
import de.melvono.games.nexusdefense.gameobject.GameObjectManager;
import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;

public class LinearLevel extends AbstractLevel
{
	
	/** enemytypes */
	protected int[] LEVEL_1 =  { -1, -1, -1, -1, -1, -1, -1, -1, -1 };
	protected int[] LEVEL_2 =  { -1, -1, -1, -1, -2, -1, -1, -1, -1, -2 };
	protected int[] LEVEL_3 =  { -2, -3, -2, -1, -3, -2, -2, -2, -1 };
	protected int[] LEVEL_4 =  { -1, -2, -1, -5, -1, -2, -1, -5 };
	protected int[] LEVEL_5 =  { -2, -2, -2, -2, -2, -2, -2, -2, -2, -2 };
	protected int[] LEVEL_6 =  { -4, -4, -4, -4, -4 };
	protected int[] LEVEL_7 =  { -1, -1, -5, -1, -2, -1, -4, -1 }; 
	protected int[] LEVEL_8 =  { -2, -3, -2, -1, -2, -1, -2, -3, -1 }; 
	protected int[] LEVEL_9 =  { -5, -5, -5, -5, -5 };
	protected int[] LEVEL_10 =  { -6 }; // BOSS
	
	/**
	 * Per-type health multipliers, applied in onPrepareEnemy after the wave scaling.
	 */
	private static final float DOGROBO_MULTI  = 1.0f;
	private static final float TP65_MULTI     = 1.85f;
	private static final float SCREAMER_MULTI = 1.5f;
	private static final float ZX220_MULTI    = 1.2f;
	private static final float DOBERMAN_MULTI = 0.25f;
	private static final float BOSS_MULTI     = 5.0f;
	
	private float linearFactor        = 0;
	private float increasingFactor    = 0;
	private float moneyIncreasingFactor = 0;
	private float increaseAfterEveryBoss = 0;
	
	// Signs
	private FadingGameObject signSlowArea = new FadingGameObject();
	private FadingGameObject signAcidArea = new FadingGameObject();
	private boolean showSigns = false;
	
	private StringBuilder boss;
	private StringBuilder armored;
	
	public LinearLevel() 
	{
		boss = new StringBuilder("BOSS INCOMING!");
		armored = new StringBuilder("ARMORED WAVE!");
		
		initPredicateArray(10);
		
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
		
		// Survival mode sets the max wave count to -1; otherwise it is 50.
		if(GameParams.getInstance().isSurvivalMode())
			setMaxWaveCount(-1);
		else
			setMaxWaveCount(50);
	}	
	
	private void showTileSigns()
	{
		// The path is lowercased before matching, so the map file name is matched
		// case-insensitively; on other maps no signs are placed and showSigns stays false.
		if(GameParams.getInstance().getLevelPath().toLowerCase().contains("nd_c1_1.tmx")) // slow field sign
		{
			signSlowArea.setSprite(Game.getGameRoot().gameResources.getSpriteByName("slowarea"));
			signSlowArea.setFadeEffectTimeMs(1200);
			signSlowArea.setFadingEnabled(true);
			signSlowArea.setDrawingLayerType(GameObjectManager.DrawingLayerType.BEHINDALL);
			signSlowArea.x = 180;
			signSlowArea.y = 140;
			Game.getGameRoot().gameObjectManager.put(signSlowArea);
			showSigns = true;
		}
		else if(GameParams.getInstance().getLevelPath().toLowerCase().contains("nd_c1_2.tmx")) // acid field sign
		{
			signAcidArea.setSprite(Game.getGameRoot().gameResources.getSpriteByName("acidarea"));
			signAcidArea.setFadeEffectTimeMs(1200);
			signAcidArea.setFadingEnabled(true);
			signAcidArea.setDrawingLayerType(GameObjectManager.DrawingLayerType.BEHINDALL);
			signAcidArea.x = 190;
			signAcidArea.y = 60;
			Game.getGameRoot().gameObjectManager.put(signAcidArea);
			
			signSlowArea.setSprite(Game.getGameRoot().gameResources.getSpriteByName("slowarea"));
			signSlowArea.setFadeEffectTimeMs(1200);
			signSlowArea.setFadingEnabled(true);
			signSlowArea.setDrawingLayerType(GameObjectManager.DrawingLayerType.BEHINDALL);
			signSlowArea.x = 220;
			signSlowArea.y = 360;
			Game.getGameRoot().gameObjectManager.put(signSlowArea);
			
			showSigns = true;
		}
	}
	
	private void hideTileSigns()
	{		
		signSlowArea.recycle();
		signAcidArea.recycle();
	}
	
	@Override
	public void onLoad() 
	{
		String st = getMap().properties.getProperty("starttime");
		
	    // A missing, empty or non-numeric starttime keeps the default start time, because the
	    // NumberFormatException is swallowed.
	    if(st != null && !st.equals(""))  // check custom start time
	    	try
	    	{
	    		setStartTime(Integer.valueOf(st));		
	    	}
	    	catch(NumberFormatException e) {}
	    
		showTileSigns();
		
		linearFactor = 0.7f;
		moneyIncreasingFactor = 0.13f;
		
		increaseAfterEveryBoss = 0.10f;
		
		
		// An unknown difficulty leaves increasingFactor at its previous value, which is 0 on a
		// fresh level.
		switch(GameParams.getInstance().getDifficulty())
		{
			case GameParams.DIFFICULTY_EASY:
				increasingFactor  = 0.170f;
			break;
			
			case GameParams.DIFFICULTY_NORMAL:
				increasingFactor  = 0.189f;
			break;
			
			case GameParams.DIFFICULTY_HARD:
				increasingFactor  = 0.199f;
			break;
			
			default:
		}
	}

	@Override
	protected void onEnd() 
	{
		Game.getCurrentGame().quitGame(Game.GAME_WON);
	}

	@Override
	public void onPrepareWave() 
	{
		if(isArmoredWave())
			Game.getGameRoot().gameUI.message(armored, 3000);
		else
		if(isBossWave())
			Game.getGameRoot().gameUI.message(boss, 3000);
	}

	@Override
	protected void onWaveStart() {
	}
	
	public void nextWave(){
		super.nextWave();
	}

	@Override
	protected void onAllEnemiesDead() 
	{
	}
	
	@Override
	public void updateScript(long elapsedTime) 
	{
		if(showSigns && waveNumber != 0) // start wave 1
		{
			hideTileSigns();
		}
	}

	public void onLeak(Enemy e) {
		super.onLeak(e);
		// A leak during a boss wave costs 4 lives on top of the base handling in super.onLeak.
		if(isBossWave())
			Game.getGameRoot().player.removeLifes(4);
	}
	
	protected boolean isBossWave() {
		// With a predicate count of 10, waves 10, 20, 30 and so on count as boss waves.
		return getWaveNumber() % getMaxWavePredicateCount() == 0;
	}
	
	protected boolean isArmoredWave() {
		// With a predicate count of 10, this matches waves 6, 9, 16, 19 and so on.
		return getWaveNumber() % getMaxWavePredicateCount() == 6 || getWaveNumber() % getMaxWavePredicateCount() == 9;
	}

	@Override
	protected void onStart() 
	{
	}
	
	
	public void onPrepareEnemy(Enemy e) 
	{
		// Example, wave 1 on normal: round(5 + 78 * 0.7) = 60, then round(60 * 1.189) = 71; a TP65
		// gives round(71 * 1.85) = 131, and 131 * 0.85 = 111.35 becomes 111.
		int newHealth = Math.round(5 + 78 * (linearFactor * getWaveNumber()));
		
		newHealth =  Math.round(newHealth * (1 +  (getWaveNumber() * increasingFactor)));
		
		float multi = 1;
		
		switch (getCurrentEnemyType()) 
		{
		case DOGROBO:
			multi = DOGROBO_MULTI;
			break;
		case TP65:
			multi = TP65_MULTI;
			break;
		case SCREAMER:
			multi = SCREAMER_MULTI;
			break;
		case ZX220:
			multi = ZX220_MULTI;
			break;
		case DOBERMAN:
			multi = DOBERMAN_MULTI;
			break;
		case BOSS:
			multi = BOSS_MULTI;
			break;
		}
		
		newHealth = Math.round(newHealth * multi);
		
		// The compound assignment casts the float product back to int, so this step truncates
		// instead of rounding; an unknown difficulty leaves health unscaled.
		switch(GameParams.getInstance().getDifficulty())
		{
			case GameParams.DIFFICULTY_EASY:
				newHealth  *= 0.75f;
			break;
			
			case GameParams.DIFFICULTY_NORMAL:
				newHealth  *= 0.85f;
			break;
			
			case GameParams.DIFFICULTY_HARD:
				newHealth  *= 0.93f;
			break;
			
			default:
		}

		e.setMaxHealth(newHealth);
		e.setHealth(newHealth);
		
		// Bounty is spread over the wave's enemy count: wave 1 with 9 enemies gives round(1.13 *
		// 30 / 9) = round(3.77) = 4 each.
		e.setBounty(Math.round((1 + (getWaveNumber() * moneyIncreasingFactor)) * 30 / getMaxEnemiesCurrentWave()));
		
		// Only non-armored waves force armor off; in armored waves the enemy's own armored flag is
		// left as it is.
		if(!isArmoredWave())
			e.setArmored(false);
	}
}
