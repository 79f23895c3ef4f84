package de.melvono.games.nexusdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.melvono.games.nexusdefense.SaveLoad.SaveLoad;
import de.melvono.games.nexusdefense.mainmenu.GameEndActivity;
import de.melvono.games.nexusdefense.mainmenu.PersistentCampaignState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.Host;

/** J13: nd_c1_1 without towers: wave 1 leaks 9 of 10 lives (and is saved), wave 2 takes the last one. */
@RunWith(RobolectricTestRunner.class)
public class LoseMapTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void zeroLivesLosesAndOpensGameEnd() throws Exception {
        Play.start(1);
        GameRoot r = Play.root();
        Object next = Play.field(r.buildUI, "buttonNextWave");
        Play.tapControl(next);
        Play.waitFor(() -> !r.level.isWaveRunning());
        assertEquals(1, r.player.getLifes());
        Play.waitFor(() -> SaveLoad.getInstance().canLoad());
        int lost = StatsManager.getInstance().get(StatsManager.GAMES_LOST);

        Play.tapControl(next);
        Play.waitFor(() -> Play.screen() instanceof GameEndActivity);
        assertFalse(GameInfo.lastGameWon);
        assertEquals(2, GameInfo.lastWaveNumber);
        assertEquals(lost + 1, StatsManager.getInstance().get(StatsManager.GAMES_LOST));
        assertFalse(SaveLoad.getInstance().canLoad());
        assertEquals(0, new PersistentCampaignState(RuntimeEnvironment.getApplication(), Play.CAMPAIGN).getCompletedState(1));
    }
}
