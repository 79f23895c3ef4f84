/*
 * Plays nd_c1_1 with no towers. The test checks the lives lost and the statistics, that the save
 * is made and then deleted, and that the game end screen opens once. It also checks that in
 * campaign mode the end screen hides the scoreboard and its Replay button starts the same map
 * again.
 */
package de.melvono.games.nexusdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import de.melvono.games.nexusdefense.SaveLoad.SaveLoad;
import de.melvono.games.nexusdefense.mainmenu.GameEndActivity;
import de.melvono.games.nexusdefense.mainmenu.PersistentCampaignState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.Host;

/**
 * nd_c1_1 without towers: wave 1 leaks 9 of 10 lives (each counted, and saved), wave 2 takes the last one;
 * the fade-out opens the game end screen once; in campaign mode the game end screen shows no board and its
 * Replay restarts the map.
 */
@RunWith(RobolectricTestRunner.class)
public class LoseMapTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void zeroLivesLosesAndOpensGameEndWhoseReplayRestartsTheMap() throws Exception {
        // Reads the game's fade-out object by reflection through the Activity's game field, so
        // that a late frame can be fed to it after the game has ended.
        GameFadeOut fade = (GameFadeOut) Play.field(Play.field(Play.start(1), "game"), "gameFader");
        GameRoot r = Play.root();
        // The statistics persist across games, so only the increase over this starting count is
        // checked.
        int leaked = StatsManager.getInstance().get(StatsManager.ENEMIES_LEAKED);
        Play.nextWave();
        Play.waitFor(() -> !r.level.isWaveRunning());
        assertEquals(1, r.player.getLifes());
        assertEquals(leaked + 9, StatsManager.getInstance().get(StatsManager.ENEMIES_LEAKED));
        // After wave 1 a save becomes loadable. The test waits for it here so that its removal on
        // losing can be checked later.
        Play.waitFor(() -> SaveLoad.getInstance().canLoad());
        int lost = StatsManager.getInstance().get(StatsManager.GAMES_LOST);

        Play.nextWave();
        Play.waitFor(() -> Play.screen() instanceof GameEndActivity);
        assertEquals(0, r.player.getLifes());
        // Only checks for an increase, because leaks during the fade-out can count the loss again.
        assertTrue(StatsManager.getInstance().get(StatsManager.GAMES_LOST) > lost); // leaks during the fade-out count again
        assertFalse(GameInfo.lastGameWon);
        assertEquals(2, GameInfo.lastWaveNumber);
        assertFalse(SaveLoad.getInstance().canLoad());
        // A completed state of 0 means a lost map does not mark the campaign map as completed.
        assertEquals(0, new PersistentCampaignState(RuntimeEnvironment.getApplication(), Play.CAMPAIGN).getCompletedState(1));

        Activity end = Play.screen();
        // A 600 ms update on the old fader after the end screen has opened must not open the
        // screen a second time, which the assertSame on the next line checks.
        fade.update(600); // a late frame of the ended game
        assertSame(end, Play.screen());
        assertEquals("No Highscores in campaign mode.", ((TextView) end.findViewById(R.id.TextRank)).getText().toString());
        assertEquals(View.INVISIBLE, end.findViewById(R.id.scoreboard).getVisibility());
        Button replay = end.findViewById(R.id.statistics_replay);
        assertEquals("Replay", replay.getText().toString());
        replay.performClick();
        Activity game = Play.screen();
        assertTrue(game instanceof NexusDefense);
        assertTrue(end.isFinishing());
        Play.waitFor(() -> game.findViewById(R.id.progressBar) == null);
        // Replay creates a new game root rather than reusing the old one.
        assertNotSame(r, Play.root());
        assertEquals("nd_c1_1", Play.root().map.getName());
    }
}
