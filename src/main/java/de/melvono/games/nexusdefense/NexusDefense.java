/*
 * Android activity hosting the GL game. onGameCreation builds the Game and resets the loading
 * flag, and onFinishedLoading sets it again; until then the back key is ignored. Stats are
 * committed whenever the game is hidden, saved or destroyed. The back key pauses the game behind a
 * quit dialog, which carries a banner ad in lite builds when the device is online. The
 * loading-screen methods post their view changes to the UI thread.
 */
package de.melvono.games.nexusdefense;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import de.melvono.games.nexusdefense.gl.GLGame;
import de.melvono.games.nexusdefense.gl.GLGameActivity;
import de.melvono.games.nexusdefense.util.Network;

public class NexusDefense extends GLGameActivity{		

	
	private Game game;
	private Dialog dialog;
	/**
	 * Counts menu-key presses and wraps to 0 once it passes 20.
	 */
	private int pauseToggled = 0;
	public static final int QUIT_GAME_DIALOG = 0;
	private AdView adView;
	private String msg; 
	private boolean hasFinishedLoading = false;
	private int increase;
	
	@Override
	public GLGame onGameCreation() {
		hasFinishedLoading = false;
		game = new Game(this);
		return game;
	}
	
	private void notifyFullVersion() {
	}

	@Override
	public void onGameDestruction() {
		StatsManager.getInstance().commit();
		game = null;
		if(dialog != null) {
			dialog.dismiss();
		}

	}
	
	
	@Override
	public void onGameSaveInstanceState() {
		StatsManager.getInstance().commit();
	}
	
	@Override
	public void onGameHide() {
		StatsManager.getInstance().commit();
		SoundManager.getInstance().pauseMusic();
	}
	
	@Override
	public void onGameRestore() {
		// The track is restarted only when a different one is current. Music is then stopped if
		// the enableMusic preference is false, and unpauseMusic resumes whatever remains.
		if(SoundManager.getInstance().getCurrentMusicTrack() != R.raw.isolation) {
			SoundManager.getInstance().playMusic(R.raw.isolation);
		} 
		if(!super.getSharedPreferences(Game.SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE).getBoolean("enableMusic", true)) {
			SoundManager.getInstance().stopMusic();
		}
		SoundManager.getInstance().unpauseMusic();
	}
	

	
	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	// During loading the back key is swallowed: nothing happens, but the method still
	        	// returns true.
	        	if(hasFinishedLoading) {
	        		showDialog(QUIT_GAME_DIALOG);
	        	}
	        	break;

	        case KeyEvent.KEYCODE_MENU:
	        		togglePause();
	        		pauseToggled++;
	        		if(pauseToggled > 20) {
	        			pauseToggled = 0;
	        		}

				
	        	break;

	        default:
	        	return super.onKeyDown(keyCode, event);
	    }

	    return true;
	}
	
	private void togglePause() {
		if(game.isPaused()) {
			game.resume();
		} else {
			game.pause();
		}
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		dialog = null;
		final AlertDialog.Builder builder ;
		switch (id) {
		case QUIT_GAME_DIALOG:
			builder = new AlertDialog.Builder(this)
					.setNeutralButton("Restart Map", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							dismissAd();
							Intent i = new Intent(NexusDefense.this, NexusDefense.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							NexusDefense.this.startActivity(i);
							finish();
							
						}
					})
					.setTitle(R.string.quit_game_dialog_title)
					.setPositiveButton(R.string.quit_game_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dismissAd();
									game.quitGame(Game.GAME_ABORTED);
									
								}
							})
					.setNegativeButton(R.string.quit_game_dialog_cancel,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									dismissAd();
									game.resume();
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {

							dismissAd();
							game.resume();
						}
					})
					.setMessage(R.string.quit_game_dialog_message);

			// The game stays paused while the dialog is open. Every button and the cancel path
			// first destroy the ad, then either resume or quit the game.
			game.pause();

			if (ReleaseInfo.LITE_VERSION) 
			{
				// Any exception from the network check or ad creation is swallowed, so the dialog
				// still appears, just without an ad.
				try
				{
					if (Network.isOnline(NexusDefense.this))
					{
						createAd(builder);
					}
				}
				catch (Exception x)
				{
				}
			}

			dialog = builder.show();

			break;
		}

		return null;
	}

	protected void dismissAd()
	{
		if (adView != null)
		{
			adView.destroy();
			adView = null;
		}
	}
	
	protected void createAd(AlertDialog.Builder b)
	{		
		// Destroying the previous AdView first ensures at most one exists at a time.
		dismissAd();
		
		adView = new AdView(this, AdSize.BANNER, ReleaseInfo.ADMOB_PUBLISHER_ID);
		
		adView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		
		b.setView(adView);

		// Initiate a generic request to load it with an ad
		AdRequest r = new AdRequest();
		adView.loadAd(r);
	}

	public void hideProgressBar() 
	{
		// Android views may only be changed on the UI thread, so the removal of the progress bar
		// and message is posted there.
		runOnUiThread(new Runnable() {
			          public void run() {
			        	  ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
			        	  ((LinearLayout) findViewById(R.id.LinearLayoutBar)).removeView(progressBar);
			        	  
			        	  TextView loadingMessage = (TextView) findViewById(R.id.LoadingMessage);
			        	  ((LinearLayout) findViewById(R.id.LinearLayoutBar)).removeView(loadingMessage);
			          }
		});
	}
	
	public void setLoadingMessage(final String msg)
	{
		this.msg = msg;
		runOnUiThread(new Runnable() {
		          public void run() {
		        	  TextView tv = (TextView) findViewById(R.id.LoadingMessage);
		      		  tv.setText(msg);
		          	}
				});
	}
	
	public void increaseProgress(final int increase)
	{
		this.increase = increase;
		runOnUiThread(new Runnable() {
			          public void run() {
			        	  ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
			        	  // The bar grows by a relative step, so callers pass increments rather
			        	  // than a total.
			        	  progressBar.incrementProgressBy(increase);
			          }
				});
	}

	public boolean hasFinishedLoading()
	{
		return hasFinishedLoading;
	}
	
	public void onFinishedLoading()
	{
		hasFinishedLoading = true;
	}
}
