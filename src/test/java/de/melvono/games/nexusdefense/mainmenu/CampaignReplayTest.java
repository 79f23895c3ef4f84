package de.melvono.games.nexusdefense.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.GameInfo;
import de.melvono.games.nexusdefense.GameParams;
import de.melvono.games.nexusdefense.NexusDefense;
import de.melvono.games.nexusdefense.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.Host;

/** J16 campaign side: after a lost campaign map the game end screen's Replay restarts the same map. */
@RunWith(RobolectricTestRunner.class)
public class CampaignReplayTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
        RuntimeEnvironment.getApplication().getSharedPreferences("ndprefs", 0).edit().putBoolean("enableMusic", false).commit();
    }

    @Test
    public void replayAfterALostMapRestartsIt() throws Exception {
        GameParams p = GameParams.getInstance();
        p.setSurvivalMode(false);
        p.setLevelPath("campaigns/2_campaign1/maps/nd_c1_2.tmx");
        p.setCurrentCampaignPath("campaigns/2_campaign1");
        p.setCampaignMapId(2);
        GameInfo.lastGameWon = false;
        GameInfo.lastMapName = "nd_c1_2";
        Activity end = Host.start(new Intent(RuntimeEnvironment.getApplication(), GameEndActivity.class));
        assertEquals("No Highscores in campaign mode.", ((TextView) end.findViewById(R.id.TextRank)).getText().toString());
        assertEquals(View.INVISIBLE, end.findViewById(R.id.scoreboard).getVisibility());
        Button replay = end.findViewById(R.id.statistics_replay);
        assertEquals("Replay", replay.getText().toString());
        replay.performClick();
        Activity game = Host.current();
        assertTrue(game instanceof NexusDefense);
        assertTrue(end.isFinishing());
        Host.waitFor(() -> game.findViewById(R.id.progressBar) == null, 120000);
        assertEquals("nd_c1_2", Game.getGameRoot().map.getName());
    }
}
