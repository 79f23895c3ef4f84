/*
 * Serializable snapshot of player and game-mode values, written as one object in the save file.
 * SaveLoad fills it from the player, the level and GameParams, then restores lives, income, money
 * and score to the player, and survival mode, difficulty and wave to GameParams.
 */
package de.melvono.games.nexusdefense.SaveLoad;

import java.io.Serializable;

public class SavedPlayer  implements Serializable 
{
	private int health;
	private int income;
	private int wave;
	private int money;
	private int score;
	/**
	 * Holds the level path from GameParams; SaveLoad.getMapName returns it as is.
	 */
	private String mapName;
	private boolean survivalMode;
	private int difficulty;
	
	public void setHealth (int health) {
		this.health = health;
	}
	
	public int getHealth () {
		return health;
	}
	
	public void setIncome (int income) {
		this.income = income;
	}
	
	public int getIncome () {
		return income;
	}
	
	public void setWave (int wave) {
		this.wave = wave;
	}
	
	public int getWave () {
		return wave;
	}
	
	public void setMoney (int money) {
		this.money = money;
	}
	
	public int getMoney () {
		return money;
	}
	
	public void setMapName (String mapName) {
		this.mapName = mapName;
	}
	
	public String getMapName () {
		return mapName;
	}
	
	public void setScore (int score) {
		this.score = score;
	}
	
	public int getScore () {	
		return score;
	}

	public void setSurvivalMode(boolean survivalMode) {
		this.survivalMode = survivalMode;
	}

	public boolean isSurvivalMode() {
		return survivalMode;
	}

	public int getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}
}
