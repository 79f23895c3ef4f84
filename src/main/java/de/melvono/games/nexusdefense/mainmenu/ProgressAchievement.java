/*
 * An achievement with a counter and a goal, shown as status text "value/max", which counts as
 * completed once the value reaches the goal.
 */
package de.melvono.games.nexusdefense.mainmenu;

public class ProgressAchievement extends Achievement {
	
	/**
	 * These fields are public, so assigning value or max directly skips updateText and leaves the
	 * status text showing the old numbers.
	 */
	public int value = 0;
	public int max = 0;
	
	public ProgressAchievement() {
		
		updateText();
	}
	
	public void setMaximumValue(int maximumValue) {
		max = maximumValue;
		updateText();
	}
	
	public void setValue(int newValue) {
		value = newValue;
		updateText();
	}
	
	private void updateText() {
		setStatusText(String.valueOf(value)+"/"+String.valueOf(max));
	}
	
	
	public boolean isCompleted() {
		// With both defaults at 0 this already returns true; 250 against a max of 1000 returns
		// false.
		return value >= max;
	}
}
