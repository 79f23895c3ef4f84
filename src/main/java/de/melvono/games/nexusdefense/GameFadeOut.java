/*
 * Draws a white overlay whose alpha rises on a timer, then finishes the game activity and opens a
 * chosen target activity. fadeOut turns on drawing and starts the timer. update advances the timer
 * each frame, and render paints the overlay. The target class is read only when the alpha reaches
 * its limit, so setGameOverActivityTarget must be called before that point.
 */
package de.melvono.games.nexusdefense;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import de.melvono.games.nexusdefense.gl.GLCanvas;
import de.melvono.games.nexusdefense.gl.GLConfig;
import de.melvono.games.nexusdefense.mainmenu.MainMenu;
import de.melvono.games.nexusdefense.util.OnTimerTickListener;
import de.melvono.games.nexusdefense.util.Timer;

public class GameFadeOut
{
	public static final int FADEOUT_STEPS = 25;
	
	public static final int FADETIMEMS = 1500;
	
	public Activity activity;
	
	public int fadeValue = 0;
	
	/**
	 * The class to start when the game ended and we faded out, default is MainMenu
	 */
	private Class<? extends Activity> gameOverActivityTarget = MainMenu.class;
	
	public GameFadeOut(Activity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Ticks every 1500 / 25 = 60 ms.
	 */
	private Timer gameFadeOut = new Timer((FADETIMEMS/FADEOUT_STEPS), new OnTimerTickListener() {
			
		@Override
		public void onTimerTick(Timer t) 
		{
			// Integer division adds 10 per tick, so alpha is 250 after 25 ticks and reaches 260 on
			// the 26th, about 1560 ms after the start.
			fadeValue 	+= (255/FADEOUT_STEPS);			
			
			if(fadeValue >= 255)
			{
				// The game activity is finished before the target activity starts, once.
				t.stop();
				activity.finish();
			
				Intent intent = new Intent(activity, gameOverActivityTarget);
				// clear the activities above the target from the stack
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			}
		}
	});
	
	public boolean isStarted = false;

	public void render()
	{
		if(isStarted)
		{
			// fadeValue is the alpha over full white, so the screen whitens gradually.
			int fader = Color.argb(fadeValue, 255, 255, 255);
			GLCanvas.drawRect(0, 0, GLConfig.getInstance().getDisplayWidth(), GLConfig.getInstance().getDisplayHeight(), fader);
		}
	}
	
	public void update(long elapsedTime)
	{
		// The timer only advances through this call, so the fade and the activity switch stall if
		// update is not called each frame.
		gameFadeOut.update(elapsedTime);
	}

	public void fadeOut()
	{
		isStarted = true;
		gameFadeOut.start();
	}
	
	public void setGameOverActivityTarget(Class<? extends Activity> clazz)
	{
		gameOverActivityTarget = clazz;
	}
	
	public Class<? extends Activity> getGameOverActivityTarget()
	{
		return gameOverActivityTarget;
	}
	
}
