/*
 * Runs the GL surface lifecycle for the game engine. onSurfaceCreated sets fixed GL state, probes
 * driver features into GLConfig and loads the circle texture; onSurfaceChanged sets a pixel-space
 * projection. onDraw steps through a frame counter: frame 0 initializes the engine and its loading
 * screen, frame 1 loads content and renders, and later frames only render. GLSystem holds the GL
 * handle only while these callbacks run, because the static texture and drawing helpers fetch it
 * from there.
 */
package de.melvono.games.nexusdefense.gl;

import android.content.Context;
import android.graphics.Bitmap;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.R;
import de.melvono.games.nexusdefense.util.DebugLog;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Director class - handles the SurfaceView
 * 
 */
public class GLRenderer implements GLSurfaceView.Renderer {
	private int frame = 0;
	private Context context;
	private GLEngine engine;
	private Bitmap loadingImage;

	public GLRenderer(Context context, GLEngine engine) {
		this.context = context;
		this.engine = engine;
	}

	public int[] getConfigSpec() {
		// We don't need a depth buffer, and don't care about our
		// color depth.
		int[] configSpec = { EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_NONE };
		return configSpec;
	}

	private boolean needsLoading = true;

	/** {@inheritDoc} */
	@Override
	public void onDraw(GL10 gl) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		GLSystem.bindTexture(0);
		GLSystem.setGL(gl);

		// Initialization and content loading are split over the first two frames, and no rendering
		// happens on frame 0.
		if (frame == 0) {
			engine.initialize();
			engine.loadLoadingScreen();
			needsLoading = true;
			frame++;
		} else if (frame == 1) {
			if (needsLoading)
				engine.doLoadContent();
			frame++;
			engine.doRender();
		} else {
			engine.doRender();
		}
		// Clearing the handle means GLSystem.getGL() returns null outside a draw or create
		// callback.
		GLSystem.setGL(null);
	}

	/** {@inheritDoc} */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLConfig.setViewportResolution(engine, width, height);
		gl.glViewport(0, 0, width, height);
		setOrtho(gl, width, height);
	}

	private boolean isReloading = false;

	/** {@inheritDoc} */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Resetting the counter makes the next onDraw run engine initialization and content
		// loading again for the new surface.
		frame = 0;
		GLSystem.setGL(gl);
		// Setup runs only on the first creation after construction or after onSurfaceDestroyed,
		// since isReloading is set true below and reset only there.
		if (!isReloading) {
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
			gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
			// Turn off unused OpenGL specific stuff for performance
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glDisable(GL10.GL_DITHER);
			gl.glDisable(GL10.GL_LIGHTING);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			// Fragments with alpha at or below 0.01 fail this test, but only while alpha testing
			// is enabled.
			gl.glAlphaFunc(GL10.GL_GREATER, 0.01f);
			GLHelper.enableTransparency(gl);
			checkExtensions(gl);
			GLSystem.initCamera();
			// This must run before setGL(null) below, because texture creation generates its GL
			// name through GLSystem.getGL().
			GLCanvas.textureCircle = GLTexture.create(R.drawable.circle);
		}
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		GLSystem.setGL(null);
		isReloading = true;
	}

	/** {@inheritDoc} */
	@Override
	public void onSurfaceDestroyed() {
		engine.doUnloadContent();
		engine = null;
		this.isReloading = false;
	}

	private boolean isTerminated = false;

	/**
	 * Discovers the supported OpenGL ES Extensions and the GPU Vendor on the
	 * current device.
	 * 
	 * @param gl
	 *            The GL10 instance provided by onSurfaceCreated()
	 */
	private void checkExtensions(GL10 gl) {
		GLConfig config = GLConfig.getInstance();
		final String extensions = gl.glGetString(GL10.GL_EXTENSIONS);
		final String version = gl.glGetString(GL10.GL_VERSION);
		final String renderer = gl.glGetString(GL10.GL_RENDERER);
		// PixelFlinger in the renderer string marks the software renderer, which never gets VBOs.
		// A hardware renderer gets them when its version string lacks "1.0", or when it has "1.0"
		// and also lists vertex_buffer_object.
		boolean isSoftwareRenderer = renderer.contains("PixelFlinger");
		boolean isOpenGL10 = version.contains("1.0");
		final boolean supportsDrawTexture = extensions
				.contains("draw_texture");
		boolean supportsVBOs = false;
		if (!isSoftwareRenderer) {
			if (!isOpenGL10 || extensions.contains("vertex_buffer_object")) {
				supportsVBOs = true;
			}
		}
		final boolean supportsPointSprites = extensions.contains("point_sprite");
		final boolean supportsPVRTC = extensions
				.contains("GL_IMG_texture_compression_pvrtc");

		// Set OpenGL features
		config.setSupportingDrawTexture(supportsDrawTexture);
		config.setSupportingVBO(supportsVBOs);
		config.setSupportingPointSprites(supportsPointSprites);
		config.setGPUVendorString(renderer);

		if (supportsPVRTC) {
			config.addSupportedCompressionMethod(GLConfig.CompressionMethod.PVRTC);
		}

		// Device specific workarounds
		hackBrokenDevices();

		// Enable safe mode, if user wants to use safe mode
		safeMode();

		DebugLog.i("GLRenderer", "GL String: " + renderer);
		DebugLog.i("GLRenderer", "GL Version: " + version);
		DebugLog.i("GLRenderer", "GL Extensions: "
				+ (supportsDrawTexture ? "\nGL_OES_draw_texture: Yes; "
						: "\nGL_OES_draw_texture: No; ")
				+ (supportsVBOs ? "\nGL_ARB_vertex_buffer_object: Yes; "
						: "\nGL_ARB_vertex_buffer_object: No; ")
				+ (supportsPointSprites ? "\nGL_OES_point_sprite: Yes; "
						: "\nGL_OES_point_sprite: No; "));

		// glGetIntegerv writes its result into an array, so a one-element array receives the
		// value.
		final int[] maxTextureSize = new int[1];
		gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
		DebugLog.i("GLRenderer", "GL estimated maximum texture size: " + maxTextureSize[0]
				+ "x" + maxTextureSize[0]);
	}

	/**
	 * GL safe-mode: Additionally disables VBOs and sprite batching
	 */
	private void safeMode() {
		// check if the user wants to enable safe mode - if so, disable VBOs
		// and batching
		if (context.getSharedPreferences(Game.SHARED_PREFERENCES_TAG,
				Context.MODE_PRIVATE).getBoolean("enableSafeMode", false)) {
			// This runs after feature detection, so the saved preference overrides the VBO support
			// detected above.
			GLConfig config = GLConfig.getInstance();
			config.setSupportingVBO(false);
			config.setAllowBatching(false);
		}
	}

	private void hackBrokenDevices() {
	}

	private void setOrtho(GL10 gl, int width, int height) {
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Top is 0 and bottom is height, so one unit is one pixel and y grows downward. With a
		// 480x800 surface, (0,0) is the top-left corner and (480,800) is the bottom-right.
		gl.glOrthof(0.0f, width, height, 0.0f, -1.0f, 1.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	/** Loading methods **/

	/**
	 * Sets a bitmap that is used for the loading texture
	 */
	public void setLoadingImage(Bitmap b) {
		loadingImage = b;
	}

	public Bitmap getLoadingImage() {
		return loadingImage;
	}

	public void unloadTextures() {
		// With the counter at 0, the next onDraw repeats engine initialization and content
		// loading.
		this.frame = 0;
	}

	public boolean isTerminated() {
		return isTerminated;
	}
}
