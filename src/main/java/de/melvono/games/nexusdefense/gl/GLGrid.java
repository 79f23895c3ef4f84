/*
 * Java handle to a native grid of textured quads. The constructor creates the native grid, using
 * VBOs when the config supports them, every method passes the handle to its JNI function, and
 * finalize releases it.
 */
package de.melvono.games.nexusdefense.gl;

public class GLGrid {
	/**
	 * Native handle from CreateGLGrid; it stays valid until finalize.
	 */
	private final long lp;

	public GLGrid(int quadsW, int quadsH) {
		this.lp = GLJNIMappings.CreateGLGrid(quadsW, quadsH, GLConfig.getInstance().isSupportingVBO());
	}

	public void generateGrid(float w, float h) {
		GLJNIMappings.GLGridGenerateGrid(lp, w, h);
	}

	public void setTextureCoords(int index, float u0, float v0, float u1, float v1) {
		GLJNIMappings.GLGridSetTextureCoords(lp, index, u0, v0, u1, v1);
	}
	
	public void draw() {
		GLJNIMappings.GLGridDraw(lp);
	}

	public void beginDrawing(GLTexture tex) {
		// Passes the texture's hardware id on to the native side.
		GLJNIMappings.GLGridBeginDrawing(lp, tex.HWTextureId);
	}

	public void endDrawing() {
		GLJNIMappings.GLGridEndDrawing(lp);
	}

	public void drawStrip(int row, int from, int to) {
		GLJNIMappings.GLGridDrawStrip(lp, row, from, to);
	}

	public void drawRegion(int startRow, int endRow, int from, int to) {
		GLJNIMappings.GLGridDrawRegion(lp, startRow, endRow, from, to);
	}

	@Override
	public void finalize() {
		GLJNIMappings.ReleaseGLGrid(lp);
	}
}
