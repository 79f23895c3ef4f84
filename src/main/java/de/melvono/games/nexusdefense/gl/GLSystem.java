package de.melvono.games.nexusdefense.gl;

import android.content.Context;
import javax.microedition.khronos.opengles.GL11Ext;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * The core of GLLibrary. Provides access to the basic systems of the library.
 * 
 * 
 */
public class GLSystem {
	/**
	 * GLRenderer sets this only while onSurfaceCreated and onDraw run and clears it afterwards, so
	 * getGL() returns null at other times.
	 */
	private static GL10 GL = null;
	private static GLCamera camera;
	protected static GLCanvas glCanvas;

	/**
	 * Binds the specified texture with the provided texture id in the GL
	 * engine.
	 * 
	 * @param hw_id
	 *            The OpenGL handle for the texture id
	 */
	public static final void bindTexture(int hw_id) {
		// Does not read the GL field, so it may be called while that field is null.
		GLJNIMappings.GLUtilsBindTexture2D(hw_id);
	}

	/**
	 * Sets the texture crop region for Draw Texture extension.<br>
	 * The rectangle array is specified for GL_TEXTURE_CROP_RECT_OES: it
	 * contains four integer elements specifying the u texture coordinate, v
	 * texture coordinate, width of texture rectangle and height of texture
	 * rectangle in texture units.
	 * 
	 * @param rectangle
	 *            The rectangle array specified for the GL_TEXTURE_CROP_RECT_OES
	 *            OpenGL ES target
	 */
	public static final void setTextureCrop(int[] rectangle) {
		((GL11) GL).glTexParameteriv(GL11.GL_TEXTURE_2D,
				GL11Ext.GL_TEXTURE_CROP_RECT_OES, rectangle, 0);
	}

	/**
	 * Sets the link to the GL engine. This should be handled by GLRenderer
	 * exclusively!
	 * 
	 * @param GL
	 *            The GL engine instance, or null to clear it
	 */
	protected static final void setGL(GL10 GL) {
		GLSystem.GL = GL;
	}

	/**
	 * Gets the link to the GL engine. This is normally only used by the main
	 * rendering thread
	 * 
	 * @return The pointer to the GL engine instance
	 */
	public static final GL10 getGL() {
		return GL;
	}

	/**
	 * Initializes the 2D camera. GLRenderer should call this on
	 * onSurfaceCreated()
	 */
	protected static void initCamera() {
		// Each first-time surface setup replaces the camera, discarding any earlier camera state.
		GLSystem.camera = new GLCamera();
	}

	/**
	 * Returns the pointer to the 2D Camera
	 * 
	 * @return 2D GLCamera instance
	 */
	public static GLCamera getCamera() {
		return GLSystem.camera;
	}

	/** Application Context **/

	public static Context getContext() {
		return GLApplication.getContext();
	}
}
