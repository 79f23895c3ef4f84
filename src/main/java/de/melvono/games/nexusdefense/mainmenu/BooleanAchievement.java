/*
 * An achievement that is either done or not, mirrored into its status text as "Completed" or
 * "Uncompleted"; the constructor already sets "Uncompleted" before any value is given.
 */
package de.melvono.games.nexusdefense.mainmenu;

public class BooleanAchievement extends Achievement {
	
	private boolean completed = false;
	
	public BooleanAchievement() {
		
		updateText();
	}
	
	public void setValue(boolean value) {
		completed = value;

		updateText();
	}
	
	private void updateText() {
		if (completed)
			setStatusText("Completed");
		else
			setStatusText("Uncompleted");
	}
	
	
	public boolean isCompleted() {
		return completed;
	}
}
