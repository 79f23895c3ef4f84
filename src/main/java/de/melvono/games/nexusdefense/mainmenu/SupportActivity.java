/*
 * Shows a static screen by inflating the supporttab layout when the activity is created; it holds
 * no state or other logic.
 */
package de.melvono.games.nexusdefense.mainmenu;

import android.app.Activity;
import android.os.Bundle;

import de.melvono.games.nexusdefense.R;

public class SupportActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supporttab);
    }
}
