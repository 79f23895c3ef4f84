/*
 * Hosts a game in an Android activity. onCreate gets the game from the subclass, builds and loads
 * a GLEngine with it, shows the loading layout and adds the engine's view to it. Touches pass
 * through an optional gesture listener into the engine's input queue, and the volume keys go to
 * SoundManager. Resume, pause, low memory and destroy are passed on to the engine and the subclass
 * hooks, and destroy finally shuts the engine down and drops it.
 */
package de.melvono.games.nexusdefense.gl;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import de.melvono.games.nexusdefense.R;
import de.melvono.games.nexusdefense.SoundManager;
import de.melvono.games.nexusdefense.mainmenu.BaseActivity;
import de.melvono.games.nexusdefense.util.IsolatedGestureListener;

public abstract class GLGameActivity extends BaseActivity 
{	
	private GLEngine gameEngine;

	private IsolatedGestureListener gestureListener = null;
	
	public int resumeCount = 0;


	/**
	 * Final, so subclasses supply their game only through onGameCreation.
	 */
	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{	
		super.onCreate( savedInstanceState );

		System.gc();
		System.runFinalization();
		
		GLGame gameCreator = onGameCreation();
		gameEngine = new GLEngine( gameCreator, this );
		gameEngine.load( this );

		setContentView(R.layout.loading);
		
		ProgressBar pb = (ProgressBar)findViewById(R.id.progressBar);
		pb.setBackgroundResource( R.drawable.btn_default_pressed );
		pb.setIndeterminate( false );

		LinearLayout mainView = (LinearLayout) this.findViewById( R.id.LinearLayoutGame );
		mainView.addView( gameEngine.getView(), new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
		
		// The gesture listener is built only on Froyo or newer; any failure while building it
		// leaves it null, and touches then go straight to the engine.
		if( Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO ) {
			try {
				gestureListener =  new IsolatedGestureListener( gameCreator.getGameContext() );
			} catch( Throwable t ) {
				gestureListener = null;
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event)
	{
		// While the listener reports a gesture in progress, touches are withheld from the engine.
		// Every touch is consumed.
		if( gestureListener != null ) {
			gestureListener.onTouchEvent( event );
			if( !gestureListener.isInProgress() ) 
				getEngine().feedInputQueue(event);
		} else {
			getEngine().feedInputQueue(event);
		}
		return true;
	}
	
	@Override
	public boolean dispatchKeyEvent( KeyEvent event )
	{
		final int action = event.getAction();
		final int keyCode = event.getKeyCode();
		// Both volume keys are consumed on down and up but act only on up, so one press changes
		// the volume once.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (action == KeyEvent.ACTION_UP){
				// raise volume
				SoundManager.getInstance().raiseVolume();
			}
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (action == KeyEvent.ACTION_UP){
				// lower volume
				SoundManager.getInstance().lowerVolume();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();	

		// Counts every onResume since creation; the first, right after onCreate, resumes the
		// engine and the game.
		resumeCount++;
		if( resumeCount>=2 ) { // the activity is closed when it is resumed a second time
			finish();
		}	
		else {
			getEngine().onResume();
			onGameRestore();
		}			
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		onGameHide();
		
		getEngine().onPause();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	/**
	 * Passed only to the engine; super is not called.
	 */
	@Override
	public void onLowMemory()
	{
		getEngine().onLowMemory();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		onGameDestruction();
		
		// Shutdown has to come before gameEngine is cleared, since getEngine throws once it is null.
		this.getEngine().doShutdown();
		gameEngine = null;
	}
	
	/**
	 * Throws GameNotCreatedException before onCreate has set the engine and after onDestroy has
	 * cleared it.
	 */
	public GLEngine getEngine() {
		if( gameEngine == null )
			throw new GameNotCreatedException();
		return gameEngine;
	}

	public abstract GLGame onGameCreation();

	public abstract void onGameRestore();

	public abstract void onGameHide();
	
	public abstract void onGameSaveInstanceState();
	
	public abstract void onGameDestruction();

	public static class GameNotCreatedException extends RuntimeException {
		private static final long serialVersionUID = 1003466267568181188L;  
	}

}
