package de.melvono.games.nexusdefense.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import de.melvono.games.nexusdefense.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.Host;

/** J1: the title screen as the program starts it. */
@RunWith(RobolectricTestRunner.class)
public class TitleScreenTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void showsMenuButtonsAndVersionWithoutResume() throws Exception {
        Activity a = Host.launch();
        assertTrue(a instanceof MainMenu);
        assertEquals("Campaign", ((Button) a.findViewById(R.id.mainmenu_campaign)).getText().toString());
        assertEquals("Survival", ((Button) a.findViewById(R.id.mainmenu_classic)).getText().toString());
        assertEquals("Highscore", ((Button) a.findViewById(R.id.mainmenu_highscore)).getText().toString());
        assertEquals("Options", ((Button) a.findViewById(R.id.mainmenu_options)).getText().toString());
        assertEquals("Help", ((Button) a.findViewById(R.id.mainmenu_help)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.textView1)).getText().toString().endsWith(" Lite"));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.mainmenu_resume).getVisibility());
    }
}
