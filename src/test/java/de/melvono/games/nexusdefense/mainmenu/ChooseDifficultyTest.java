/*
 * Starts the map grid of the first campaign with map 1 completed, taps map 2 and picks hard. The
 * game must then open, with GameParams holding the map path, campaign path, map id and difficulty,
 * and the difficulty screen must be finishing.
 */
package de.melvono.games.nexusdefense.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import de.melvono.games.nexusdefense.GameParams;
import de.melvono.games.nexusdefense.NexusDefense;
import de.melvono.games.nexusdefense.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.Host;

/** Tapping an unlocked map offers the difficulties; the choice is stored and the game opens on that map. */
@RunWith(RobolectricTestRunner.class)
public class ChooseDifficultyTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void choosingHardStartsTheGameOnTheChosenMap() throws Exception {
        // Completing map 1 is what unlocks map 2.
        new PersistentCampaignState(RuntimeEnvironment.getApplication(), "2_campaign1").setCompletedState(1, 1);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MapSelectionActivity.class).putExtra("dir", "campaigns/2_campaign1");
        GridView g = Host.start(i).findViewById(R.id.grid1);
        // Child 1 of the grid is map 2, nd_c1_2.
        g.getChildAt(1).performClick();
        Activity choose = Host.current();
        assertTrue(choose instanceof ChooseDifficultyActivity);
        choose.findViewById(R.id.hard).performClick();
        assertTrue(Host.current() instanceof NexusDefense);
        GameParams p = GameParams.getInstance();
        assertEquals("campaigns/2_campaign1/maps/nd_c1_2.tmx", p.getLevelPath());
        assertEquals("campaigns/2_campaign1", p.getCurrentCampaignPath());
        assertEquals(2, p.getCampaignMapId());
        assertEquals(GameParams.DIFFICULTY_HARD, p.getDifficulty());
        // The difficulty screen closes itself once the game is started.
        assertTrue(choose.isFinishing());
    }
}
