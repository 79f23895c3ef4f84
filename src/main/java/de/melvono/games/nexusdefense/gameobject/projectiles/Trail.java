package de.melvono.games.nexusdefense.gameobject.projectiles;

/* Eintrag für den Rauchschweif der Rakete */
public class Trail {
	public int x;
	public int y;
	public int angleToTarget;
	/**
	 * Start alpha for a smoke entry. Rocket.init resets every entry to this same value.
	 */
	public int density = 150;
}
