/*
 * Plays a game on map 1 until its first save, leaves it through the back key and comes back
 * through the title screen's Resume button. state() renders the game as one text, and the text
 * before the abort must equal the text after the resume. Any value the save loses or the load gets
 * wrong therefore fails the final assertEquals.
 */
package de.melvono.games.nexusdefense.SaveLoad;

import static de.melvono.games.nexusdefense.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.GameRoot;
import de.melvono.games.nexusdefense.NexusDefense;
import de.melvono.games.nexusdefense.Play;
import de.melvono.games.nexusdefense.R;
import de.melvono.games.nexusdefense.gameobject.tower.Tower;
import de.melvono.games.nexusdefense.mainmenu.MainMenu;
import java.util.TreeSet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubs.Host;

/** A game saved at a wave end, aborted to the title screen and resumed from there. */
@RunWith(RobolectricTestRunner.class)
public class SaveResumeTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    /** Towers, upgrade levels, money, lives, score and wave as one text. */
    static String state() {
        // Reads the live game root, so the result reflects whichever game is running when it is
        // called: the saved one first, the resumed one last.
        GameRoot root = Game.getGameRoot();
        // A TreeSet sorts the tower texts, so the comparison does not depend on the order
        // getTowers returns them in.
        TreeSet<String> towers = new TreeSet<>();
        for (Tower t : root.gameObjectManager.getTowers())
            towers.add(t.getType() + "@" + t.getTileX() + "," + t.getTileY() + " up" + t.getUpgradeParameter().upgradeItem[0].getUpgradeLevel());
        // The set's own toString gives the bracketed, comma-separated list that the startsWith
        // check below spells out.
        return towers + " $" + root.player.getMoney() + " lives " + root.player.getLifes() + " score " + root.player.getScore()
            + " wave " + root.level.getWaveNumber();
    }

    @Test
    public void resumeRestoresTheGameAfterAnAbort() throws Exception {
        Host.launch().findViewById(R.id.mainmenu_save).performClick();
        start(1);
        build("buttonGattling", 3, 3);
        build("buttonGattling", 6, 3);
        // 3 * 32 + 16 = 112 is the centre pixel of tile 3 on 32-pixel tiles, so box 0 is bought
        // for the tower at (3,3); that is why it reads up1 and the tower at (6,3) reads up0.
        upgrade(3 * 32 + 16, 3 * 32 + 16, 0);
        nextWave();
        // Waits up to 120 s for wave 1 to end and for a save to exist, since the save is written
        // at the wave's end.
        Host.waitFor(() -> Game.getGameRoot().level.getWaveNumber() == 1 && !Game.getGameRoot().level.isWaveRunning()
            && SaveLoad.getInstance().canLoad(), 120000);
        Host.idle(500);
        String saved = state();
        // Only the tower part is fixed, because money, lives and score depend on how many enemies
        // the towers killed.
        assertTrue(saved, saved.startsWith("[GATTLING_TOWER@3,3 up1, GATTLING_TOWER@6,3 up0]"));

        // The back key brings up a confirmation dialog, and its positive button is what returns to
        // the main menu.
        Play.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.current();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity menu = Host.current();
        assertTrue(menu instanceof MainMenu);
        // Resume shows because the save written at the wave's end is still there after the abort.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.mainmenu_resume).getVisibility());

        menu.findViewById(R.id.mainmenu_resume).performClick();
        Activity resumed = Host.current();
        assertTrue(resumed instanceof NexusDefense);
        // The progress bar leaves the view once loading is done; before that the game root is not
        // the resumed one.
        Host.waitFor(() -> resumed.findViewById(R.id.progressBar) == null, 60000);
        Host.idle(500);
        assertEquals(saved, state());
    }
}
