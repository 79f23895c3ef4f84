package de.melvono.games.nexusdefense.SaveLoad;

import static de.melvono.games.nexusdefense.Touches.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.GameParams;
import de.melvono.games.nexusdefense.NexusDefense;
import de.melvono.games.nexusdefense.R;
import de.melvono.games.nexusdefense.Touches;
import de.melvono.games.nexusdefense.mainmenu.GameEndActivity;
import de.melvono.games.nexusdefense.mainmenu.MainMenu;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.Host;

/** J19: the save of a wave end is deleted when the game is then lost; Resume is hidden. */
@RunWith(RobolectricTestRunner.class)
public class SaveDeletedOnLossTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
        musicOff();
    }

    static Activity current() {
        try { return Host.current(); } catch (Exception e) { throw new RuntimeException(e); }
    }

    @Test
    public void lostGameLeavesNoSave() throws Exception {
        Host.launch().findViewById(R.id.mainmenu_save).performClick();
        GameParams.getInstance().setLevelPath("campaigns/2_campaign1/maps/nd_c1_1.tmx");
        GameParams.getInstance().setCurrentCampaignPath("campaigns/2_campaign1");
        GameParams.getInstance().setCampaignMapId(1);
        Touches.game = Host.start(new Intent(RuntimeEnvironment.getApplication(), NexusDefense.class));
        Host.waitFor(() -> Touches.game.findViewById(R.id.progressBar) == null, 60000);
        nextWave();                      // no towers: 9 of 10 lives leak, the wave end saves
        Host.waitFor(() -> Game.getGameRoot().level.getWaveNumber() == 1 && !Game.getGameRoot().level.isWaveRunning()
            && SaveLoad.getInstance().canLoad(), 120000);
        assertEquals(1, Game.getGameRoot().player.getLifes());
        Host.idle(500);
        nextWave();                      // the next leak loses the game
        Host.waitFor(() -> current() instanceof GameEndActivity, 120000);
        current().findViewById(R.id.statistics_main).performClick();
        Activity menu = current();
        assertTrue(menu instanceof MainMenu);
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.mainmenu_resume).getVisibility());
    }
}
