/*
 * Opens SetPreferencesActivity from the title screen's Options button and checks that each listed
 * key is a checkbox or list preference backed by the "ndprefs" file, along with the stored
 * defaults. Rows are tapped through the list view. Music toggles start and stop SoundManager's
 * music at once, and the sound warning dialog is refused. A reset to defaults returns to MainMenu
 * and restores the changed values.
 */
package de.melvono.games.nexusdefense.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListView;
import de.melvono.games.nexusdefense.R;
import de.melvono.games.nexusdefense.SoundManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.Host;

/** Options from the title screen, on ndprefs, with the music switch. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    /**
     * The settings screen under test, kept in a field so click can reach its list view.
     */
    private SetPreferencesActivity options;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void optionsShowSwitchMusicWarnOnSoundAndReset() throws Exception {
        Activity menu = Host.launch();
        assertTrue(SoundManager.getInstance().isPlayingMusic());
        menu.findViewById(R.id.mainmenu_options).performClick();
        options = (SetPreferencesActivity) Host.current();
        SharedPreferences prefs = options.getSharedPreferences("ndprefs", Context.MODE_PRIVATE);
        for (String key : new String[] {"enableMusic", "enableSound", "enableBackground", "vibrate", "enableDebugging", "showFPS", "limitFPS", "enableSafeMode", "dither"})
            assertTrue(key, options.findPreference(key) instanceof CheckBoxPreference);
        for (String key : new String[] {"mipmap", "mapquality", "colorDepth", "filter"})
            assertTrue(key, options.findPreference(key) instanceof ListPreference);
        // Defaults expected on a first start: music and vibration on, sound off.
        assertTrue(prefs.getBoolean("enableMusic", false) && prefs.getBoolean("vibrate", false) && !prefs.getBoolean("enableSound", true));
        assertEquals("high", prefs.getString("mipmap", null));   // forced by the 480 px screen
        assertEquals("high", prefs.getString("mapquality", null));

        click("enableMusic");
        assertFalse(prefs.getBoolean("enableMusic", true));
        assertFalse(SoundManager.getInstance().isPlayingMusic());
        click("enableMusic");
        assertTrue(SoundManager.getInstance().isPlayingMusic());

        click("enableSound");
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        // The negative button refuses the warning, so sound must stay off both in the checkbox and
        // in the stored preference.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.current();
        assertFalse(((CheckBoxPreference) options.findPreference("enableSound")).isChecked());
        assertFalse(prefs.getBoolean("enableSound", true));

        click("showFPS");
        click("vibrate");
        // The filter is written straight into the file rather than through the screen, so the
        // reset must also restore a value changed outside it, turning nearest back into linear.
        prefs.edit().putString("filter", "nearest").commit();
        click("defaultSettings");
        // Confirming the reset dialog leaves the options screen, so MainMenu is current again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.current() instanceof MainMenu);
        // showFPS and vibrate were both toggled just before, so the reset turns showFPS back off
        // and vibrate back on.
        assertFalse(prefs.getBoolean("showFPS", true));
        assertTrue(prefs.getBoolean("vibrate", false));
        assertEquals("linear", prefs.getString("filter", null));
    }

    /** A tap on the preference's row of the list. */
    private void click(String key) throws Exception {
        // Scans every adapter row for a Preference with this key and clicks it by position, as a
        // tap would. An unknown key clicks nothing and raises no error.
        ListView list = options.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) list.performItemClick(null, i, i);
        }
        Host.current();
    }
}
