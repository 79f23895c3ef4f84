/*
 * Shows that the title screen pops up the change notes when the stored LAST_VERSION differs from
 * the current version text, and stores that version once they have been shown. A relaunch with the
 * same version shows no new dialog. Setting an older version makes the notes come back.
 */
package de.melvono.games.nexusdefense.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import de.melvono.games.nexusdefense.R;
import de.melvono.games.nexusdefense.StatsManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubs.Host;

/** The change notes show once per version_string, then LAST_VERSION holds it. */
@RunWith(RobolectricTestRunner.class)
public class ChangeNotesTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void changeNotesOncePerVersion() throws Exception {
        // A player name is committed before the title screen opens; the dialog on launch is then
        // checked to be the notes.
        StatsManager.getInstance().set("PLAYER_NAME", "Ann");
        StatsManager.getInstance().commit();
        Activity a = Host.launch();
        Dialog notes = ShadowDialog.getLatestDialog();
        assertTrue(notes.isShowing());
        assertTrue(((TextView) notes.findViewById(R.id.text)).getText().toString().startsWith("Changes in v1.3a"));
        // The version is stored as soon as the notes show, not when they are dismissed.
        assertEquals("v1.3a", StatsManager.getInstance().getString("LAST_VERSION"));
        notes.dismiss();

        a.finish();
        a = Host.start(new Intent(a, MainMenu.class));
        // The same dialog object is still the latest, so the relaunch opened no dialog.
        assertSame(notes, ShadowDialog.getLatestDialog());

        StatsManager.getInstance().set("LAST_VERSION", "v1.2");
        StatsManager.getInstance().commit();
        a.finish();
        Host.start(new Intent(a, MainMenu.class));
        // After the version is rolled back, a new dialog is the latest one, and it is showing.
        assertNotSame(notes, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
