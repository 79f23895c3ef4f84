package de.melvono.games.nexusdefense.util;

/**
 * A circle in world pixels: centre x, y and radius.
 */
public class Circle {
	private int x, y, radius;

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	/**
	 * True when the point lies inside the circle or on its border.
	 */
	public boolean contains(int px, int py) {
		final int dx = px - x;
		final int dy = py - y;
		return dx * dx + dy * dy <= radius * radius;
	}
}
