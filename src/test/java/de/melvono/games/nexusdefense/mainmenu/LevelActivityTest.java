/*
 * Starts LevelActivity with a map asset path in the "map" extra, checks the title, preview image
 * and description it shows, then presses Start and checks that the game that loads uses that map.
 */
package de.melvono.games.nexusdefense.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;
import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.NexusDefense;
import de.melvono.games.nexusdefense.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.Host;

/** LevelActivity, started with a map's asset path, shows the map and starts the game on it. */
@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void showsTheMapThenStartsTheGameOnIt() throws Exception {
        // The expected title, description and final map name all belong to this asset path, so
        // changing the path means changing all three assertions.
        Activity a = Host.start(new Intent(RuntimeEnvironment.getApplication(), LevelActivity.class)
                .putExtra("map", "campaigns/2_campaign1/maps/nd_c1_2.tmx"));
        assertEquals("nd_c1_2", ((TextView) a.findViewById(R.id.levelTitle)).getText().toString());
        assertNotNull(((ImageView) a.findViewById(R.id.image)).getDrawable());
        assertEquals("Two entries, acid and slow fields.", ((TextView) a.findViewById(R.id.levelDescription)).getText().toString());

        a.findViewById(R.id.buttonStart).performClick();
        NexusDefense game = (NexusDefense) Host.current();
        // Loading can take long. The progress bar leaving the view tree marks the end of loading,
        // and up to two minutes are allowed before Game.getGameRoot() is read.
        Host.waitFor(() -> game.findViewById(R.id.progressBar) == null, 120000);
        assertEquals("nd_c1_2", Game.getGameRoot().map.getName());
    }
}
