/*
 * Turns OpenGL ES blending and alpha testing on or off as a pair; neither call sets a blend
 * function or alpha test function, so both keep whatever the GL state already holds.
 */
package de.melvono.games.nexusdefense.gl;

import javax.microedition.khronos.opengles.GL10;

public class GLHelper {
	/**
	 * Enables blending and alpha testing.
	 */
	public static void enableTransparency(GL10 gl) {
		gl.glEnable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_ALPHA_TEST);
	}

	public static void disableTransparency(GL10 gl) {
		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_ALPHA_TEST);
	}
}
