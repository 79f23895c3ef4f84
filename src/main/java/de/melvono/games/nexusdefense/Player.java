/*
 * Tracks one player's money, score, lives and income, with starting values taken from GameParams
 * at construction. Every money change goes through setMoney, which copies the new balance into one
 * reused ResourceChangeEvent and fires it on the game root's event system. Score, lives and income
 * change without any event. Removing lives down to zero ends the current game.
 */
package de.melvono.games.nexusdefense;

import de.melvono.games.nexusdefense.events.ResourceChangeEvent;

public class Player {

	private int money;
	private int score;
	private int lifes;
	private int totalLifes;
	private int income;
	
	/**
	 * A single event object is reused for every money change, so listeners always receive the same
	 * instance with its money field overwritten.
	 */
	private ResourceChangeEvent resourceEvent;
	
	public Player() {
		money = GameParams.getInstance().getStartingMoney();
		lifes = GameParams.getInstance().getStartingLifes();
		totalLifes = GameParams.getInstance().getStartingLifes();
		income = GameParams.getInstance().getStartingIncome();
		resourceEvent = new ResourceChangeEvent();
	}

	public void setMoney(int money) {
		this.money = money;
		
		resourceEvent.money = this.money;
		Game.getGameRoot().eventSystem.fireEvent(resourceEvent);
	}

	public int getMoney() {
		return money;
	}
	
	public void giveMoney(int amount) {
		setMoney(money + amount);
	}
	
	/**
	 * Refuses any spend that would leave a negative balance. With 50 money, spending 50 succeeds
	 * and leaves 0, while spending 51 returns false and changes nothing.
	 */
	public boolean spentMoney(int amount) {
		if(money-amount >= 0) {
			setMoney(money-amount);
			return true;
		}
		return false;
	}
	
	public void removeLife() {
		removeLifes(1);
	}

	public void addLife() {
		addLifes(1);
	}
	
	public void addLifes(int lifesToAdd) {
		lifes += lifesToAdd;
	}
	
	/**
	 * Lives are clamped at 0, and reaching 0 ends the game through quitGame(GAME_LOST). setLifes and
	 * addLifes skip this check.
	 */
	public void removeLifes(int lifesToRemove) {
		lifes -= lifesToRemove;
		if(lifes <= 0) {
			lifes = 0;
			Game.getCurrentGame().quitGame(Game.GAME_LOST);
		}
	}
	
	public void addScore(int pointsToAdd) {
		score += pointsToAdd;
	}
	
	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setLifes(int lifes) {
		this.lifes = lifes;
	}

	public int getLifes() {
		return lifes;
	}

	public void setTotalLifes(int totalLifes) {
		this.totalLifes = totalLifes;
	}

	public int getTotalLifes() {
		return totalLifes;
	}
	
	public void setIncome(int income) {
		this.income = income;
	}
	
	public void addIncome(int amount) {
		income += amount;
	}
	
	public void removeIncome(int amount) {
		income -= amount;
	}
	
	public int getIncome() {
		return income;
	}

}
