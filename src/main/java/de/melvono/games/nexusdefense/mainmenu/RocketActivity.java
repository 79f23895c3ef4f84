/*
 * Displays the rockettab layout as a plain screen and adds no behaviour beyond setting it.
 */
package de.melvono.games.nexusdefense.mainmenu;

import android.app.Activity;
import android.os.Bundle;

import de.melvono.games.nexusdefense.R;

public class RocketActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rockettab);
	}
}
