/*
 * Builds a tabbed help screen with six icon-only tabs, each hosting a small activity that shows
 * one layout, and opens it on the first tab. Music follows the shared BaseActivity.endMusicTimer:
 * onResume cancels any pending pause, creates a fresh timer and unpauses the music, and onPause
 * schedules a delayed pause on that timer. onResume must run before onPause so that a live timer
 * exists, which the activity lifecycle provides.
 */
package de.melvono.games.nexusdefense.mainmenu;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import de.melvono.games.nexusdefense.R;
import de.melvono.games.nexusdefense.SoundManager;

import java.util.Timer;
import java.util.TimerTask;

public class HelpActivity extends TabActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		
		setContentView(R.layout.helpmenu);
		
		Resources res = getResources();     // Resource object to get Drawables
	    TabHost tabHost = getTabHost();     // The activity TabHost
	    TabHost.TabSpec spec;               // Reusable TabSpec for each tab
	    Intent intent;                      // Reusable Intent for each tab
		
	    // Each tab gets an empty label with a drawable icon and an intent naming the activity it
	    // hosts; the intent and spec variables are reused for every tab.
	    intent = new Intent().setClass(this, GattlingActivity.class);
	    spec = tabHost.newTabSpec("gattling").setIndicator("",res.getDrawable(R.drawable.tab_gattling));
	    spec.setContent(intent);
	    tabHost.addTab(spec);
	    
	    intent = new Intent().setClass(this, GrenadeActivity.class);
	    spec = tabHost.newTabSpec("grenade").setIndicator("",res.getDrawable(R.drawable.tab_grenade)).setContent(intent);
	    tabHost.addTab(spec);
	    
	    intent = new Intent().setClass(this, RocketActivity.class);
	    spec = tabHost.newTabSpec("grenade").setIndicator("",res.getDrawable(R.drawable.tab_rocket)).setContent(intent);
	    tabHost.addTab(spec);
	    
	    intent = new Intent().setClass(this, SupportActivity.class);
	    spec = tabHost.newTabSpec("grenade").setIndicator("",res.getDrawable(R.drawable.tab_support)).setContent(intent);
	    tabHost.addTab(spec);
	    
	    intent = new Intent().setClass(this, LaserActivity.class);
	    spec = tabHost.newTabSpec("grenade").setIndicator("",res.getDrawable(R.drawable.tab_laser)).setContent(intent);
	    tabHost.addTab(spec);
	    
	    intent = new Intent().setClass(this, InfernoActivity.class);
	    spec = tabHost.newTabSpec("grenade").setIndicator("",res.getDrawable(R.drawable.tab_inferno)).setContent(intent);
	    tabHost.addTab(spec);
	    
	    // Opens the first tab, the gattling help.
	    tabHost.setCurrentTab(0);
	    
	    
	}	
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// The pause runs after STOP_MUSIC_TIMER rather than at once, so a screen change that
		// reaches an onResume cancelling this timer first keeps the music playing.
		BaseActivity.endMusicTimer.schedule(new TimerTask(){

			
			@Override
			public void run() {
				SoundManager.getInstance().pauseMusic();		
			}}, BaseActivity.STOP_MUSIC_TIMER);
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// A cancelled Timer accepts no new tasks, so after the pending pause is cancelled a new
		// timer is created for the next onPause; the null check covers the first start.
		if (BaseActivity.endMusicTimer != null)
			BaseActivity.endMusicTimer.cancel();
		
		BaseActivity.endMusicTimer = new Timer();
		
		SoundManager.getInstance().unpauseMusic();
		
	}
}
