/*
 * Callback type with a single no-argument onUpdate hook.
 */
package de.melvono.games.nexusdefense.levels.tutorial;

public interface OnUpdateHandler {
	public void onUpdate();
}
