/*
 * Contract for objects that report a size and draw themselves into a rectangle, with overloads
 * adding rotation in radians, a packed color and a local rotation origin.
 */
package de.melvono.games.nexusdefense.gl;

public abstract class GLDrawable {
	
	public abstract int getWidth();
	public abstract int getHeight();
	public abstract void draw(int x, int y, int width, int height, float radian, int color, int localOriginX, int localOriginY);
	public abstract void draw(int x, int y, int width, int height, float radian, int color);
	public abstract void draw(int x, int y, int width, int height, float radian);
	public abstract void draw(int x, int y, int width, int height);

}
