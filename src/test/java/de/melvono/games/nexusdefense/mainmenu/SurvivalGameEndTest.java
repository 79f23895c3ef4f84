/*
 * Seeds the nd_c1_1 table with Bob's score, plays a survival game with one life and one wave so
 * that a leak ends it, and on the game end screen waits for the rank line. It then checks the
 * returned board, with Bob first and Ann second, and that Main menu leads back to MainMenu.
 */
package de.melvono.games.nexusdefense.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.TableLayout;
import android.widget.TextView;
import de.melvono.games.nexusdefense.GameParams;
import de.melvono.games.nexusdefense.Play;
import de.melvono.games.nexusdefense.R;
import java.io.InputStream;
import java.net.URL;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.Host;

/** The game end screen after survival: a survival game lost by a leak submits the score to the map's table and lists the returned board; Main menu leaves. */
@RunWith(RobolectricTestRunner.class)
public class SurvivalGameEndTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
        // The name is stored before anything starts, so the score submitted after the game carries
        // the name Ann.
        RuntimeEnvironment.getApplication().getSharedPreferences("ndstats", Context.MODE_PRIVATE).edit().putString("PLAYER_NAME", "Ann").commit();
    }

    @Test
    public void lostSurvivalGameListsTheMapsBoard() throws Exception {
        // HighscoreServer's 1.php stores status1 as the name, status2 as the score and status3 as
        // the wave in table status4, so Bob holds 500 at wave 12. Reading the whole reply waits
        // until the score is stored.
        try (InputStream in = new URL("http://www.scoreserver.example/x/1.php?status4=nd_c1_1&status1=Bob&status2=500&status3=12").openStream()) {
            in.readAllBytes();
        }
        GameParams p = GameParams.getInstance();
        p.setSurvivalMode(true);
        p.setStartingLifes(1);
        Play.start(1);
        Play.nextWave();
        Play.waitFor(() -> Play.screen() instanceof GameEndActivity);

        Activity end = Play.screen();
        TextView rank = end.findViewById(R.id.TextRank);
        Host.waitFor(() -> rank.getText().toString().startsWith("Your rank: #"), 60000);
        TableLayout t = end.findViewById(R.id.scoreboard);
        assertEquals(3, t.getChildCount());
        assertEquals(" 1.  Bob", HighscoreScreenTest.cell(t, 0, 0));
        assertEquals("12", HighscoreScreenTest.cell(t, 0, 1));
        assertEquals("500", HighscoreScreenTest.cell(t, 0, 2));
        assertEquals(" 2.  Ann", HighscoreScreenTest.cell(t, 1, 0));
        end.findViewById(R.id.statistics_main).performClick();
        assertTrue(Play.screen() instanceof MainMenu);
    }
}
