/*
 * Launches the app and checks MainMenu's button labels, the Lite version text, the hidden Resume
 * button, the bgm2 track playing, and that SoundManager.setVolume maps a fraction onto the music
 * stream's steps. It then writes a save file while the options screen is on top and checks that
 * coming back shows Resume.
 */
package de.melvono.games.nexusdefense.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import de.melvono.games.nexusdefense.R;
import de.melvono.games.nexusdefense.SoundManager;
import de.melvono.games.nexusdefense.gl.GLApplication;
import java.io.ObjectOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.Host;

/** The title screen as the program starts it, with the menu music and its volume. */
@RunWith(RobolectricTestRunner.class)
public class TitleScreenTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void showsMenuButtonsVersionAndResumeOnlyWithASave() throws Exception {
        Activity a = Host.launch();
        assertTrue(a instanceof MainMenu);
        assertEquals("Campaign", ((Button) a.findViewById(R.id.mainmenu_campaign)).getText().toString());
        assertEquals("Survival", ((Button) a.findViewById(R.id.mainmenu_classic)).getText().toString());
        assertEquals("Highscore", ((Button) a.findViewById(R.id.mainmenu_highscore)).getText().toString());
        assertEquals("Options", ((Button) a.findViewById(R.id.mainmenu_options)).getText().toString());
        assertEquals("Help", ((Button) a.findViewById(R.id.mainmenu_help)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.textView1)).getText().toString().endsWith(" Lite"));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.mainmenu_resume).getVisibility());
        assertTrue(SoundManager.getInstance().isPlayingMusic());
        assertEquals(R.raw.bgm2, SoundManager.getInstance().getCurrentMusicTrack());
        AudioManager audio = (AudioManager) GLApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        SoundManager.getInstance().setVolume(0.1f); // a tenth of the music stream's maximum
        // Integer division in the check: a maximum of 15 steps, for example, expects 15 / 10 = 1.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // a save game appears while another screen is shown: Resume shows on the way back
        a.findViewById(R.id.mainmenu_options).performClick();
        Activity options = Host.current();
        // An empty object stream written under the save file's name is enough for Resume to show,
        // so the check rests on the file being there rather than on its content.
        new ObjectOutputStream(a.openFileOutput("nexus_save_1_1.bin", Context.MODE_PRIVATE)).close();
        options.finish();
        // assertSame shows that finishing options returns to the same MainMenu instance, so Resume
        // has to be updated when that instance comes back to the front.
        assertSame(a, Host.current());
        assertEquals(View.VISIBLE, a.findViewById(R.id.mainmenu_resume).getVisibility());
    }
}
