/*
 * Builds ready-filled achievements for the achievements screen. Each method creates one subclass,
 * sets its image, text, title and value, and returns it typed as Achievement.
 */
package de.melvono.games.nexusdefense.mainmenu;

public class AchievementFactory {
	
	public static Achievement createBooleanAchievement(String title, String text, int resourceId, boolean value) {
		BooleanAchievement achievement = new BooleanAchievement();
		achievement.setImageResourceId(resourceId);
		achievement.setText(text);
		achievement.setTitle(title);
		achievement.setValue(value);
		return achievement;
	}
	
	public static Achievement createProgressAchievement(String title, String text, int resourceId, int value, int maximumValue) {
		ProgressAchievement achievement = new ProgressAchievement();
		achievement.setImageResourceId(resourceId);
		achievement.setText(text);
		achievement.setTitle(title);
		// Both setters refresh the status text, so their order does not change the result: max 100
		// followed by value 42 ends as "42/100".
		achievement.setMaximumValue(maximumValue);
		achievement.setValue(value);
		return achievement;
	}
}
