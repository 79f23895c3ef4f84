package de.melvono.games.nexusdefense.mainmenu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TextView;
import de.melvono.games.nexusdefense.GameParams;
import de.melvono.games.nexusdefense.NexusDefense;
import de.melvono.games.nexusdefense.R;
import java.io.InputStream;
import java.net.URL;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.Host;

/** J16 survival side: a survival game lost by a leak submits the score to the map's table and lists the returned board. */
@RunWith(RobolectricTestRunner.class)
public class SurvivalGameEndTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
        RuntimeEnvironment.getApplication().getSharedPreferences("ndprefs", 0).edit().putBoolean("enableMusic", false).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("ndstats", 0).edit().putString("PLAYER_NAME", "Ann").commit();
    }

    @Test
    public void lostSurvivalGameListsTheMapsBoard() throws Exception {
        try (InputStream in = new URL("http://www.scoreserver.example/x/1.php?status4=nd_c1_1&status1=Bob&status2=500&status3=12").openStream()) {
            in.readAllBytes();
        }
        GameParams p = GameParams.getInstance();
        p.setSurvivalMode(true);
        p.setStartingLifes(1);
        p.setLevelPath("campaigns/2_campaign1/maps/nd_c1_1.tmx");
        p.setCurrentCampaignPath("campaigns/2_campaign1");
        p.setCampaignMapId(1);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NexusDefense.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        NexusDefense game = (NexusDefense) Host.start(i);
        Host.waitFor(() -> game.findViewById(R.id.progressBar) == null, 120000);
        Host.idle(1000);
        CampaignGameEndTest.tapNextWave(game);
        Host.waitFor(() -> {
            try {
                return Host.current() instanceof GameEndActivity;
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }, 120000);

        Activity end = Host.current();
        TextView rank = end.findViewById(R.id.TextRank);
        Host.waitFor(() -> rank.getText().toString().startsWith("Your rank: #"), 60000);
        TableLayout t = end.findViewById(R.id.scoreboard);
        assertEquals(3, t.getChildCount());
        assertEquals(" 1.  Bob", HighscoreScreenTest.cell(t, 0, 0));
        assertEquals("12", HighscoreScreenTest.cell(t, 0, 2));
        assertEquals(" 2.  Ann", HighscoreScreenTest.cell(t, 1, 0));
    }
}
