/*
 * Holds one spawn's start tile and the target tile its enemies path toward, plus an index and
 * activation settings. PathsUpdater reads the start and target coordinates whenever it searches a
 * route for a spawn or its enemies.
 */
package de.melvono.games.nexusdefense.levels;

public class Spawn {
	private int startX;
	private int startY;
	private int targetX;
	private int targetY;

	private int index;

	/**
	 * Starts deactivated, with activatesOn defaulting to 0 and deactivatesOn to -1; nothing in
	 * this class interprets those values.
	 */
	private boolean activated = false;
	private int activatesOn = 0;
	private int deactivatesOn = -1;

	/**
	 * The constructor goes through the setters and leaves all activation fields at their defaults.
	 */
	public Spawn(int index, int startX, int startY, int targetX, int targetY) {
	 	this.setIndex(index);
		this.setStartX(startX);
		this.setStartY(startY);
		this.setTargetX(targetX);
		this.setTargetY(targetY);
	}

	public void setTargetY(int targetY) {
		this.targetY = targetY;
	}

	public int getTargetY() {
		return targetY;
	}

	public void setTargetX(int targetX) {
		this.targetX = targetX;
	}

	public int getTargetX() {
		return targetX;
	}

	public void setStartY(int startY) {
		this.startY = startY;
	}

	public int getStartY() {
		return startY;
	}

	public void setStartX(int startX) {
		this.startX = startX;
	}

	public int getStartX() {
		return startX;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public int getActivatesOn() {
		return activatesOn;
	}

	public void setActivatesOn(int activatesOn) {
		this.activatesOn = activatesOn;
	}

	public int getDeactivatesOn() {
		return deactivatesOn;
	}

	public void setDeactivatesOn(int deactivatesOn) {
		this.deactivatesOn = deactivatesOn;
	}

	public boolean isActivated() {
		return activated;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}
}
