package de.melvono.games.nexusdefense;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.Host;

/** J9: the game Activity on a campaign map loads, then its engine runs frames with game time passing. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void loadsTheMapThenRunsFrames() throws Exception {
        NexusDefense game = Play.start(1);
        GameRoot root = Play.root();
        assertNotNull(root.map);
        assertNotNull(root.level);
        assertNotNull(root.buildUI);
        assertTrue(root.map.getName(), "nd_c1_1".equals(root.map.getName()));

        long before = SystemClock.uptimeMillis();
        Host.idle(1000);
        assertTrue(SystemClock.uptimeMillis() >= before + 1000);
        assertNull(game.findViewById(R.id.LoadingMessage));
    }
}
