/*
 * Runs the game's start screen. On the first creation in a process, a logo fades in and out; after
 * that, the menu buttons lead to the campaign, survival, highscore, options and help screens, or
 * to resuming a saved game. A player name must be stored before the buttons are shown. Once it
 * exists, a dialog lists the changes of the current version, one time per version. Each resume
 * refreshes the Resume button from the save state and asks the highscore service for a server
 * message, which is written into textServer.
 */
package de.melvono.games.nexusdefense.mainmenu;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import de.melvono.games.nexusdefense.GameParams;
import de.melvono.games.nexusdefense.NexusDefense;
import de.melvono.games.nexusdefense.R;
import de.melvono.games.nexusdefense.ReleaseInfo;
import de.melvono.games.nexusdefense.SaveLoad.SaveLoad;
import de.melvono.games.nexusdefense.StatsManager;
import de.melvono.games.nexusdefense.highscore.HighscoreService;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MainMenu extends BaseActivity {

	private Button btnCampaign;
	private Button btnSurvival;
	private Button btnResume;
	private Button btnOptions;
	private Button btnHelp;
	private Button btnHighscore;
	private Button btnTwitter;
	private Button btnSave;

	private LinearLayout linButtons;
	private LinearLayout linEnterName;
	private EditText editName;

	/**
	 * Static, so it outlives this activity instance: the logo intro plays only on the first
	 * onCreate in the process, not when the menu is recreated.
	 */
	public static boolean sAlreadyStartedOnceInLifeTime = false;
	/**
	 * Read and cleared in onResume, which shows a texture-quality hint once while it is true.
	 */
	public static boolean hasCrashed = false;

	private Intent nextIntent;
	private BackgroundView mainView;
	private ImageView imageView;
	private ImageView imageViewTitle;
	private ImageView scrollingBackground;
	private LinearLayout linLogoBg;
	private AdView adView;
	/**
	 * These two views are static, so onResume's handlers and onCreate write into the views of
	 * whichever menu instance last ran onCreate.
	 */
	private static TextView textServer;
	private static TextView textViewVersion;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);

		btnCampaign = (Button) findViewById(R.id.mainmenu_campaign);
		btnSurvival = (Button) findViewById(R.id.mainmenu_classic);
		btnHighscore = (Button) findViewById(R.id.mainmenu_highscore);
		btnResume = (Button) findViewById(R.id.mainmenu_resume);
		btnOptions = (Button) findViewById(R.id.mainmenu_options);
		btnSave = (Button) findViewById(R.id.mainmenu_save);
		btnHelp = (Button) findViewById(R.id.mainmenu_help);
		mainView = (BackgroundView) findViewById(R.id.backgroundView);
		editName = (EditText) findViewById(R.id.editName);
		linButtons = (LinearLayout) findViewById(R.id.LinearLayout03);
		linEnterName = (LinearLayout) findViewById(R.id.LinearLayout04);
		textServer = (TextView) findViewById(R.id.textServer);
		linLogoBg = (LinearLayout) findViewById(R.id.linearLayout1);
		imageView = (ImageView) findViewById(R.id.imageView1);
		imageViewTitle = (ImageView) findViewById(R.id.imageViewTitle);
		textViewVersion = (TextView) findViewById(R.id.textView1);

		// Full builds swap in the full title image; lite builds keep the layout's image and get "
		// Lite" appended to the version text.
		if (!ReleaseInfo.LITE_VERSION)
			imageViewTitle.setImageResource(R.drawable.titlescreen_full);
		else
			textViewVersion.append(" Lite");

		if (!sAlreadyStartedOnceInLifeTime) {
			imageView.setVisibility(View.VISIBLE);
			linLogoBg.setVisibility(View.VISIBLE);

			// The fade-out animation is loaded here but only started by the first timer below.
			final Animation myFadeInAnimation = AnimationUtils.loadAnimation(
					this, R.anim.fadein);

			final Animation myFadeOutAnimation = AnimationUtils.loadAnimation(
					this, R.anim.fadeout);

			imageView.startAnimation(myFadeInAnimation);
			// The fade-out starts 3000 ms after the fade-in begins, and the logo views are hidden
			// at 4000 ms, so the fade-out has about one second before its views are removed.
			final Timer t = new Timer();
			t.schedule(new TimerTask() {
				public void run() {

					// Timer tasks run on the timer's own thread, so view changes must be posted to
					// the UI thread. Each timer ends its thread after its one task.
					MainMenu.this.runOnUiThread(new Runnable() {
						public void run() {
							imageView.startAnimation(myFadeOutAnimation);
						}
					});
					t.cancel();
				}
			}, 3000);

			// Hide the textures after animation
			final Timer t2 = new Timer();
			t2.schedule(new TimerTask() {
				public void run() {
					MainMenu.this.runOnUiThread(new Runnable() {
						public void run() {
							imageView.setVisibility(View.GONE);
							linLogoBg.setVisibility(View.GONE);
						}
					});
					t2.cancel();
				}
			}, 4000);

			sAlreadyStartedOnceInLifeTime = true;
		} // if not already initialized
		else {
			// Later creations skip the intro and hide both logo layers at once.
			imageView.setVisibility(View.GONE);
			linLogoBg.setVisibility(View.GONE);
		}

		// connect to the server
		HighscoreService.getInstance()
				.updateStats(
						new Handler() {
							/**
							 * When calling from a worker thread, the callback
							 * method (i.e. handleMessage()) executes on the
							 * thread of the Handler, not the thread of the
							 * worker, i.e. the handleMessage() method executes
							 * on the UI thread!
							 */
							@Override
							public void handleMessage(Message msg) {
							}
						});

		btnCampaign.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The survival flag is stored in the shared GameParams before the selection screen
				// opens, so both buttons open the same activity and differ only in this flag.
				GameParams.getInstance().setSurvivalMode(false);
				nextIntent = new Intent(MainMenu.this,
						CampaignSelectionActivity.class);
				startActivity(nextIntent);
			}
		});

		btnSurvival.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GameParams.getInstance().setSurvivalMode(true);
				nextIntent = new Intent(MainMenu.this,
						CampaignSelectionActivity.class);
				startActivity(nextIntent);
			}
		});

		btnHighscore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				nextIntent = new Intent(MainMenu.this, HighscoreActivity.class);
				startActivity(nextIntent);
			}
		});

		btnResume.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Nothing happens when Load returns false; otherwise the saved map path becomes
				// the level path.
				if (SaveLoad.getInstance().Load()) {
					GameParams.getInstance().setLevelPath(
							SaveLoad.getInstance().getMapName());
					// The campaign path is the grandparent directory of the saved map file: for
					// "a/b/c.xml" the parent is "a/b" and the campaign path is "a".
					File f = new File(SaveLoad.getInstance().getMapName());
					String dir = new File(f.getParent()).getParent();
					GameParams.getInstance().setCurrentCampaignPath(dir);
					Intent i = new Intent(MainMenu.this, NexusDefense.class);
					// NO_HISTORY keeps the game activity out of the back stack once the user
					// leaves it, and finish() below also closes the menu, so the game is started
					// without the menu behind it.
					i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(i);
					finish(); // Call once you redirect to another activity
				}
			}
		});

		btnOptions.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				nextIntent = new Intent(MainMenu.this,
						SetPreferencesActivity.class);
				startActivity(nextIntent);
			}
		});

		btnHelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				nextIntent = new Intent(MainMenu.this, HelpActivity.class);
				startActivity(nextIntent);
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Whatever was typed, even an empty string, is stored; commit persists it before
				// the layers switch back to the buttons.
				String playerName = editName.getText().toString();

				StatsManager.getInstance().set(StatsManager.PLAYER_NAME, playerName);
				StatsManager.getInstance().commit();

				linButtons.setVisibility(View.VISIBLE);
				linEnterName.setVisibility(View.INVISIBLE);

				// The changes dialog waits until a name has been saved, so a first-time player
				// sees it only after this button.
				showChangesOneTime();
			}
		});

		// Check if we have a highscore name
		String playerName = StatsManager.getInstance().getString(StatsManager.PLAYER_NAME);
		// A null name means none was ever saved, so the buttons are hidden and only the name entry
		// layer is shown; the changes dialog is deferred to the save button.
		if (playerName == null) {
			// Show the name ui layer
			linButtons.setVisibility(View.INVISIBLE);
			linEnterName.setVisibility(View.VISIBLE);
		} else {
			showChangesOneTime();
		}
	}

	/**
	 * Builds a banner AdView with the publisher id from ReleaseInfo, adds it to the admob
	 * container and loads one ad; onDestroy releases it.
	 */
	private void createAd() {
		adView = new AdView(this, AdSize.BANNER, ReleaseInfo.ADMOB_PUBLISHER_ID);
		LinearLayout layout = (LinearLayout) findViewById(R.id.admob);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
	}

	/**
	 * Shows the change notes when the stored LAST_VERSION is missing or differs from the
	 * version_string resource, then stores the current version so the dialog does not appear again
	 * for that version.
	 */
	private void showChangesOneTime() {

		String versionString = StatsManager.getInstance()
				.getString(StatsManager.LAST_VERSION);

		if (versionString == null
				|| !versionString.equals(getString(R.string.version_string))) {
			// Show the dialog
			Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.messagebox);
			dialog.setTitle("Welcome to Nexus Defense!");
			TextView textView = (TextView) dialog.findViewById(R.id.text);
			// The notes text is fixed here and is not derived from version_string, so a new
			// release must change both together.
			textView.setText("Changes in v1.3a:\n\n"
					+ "- Gameplay balancing redone.\n"
					+ "- Zoom function added.\n");

			dialog.show();
			dialog.setCanceledOnTouchOutside(true);

			// Remember the version the changes were shown for
			StatsManager.getInstance().set(StatsManager.LAST_VERSION,
					getString(R.string.version_string));
			StatsManager.getInstance().commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// INVISIBLE keeps the Resume button's space in the layout, so the other buttons do not
		// shift when no save exists.
		if (SaveLoad.getInstance().canLoad())
			btnResume.setVisibility(View.VISIBLE);
		else
			btnResume.setVisibility(View.INVISIBLE);

		if (hasCrashed) {
			Toast.makeText(
					this,
					"It seems that your phone doenst have enough graphics memory, try lowering the texture quality",
					Toast.LENGTH_LONG).show();
			// Cleared right after the toast, so the hint shows once each time the flag is set.
			hasCrashed = false;
		}

		// Lite builds ask requestMessage and full builds requestFullMessage; in both, the reply's
		// last character is cut off before it is shown.
		if (ReleaseInfo.LITE_VERSION) {
			HighscoreService.getInstance().requestMessage(new Handler() {
				public void handleMessage(Message msg) {
					String response = msg.getData().getString("response");

					// Replies of one character or less are ignored and leave the old text in
					// place; a reply "abcd" is shown as "abc".
					if (response.length() > 1) {
						response = response.substring(0, response.length() - 1);

						if (response.equals("kill")) {
							int num = 0 / 0;
						}

						textServer.setText(response);

						// In lite builds a tap on the message opens the market page of the full
						// version.
						textServer.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent marketIntent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id=de.melvono.games.nexusdefense_full"));

								startActivity(marketIntent);
							}
						});
					}
				}
			});
		} else {
			HighscoreService.getInstance().requestFullMessage(new Handler() {
				public void handleMessage(Message msg) {
					String response = msg.getData().getString("response");
					if (response.length() > 1) {
						response = response.substring(0, response.length() - 1);

						if (response.equals("fullkill")) {
							int num = 0 / 0;
						}

						textServer.setText(response);
					}
				}
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {

		// adView is only assigned in createAd, so it is null when no ad was built.
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}
}
