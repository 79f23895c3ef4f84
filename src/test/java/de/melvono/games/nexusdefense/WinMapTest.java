/*
 * Writes a save file by hand at the end of wave 49 of map 1 on normal, loads it the way Resume
 * does and starts the game. One nextWave then plays wave 50 to a win. The test checks what the win
 * leaves behind: the game-end data, the stored campaign completion, the deleted save and the
 * finished game activity. It then follows Continue to the campaign list, which must count the map.
 */
package de.melvono.games.nexusdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import de.melvono.games.nexusdefense.SaveLoad.SaveLoad;
import de.melvono.games.nexusdefense.SaveLoad.SavedPlayer;
import de.melvono.games.nexusdefense.mainmenu.CampaignSelectionActivity;
import de.melvono.games.nexusdefense.mainmenu.GameEndActivity;
import de.melvono.games.nexusdefense.mainmenu.PersistentCampaignState;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.Host;

/**
 * nd_c1_1 resumed at wave 49 of 50 on normal; the boss of wave 50 leaks (5 lives), the map is won;
 * in campaign mode the game end screen's Continue leads to the campaign list, which counts the map.
 */
@RunWith(RobolectricTestRunner.class)
public class WinMapTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void lastWaveClearedRecordsCompletionAndContinuesToTheCampaignList() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SavedPlayer p = new SavedPlayer(); // a save game as SaveLoad writes it at the end of wave 49
        p.setHealth(10);
        p.setMoney(75);
        p.setWave(49);
        p.setDifficulty(GameParams.DIFFICULTY_NORMAL);
        p.setMapName(Play.CAMPAIGN + "/maps/nd_c1_1.tmx");
        // Four objects go into the file in the order SaveLoad reads them back: a list, a list, the
        // player and a list. Load() returning true below confirms that this layout is accepted.
        try (ObjectOutputStream out = new ObjectOutputStream(ctx.openFileOutput("nexus_save_1_1.bin", Context.MODE_PRIVATE))) {
            out.writeObject(new ArrayList<>());
            out.writeObject(new ArrayList<>());
            out.writeObject(p);
            out.writeObject(new ArrayList<>());
        }
        ctx.getSharedPreferences(Game.SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE).edit().putInt("last_campid", 1).commit();
        assertTrue(SaveLoad.getInstance().Load()); // as the Resume button does

        NexusDefense game = Play.start(1);
        GameRoot r = Play.root();
        // The loaded wave 49 is in force in the started game.
        assertEquals(49, r.level.getWaveNumber());
        // A single wave, the 50th, decides the map.
        Play.nextWave();
        Play.waitFor(() -> Play.screen() instanceof GameEndActivity);
        assertTrue(GameInfo.lastGameWon);
        assertEquals(50, GameInfo.lastWaveNumber);
        // 10 - 5: the boss's leak costs five lives and the map is still won.
        assertEquals(5, r.player.getLifes());
        // The win is stored per campaign and map, here map 1 at normal.
        assertEquals(PersistentCampaignState.COMPLETED_NORMAL, new PersistentCampaignState(ctx, Play.CAMPAIGN).getCompletedState(1));
        // Winning removes the save, so Resume has nothing left to load.
        assertFalse(SaveLoad.getInstance().canLoad());
        assertTrue(game.isFinishing());

        Activity end = Play.screen();
        assertEquals("No Highscores in campaign mode.", ((TextView) end.findViewById(R.id.TextRank)).getText().toString());
        Button next = end.findViewById(R.id.statistics_replay);
        assertEquals("Continue", next.getText().toString());
        next.performClick();
        Activity list = Play.screen();
        assertTrue(list instanceof CampaignSelectionActivity);
        ListView lv = list.findViewById(R.id.campaign_list);
        // Row 0 of the list is the tutorial, so row 1 is the campaign, now with one of its five
        // maps done.
        assertEquals("1/5", ((TextView) lv.getChildAt(1).findViewById(R.id.completedText)).getText().toString());
    }
}
