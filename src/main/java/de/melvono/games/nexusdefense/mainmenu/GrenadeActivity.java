/*
 * Shows the grenadetab layout as the content of the second tab hosted by HelpActivity.
 */
package de.melvono.games.nexusdefense.mainmenu;

import android.app.Activity;
import android.os.Bundle;

import de.melvono.games.nexusdefense.R;

public class GrenadeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.grenadetab);
		
		
	}

}
