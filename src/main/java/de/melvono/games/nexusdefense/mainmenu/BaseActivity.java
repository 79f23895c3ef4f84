/*
 * Keeps the menu music running across menu screens. Every pause schedules the music to pause after
 * a short delay. The next resume cancels that pending task and makes sure the menu track plays.
 */
package de.melvono.games.nexusdefense.mainmenu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.R;
import de.melvono.games.nexusdefense.SoundManager;

import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();

		// onResume always runs before onPause, so the timer created there exists here; the delay
		// is in milliseconds.
		endMusicTimer.schedule(new TimerTask() {
			public void run() {
				SoundManager.getInstance().pauseMusic();
			}
		}, STOP_MUSIC_TIMER);
	}

	protected void onResume() {
		super.onResume();

		// A cancelled Timer cannot accept new tasks, so a fresh one replaces it after the pending
		// pause is cancelled.
		if (endMusicTimer != null)
			endMusicTimer.cancel();
		endMusicTimer = new Timer();

		if (!SoundManager.getInstance().isPlayingMusic()
				|| SoundManager.getInstance().getCurrentMusicTrack() != R.raw.bgm2)
			SoundManager.getInstance().playMusic(R.raw.bgm2);

		SharedPreferences prefs = getSharedPreferences(
				Game.SHARED_PREFERENCES_TAG, MODE_PRIVATE);
		if (!prefs.getBoolean("enableMusic", true))
			SoundManager.getInstance().stopMusic();

		SoundManager.getInstance().unpauseMusic();
	}

	public static final int STOP_MUSIC_TIMER = 850;
	public static Timer endMusicTimer = null;
}
