/*
 * Drives the game Activity with key events. Menu toggles pause, and other keys are returned as not
 * handled. Back opens a quit dialog that pauses the game, and OK on that dialog aborts to the main
 * menu. It also checks that the music player is released and the abort counter rises.
 */
package de.melvono.games.nexusdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import de.melvono.games.nexusdefense.mainmenu.MainMenu;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import stubs.Host;

/**
 * Menu pauses and resumes, other keys go on to the system, Back offers Restart Map / OK / Cancel,
 * Back on the dialog resumes the game, OK aborts to the main menu and the game music is released.
 */
@RunWith(RobolectricTestRunner.class)
public class PauseQuitTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void menuPausesBackOffersRestartOkCancelOkAborts() throws Exception {
        NexusDefense game = Play.start(1);
        GameRoot r = Play.root();
        key(game, KeyEvent.KEYCODE_MENU);
        assertTrue(r.isPaused());
        // While the game is paused, 500 ms pass and the level runtime must stay the same.
        long t = r.level.getLevelRuntime();
        Host.idle(500);
        assertEquals(t, r.level.getLevelRuntime());
        key(game, KeyEvent.KEYCODE_MENU);
        assertFalse(r.isPaused());
        // dispatchKeyEvent returns false for an unhandled key, so the system can still handle keys
        // such as volume mute.
        assertFalse(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_MUTE)));

        key(game, KeyEvent.KEYCODE_BACK);
        assertTrue(r.isPaused());
        // Backing out of the dialog cancels it, and cancelling must resume the game.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        Host.idle(200);
        assertFalse(r.isPaused());

        key(game, KeyEvent.KEYCODE_BACK);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertTrue(r.isPaused());
        assertEquals("Restart Map", d.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals("Cancel", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        int aborted = StatsManager.getInstance().get(StatsManager.GAMES_ABORTED);
        // The player is read before OK is clicked. The END state afterwards shows that release was
        // called on it.
        MediaPlayer music = (MediaPlayer) Play.field(SoundManager.getInstance(), "mediaPlayer");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.current() instanceof MainMenu);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        assertEquals(aborted + 1, StatsManager.getInstance().get(StatsManager.GAMES_ABORTED));
    }

    /**
     * Sends both the down and the up event of one press, then lets 200 ms pass so the game can
     * react before the caller checks its state.
     */
    private static void key(NexusDefense game, int code) throws Exception {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        Host.idle(200);
    }
}
