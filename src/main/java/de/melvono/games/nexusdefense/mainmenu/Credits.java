/*
 * Shows the credits layout, with the menu music handling inherited from BaseActivity.
 */
package de.melvono.games.nexusdefense.mainmenu;

import android.os.Bundle;

import de.melvono.games.nexusdefense.R;

public class Credits extends BaseActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.credits);
	}
}
