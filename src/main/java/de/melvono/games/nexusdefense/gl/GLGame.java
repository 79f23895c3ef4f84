/*
 * Base class of a game: the engine drives the abstract hooks for loading, updating, input,
 * rendering and lifecycle, while the public methods pass pause, resume and speed requests on to
 * the engine. setEngine must come before any of those public calls, because each one dereferences
 * the engine.
 */
package de.melvono.games.nexusdefense.gl;

import android.content.Context;

public abstract class GLGame
{
	private GLEngine engine;
	private Context gameContext;

	protected abstract GLGameActivity loadContent();

	protected abstract void unloadContent();

	protected abstract void initialize( GLEngine engine );

	protected abstract void update( long delta );

	protected abstract void onTouchEvent( TouchEvent pTouchEvent );

	protected abstract void render();

	protected abstract void onConfigurationSetup( GLConfig cfg );

	protected abstract void onPause();

	protected abstract void onResume();

	protected abstract void shutdown();

	public void pause()
	{
		engine.pause();
	}

	public void resume()
	{
		engine.unpause();
	}

	public boolean isPaused()
	{
		return engine.isPaused();
	}

	public void setGameSpeed( float gameSpeed )
	{
		engine.setGameSpeed( gameSpeed );
	}

	public float getGameSpeed()
	{
		return engine.getGameSpeed();
	}

	/**
	 * Empty here; it does nothing unless a subclass overrides it.
	 */
	public void end()
	{
	}

	public void setEngine( GLEngine engine )
	{
		this.engine = engine;
	}

	public GLEngine getEngine()
	{
		return engine;
	}

	public void setGameContext( Context gameContext )
	{
		this.gameContext = gameContext;
	}

	public Context getGameContext()
	{
		return gameContext;
	}
}
