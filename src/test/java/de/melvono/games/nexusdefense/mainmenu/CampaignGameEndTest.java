package de.melvono.games.nexusdefense.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.GameParams;
import de.melvono.games.nexusdefense.NexusDefense;
import de.melvono.games.nexusdefense.R;
import de.melvono.games.nexusdefense.gl.GLConfig;
import de.melvono.games.nexusdefense.gl.GLSprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.Host;

/** J16 campaign side: a campaign map played to its last wave ends on the game end screen; Continue leads to the campaign list. */
@RunWith(RobolectricTestRunner.class)
public class CampaignGameEndTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
        // a looping track under frames drawn as fast as possible floods the main looper with playback events
        RuntimeEnvironment.getApplication().getSharedPreferences("ndprefs", 0).edit().putBoolean("enableMusic", false).commit();
    }

    /** Taps the game's Next Wave button (top right, below the fast-forward button). */
    static void tapNextWave(Activity game) {
        GLConfig c = GLConfig.getInstance();
        GLSprite s = Game.getGameRoot().gameResources.getSpriteByName("button_nextwave");
        float x = c.getDisplayWidth() - s.getWidth() * c.getScaleFactor() / 2;
        float y = s.getHeight() * 1.5f * c.getScaleFactor() + 10;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long t = SystemClock.uptimeMillis();
            game.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        }
    }

    @Test
    public void wonMapOffersContinueToTheCampaignList() throws Exception {
        GameParams p = GameParams.getInstance();
        p.setSurvivalMode(false);
        p.setLevelPath("campaigns/2_campaign1/maps/nd_c1_1.tmx");
        p.setCurrentCampaignPath("campaigns/2_campaign1");
        p.setCampaignMapId(1);
        p.setDifficulty(GameParams.DIFFICULTY_EASY);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NexusDefense.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        NexusDefense game = (NexusDefense) Host.start(i);
        Host.waitFor(() -> game.findViewById(R.id.progressBar) == null, 120000);
        Host.idle(1000);
        Game.getGameRoot().level.setMaxWaveCount(1);   // the last wave is the first: 9 units, 10 lives
        tapNextWave(game);
        Host.waitFor(() -> {
            try {
                return Host.current() instanceof GameEndActivity;
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }, 120000);

        Activity end = Host.current();
        assertEquals("No Highscores in campaign mode.", ((TextView) end.findViewById(R.id.TextRank)).getText().toString());
        Button replay = end.findViewById(R.id.statistics_replay);
        assertEquals("Continue", replay.getText().toString());
        replay.performClick();
        Activity list = Host.current();
        assertTrue(list instanceof CampaignSelectionActivity);
        ListView lv = list.findViewById(R.id.campaign_list);
        assertEquals("1/5", ((TextView) lv.getChildAt(1).findViewById(R.id.completedText)).getText().toString());
    }
}
