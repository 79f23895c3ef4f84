/*
 * Difficulty screen. Each of the three buttons stores its difficulty in the GameParams singleton,
 * starts the game Activity and closes this screen. The map was already chosen earlier and stored
 * in GameParams.
 */
package de.melvono.games.nexusdefense.mainmenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.melvono.games.nexusdefense.GameParams;
import de.melvono.games.nexusdefense.NexusDefense;
import de.melvono.games.nexusdefense.R;

/**
 * Lets the player choose easy, normal or hard, then starts the game on the map that the map
 * selection stored in GameParams.
 */
public class ChooseDifficultyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.difficultyselect);

		setDifficultyButton(R.id.easy, GameParams.DIFFICULTY_EASY);
		setDifficultyButton(R.id.normal, GameParams.DIFFICULTY_NORMAL);
		setDifficultyButton(R.id.hard, GameParams.DIFFICULTY_HARD);
	}

	/**
	 * The difficulty is written to GameParams before the game starts, so the game can read it from
	 * there.
	 */
	private void setDifficultyButton(int id, final int difficulty) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GameParams.getInstance().setDifficulty(difficulty);

				Intent intent = new Intent(ChooseDifficultyActivity.this, NexusDefense.class);
				// NO_HISTORY keeps the game Activity out of the back stack once it is left.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
				// Finishing here means Back from the game does not return to this chooser.
				finish();
			}
		});
	}
}
