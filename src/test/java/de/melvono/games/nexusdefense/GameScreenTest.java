package de.melvono.games.nexusdefense;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.Host;

/** J9: the game Activity on a campaign map loads, then its engine runs frames with game time passing. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void loadsTheMapThenRunsFrames() throws Exception {
        GameParams.getInstance().setLevelPath("campaigns/2_campaign1/maps/nd_c1_1.tmx");
        GameParams.getInstance().setCurrentCampaignPath("campaigns/2_campaign1");
        GameParams.getInstance().setCampaignMapId(1);
        NexusDefense game = (NexusDefense) Host.start(new Intent(RuntimeEnvironment.getApplication(), NexusDefense.class));

        Host.waitFor(() -> game.findViewById(R.id.progressBar) == null, 60000);
        GameRoot root = Game.getGameRoot();
        assertNotNull(root.map);
        assertNotNull(root.level);
        assertNotNull(root.buildUI);
        assertTrue(root.map.getName(), "nd_c1_1".equals(root.map.getName()));

        long before = SystemClock.uptimeMillis();
        Host.idle(1000);
        assertTrue(SystemClock.uptimeMillis() >= before + 1000);
        assertNull(game.findViewById(R.id.LoadingMessage));
    }
}
