/*
 * Settings screen backed by the shared-preferences file named Game.SHARED_PREFERENCES_TAG.
 * onCreate adjusts texture settings to the screen height, which is scaled by 1/320. Heights of 320
 * px or less disable the mipmap and map-quality lists and force both to medium. Heights of 600 px
 * or more swap in tablet texture choices. Clicks on the music, background, reset and sound keys
 * take effect immediately, besides the normal checkbox storage. onPause and onResume share
 * BaseActivity's music timer, so music pauses only after a delay that a resume can cancel.
 */
package de.melvono.games.nexusdefense.mainmenu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.R;
import de.melvono.games.nexusdefense.SoundManager;

import java.util.Timer;
import java.util.TimerTask;

public class SetPreferencesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both settings must come before addPreferencesFromResource so the preference widgets read
		// and write the same file that the getSharedPreferences calls here use.
		getPreferenceManager().setSharedPreferencesMode(MODE_PRIVATE);
		getPreferenceManager().setSharedPreferencesName(Game.SHARED_PREFERENCES_TAG);

		// now check if the mipmap settings need to be set
		String mipmap = getSharedPreferences(Game.SHARED_PREFERENCES_TAG,
				MODE_PRIVATE).getString("mipmap", "none");
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Example: a height of 480 px gives 1.5 and selects "high". A height of 320 px gives 1.0
		// and selects "medium".
		float scaleFactor = dm.heightPixels / 320f;
		
		// override default resolutions forced
		if (!mipmap.equals("veryhigh") && !mipmap.equals("high") && !mipmap.equals("medium")) {
			overrideTextureResolutions(scaleFactor);
		}

		// now add the preferences menu
		addPreferencesFromResource(de.melvono.games.nexusdefense.R.xml.preferences);
		// now check if we can enable the graphic settings
		if (getResources().getDisplayMetrics().heightPixels <= 320) {
			ListPreference mipmapPref = (ListPreference) getPreferenceManager().findPreference("mipmap");
			ListPreference mapqPref = (ListPreference) getPreferenceManager().findPreference("mapquality");
			mipmapPref.setEnabled(false);
			mapqPref.setEnabled(false);
			mipmapPref.setSummary("Your device screen resolution is too small for high-resolution textures.");
			mapqPref.setSummary("Your device screen resolution is too small for high-resolution maps.");
			
			// also set textures to medium only
			SharedPreferences.Editor e = getSharedPreferences(Game.SHARED_PREFERENCES_TAG, MODE_PRIVATE).edit();
			e.putString("mipmap", "medium");
			e.putString("mapquality", "medium");
			e.commit();
		}

		// add more texture resolutions for tablets
		if (getResources().getDisplayMetrics().heightPixels >= 600) {
			ListPreference mipmapPref = (ListPreference) getPreferenceManager().findPreference("mipmap");
			mipmapPref.setEntries(de.melvono.games.nexusdefense.R.array.texture_mipmap_names_tablet);
			mipmapPref.setEntryValues(de.melvono.games.nexusdefense.R.array.texture_mipmap_array_tablet);
		}
	}

	/**
	 * Writes the scale-based texture values first, then the fixed defaults below, and closes the
	 * screen. Keys not written here keep their values: with a scale of 1 or less mapquality is
	 * left alone, and above 1 colorDepth is.
	 */
	protected void loadDefaultSettings() {
		// only force resolution textures
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float scaleFactor = dm.heightPixels / 320f;
		overrideTextureResolutions(scaleFactor);
		
		SharedPreferences.Editor e = getSharedPreferences(Game.SHARED_PREFERENCES_TAG,
				MODE_PRIVATE).edit();
		e.putBoolean("enableDebugging", false);
		e.putBoolean("enableBackground", false);
		e.putBoolean("vibrate", true);
		e.putBoolean("enableMusic", true);
		e.putBoolean("enableSound", false);
		e.putBoolean("dither", true);
		e.putString("filter", "linear");
		e.putBoolean("showFPS", false);
		
		e.commit();
		finish();
	}

	private void overrideTextureResolutions(float scaleFactor) {
		SharedPreferences.Editor e = getSharedPreferences(
				Game.SHARED_PREFERENCES_TAG, MODE_PRIVATE).edit();

		// A scale of 1 or less means a screen height of at most 320 px.
		if (scaleFactor <= 1f) {
			// max medium
			e.putString("mipmap", "medium");
			e.putString("colorDepth", "16");
		} else {
			// max high
			e.putString("mipmap", "high");
			e.putString("mapquality", "high");
		}
		e.commit();
	}

	protected void onPause() {
		super.onPause();
		// pause music after a short delay
		BaseActivity.endMusicTimer.schedule(new TimerTask() {
			public void run() {
				SoundManager.getInstance().pauseMusic();
			}
		}, BaseActivity.STOP_MUSIC_TIMER);
	}

	protected void onResume() {
		super.onResume();
		// Null only before any timer exists. Cancelling drops any pause still pending from a
		// screen that paused. A cancelled Timer cannot take new tasks, so a fresh one replaces it.
		if (BaseActivity.endMusicTimer != null) {
			BaseActivity.endMusicTimer.cancel();
		}
		BaseActivity.endMusicTimer = new Timer();
		SoundManager.getInstance().unpauseMusic();
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			final Preference preference) {

		// The checkbox has already toggled when this runs, so isChecked() gives the new state.
		if (preference != null && preference.hasKey()) {
			if (preference.getKey().equals("enableMusic")) {
				CheckBoxPreference pref = (CheckBoxPreference) preference;
				if (!pref.isChecked()) {
					SoundManager.getInstance().stopMusic();
				}
				else {
					// Turning music on starts the bgm2 track right away.
					SoundManager.getInstance().playMusic(R.raw.bgm2);
				} 
			}
			else if (preference.getKey().equals("enableBackground")) {
				CheckBoxPreference pref = (CheckBoxPreference) preference;
				// Only unchecking acts here: the cached background bitmaps are released.
				if (!pref.isChecked()) {
					BackgroundView.unloadBitmaps();
				}
			}
			else if (preference.getKey().equals("defaultSettings")) {
				// Defaults are written only when "Yes" is chosen. "No" just closes the dialog.
				new AlertDialog.Builder(this)
						.setTitle("Reset to default values")
						.setMessage("Do you really want to reset to default values?")
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										loadDefaultSettings();
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).create().show();
			}
			else if (preference.getKey().equals("enableSound")) {
				// Enabling sound asks for confirmation; Cancel, Back or a tap beside the dialog
				// unchecks the box again, so it stays on only after "Enable sound".
				if (((CheckBoxPreference) preference).isChecked()) {
					new AlertDialog.Builder(this)
						.setTitle("Warning")
						.setMessage("Enabling sound effects can cause random crashes\non some samsung devices with older firmware.")
						.setPositiveButton("Enable sound",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										((CheckBoxPreference) preference).setChecked(true);
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										((CheckBoxPreference) preference).setChecked(false);
									}
								})
								.setOnCancelListener(new DialogInterface.OnCancelListener() {
									public void onCancel(DialogInterface dialog) {
										((CheckBoxPreference) preference).setChecked(false);
									}
								}).create().show();
				}
			}
		}
		// Handled keys are also passed to the superclass, so normal preference handling still
		// runs.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
}
