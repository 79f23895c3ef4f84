/*
 * Launches the title screen with no stored name and checks that the prompt (LinearLayout04) shows
 * while the buttons (LinearLayout03) are hidden. Saving stores the name under PLAYER_NAME and
 * swaps the two, and a new MainMenu then shows the buttons straight away.
 */
package de.melvono.games.nexusdefense.mainmenu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import de.melvono.games.nexusdefense.R;
import de.melvono.games.nexusdefense.StatsManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.Host;

/** Without a stored name the title screen asks for one; saving stores it and brings the buttons back, for good. */
@RunWith(RobolectricTestRunner.class)
public class NamePromptTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void promptOnFirstStartThenButtons() throws Exception {
        Activity a = Host.launch();
        assertEquals(View.VISIBLE, a.findViewById(R.id.LinearLayout04).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.LinearLayout03).getVisibility());

        ((EditText) a.findViewById(R.id.editName)).setText("Ann");
        a.findViewById(R.id.mainmenu_save).performClick();
        // Reading the name back through StatsManager rather than from the field shows that it was
        // stored.
        assertEquals("Ann", StatsManager.getInstance().getString("PLAYER_NAME"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.LinearLayout03).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.LinearLayout04).getVisibility());

        a.finish();
        // A new MainMenu instance shows that the choice comes from stored state and not from
        // fields of the finished activity.
        Activity again = Host.start(new Intent(a, MainMenu.class));
        assertEquals(View.VISIBLE, again.findViewById(R.id.LinearLayout03).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.LinearLayout04).getVisibility());
    }
}
