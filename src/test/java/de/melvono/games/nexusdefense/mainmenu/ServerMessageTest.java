/*
 * Launches the title screen, waits up to a minute for its server text to equal
 * HighscoreServer.MESSAGE, then taps it and checks that the next started activity is a VIEW intent
 * for the full game's market page.
 */
package de.melvono.games.nexusdefense.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import de.melvono.games.nexusdefense.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.HighscoreServer;
import stubs.Host;

/** The title screen shows the highscore server's message; in the lite build a tap opens the market. */
@RunWith(RobolectricTestRunner.class)
public class ServerMessageTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void showsTheServerMessageThatOpensTheMarket() throws Exception {
        Activity a = Host.launch();
        TextView server = a.findViewById(R.id.textServer);
        // The text is filled in after launch, so it is polled. HighscoreServer sends MESSAGE
        // followed by "\n", so equality means the view holds the message without that newline.
        Host.waitFor(() -> HighscoreServer.MESSAGE.equals(server.getText().toString()), 60000);
        server.performClick();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=de.melvono.games.nexusdefense_full", market.getDataString());
    }
}
