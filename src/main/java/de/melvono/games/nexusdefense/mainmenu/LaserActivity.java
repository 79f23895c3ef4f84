/*
 * Plain activity that only shows the lasertab layout, with no state or handlers.
 */
package de.melvono.games.nexusdefense.mainmenu;

import android.app.Activity;
import android.os.Bundle;

import de.melvono.games.nexusdefense.R;

public class LaserActivity extends Activity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lasertab);
	}
}
