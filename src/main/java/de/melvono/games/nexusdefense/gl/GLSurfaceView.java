/*
 * Adapts Android's GLSurfaceView to the engine's Renderer interface. setRenderer installs an EGL
 * config chooser built from the renderer's spec, then wraps the renderer so that onDrawFrame calls
 * onDraw. surfaceDestroyed adds a callback that Android's view lacks.
 */
package de.melvono.games.nexusdefense.gl;

import android.content.Context;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * Android's GLSurfaceView driving the engine's own renderer: onDrawFrame becomes onDraw, the EGL
 * config is chosen from the renderer's config spec, and the renderer hears when its surface is
 * destroyed.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView
{
	/**
	 * The engine-side renderer: getConfigSpec supplies the EGL attribute list, and
	 * onSurfaceDestroyed is called from surfaceDestroyed.
	 */
	public interface Renderer
	{
		int[] getConfigSpec();

		void onSurfaceCreated(GL10 gl, EGLConfig config);

		void onSurfaceChanged(GL10 gl, int width, int height);

		void onDraw(GL10 gl);

		void onSurfaceDestroyed();
	}

	private Renderer renderer;

	public GLSurfaceView(Context context)
	{
		super(context);
	}

	public void setRenderer(final Renderer renderer)
	{
		this.renderer = renderer;
		// The spec is read once, here, and captured by the chooser. Because Android only lets a
		// config chooser be set before setRenderer, the chooser is installed first.
		final int[] configSpec = renderer.getConfigSpec();
		setEGLConfigChooser(new EGLConfigChooser()
		{
			@Override
			public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
			{
				// The first eglChooseConfig call passes no array and only writes the number of
				// matching configs into count. The second call fills an array of that size, and
				// the first match is used.
				int[] count = new int[1];
				egl.eglChooseConfig(display, configSpec, null, 0, count);
				EGLConfig[] configs = new EGLConfig[count[0]];
				egl.eglChooseConfig(display, configSpec, configs, configs.length, count);
				return configs[0];
			}
		});
		super.setRenderer(new android.opengl.GLSurfaceView.Renderer()
		{
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config)
			{
				renderer.onSurfaceCreated(gl, config);
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height)
			{
				renderer.onSurfaceChanged(gl, width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl)
			{
				renderer.onDraw(gl);
			}
		});
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Queued so that onSurfaceDestroyed runs on the GL rendering thread rather than on the UI
		// thread that calls surfaceDestroyed.
		queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				renderer.onSurfaceDestroyed();
			}
		});
		super.surfaceDestroyed(holder);
	}
}
