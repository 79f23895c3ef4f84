package de.melvono.games.nexusdefense;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.melvono.games.nexusdefense.events.LowFpsEvent;
import de.melvono.games.nexusdefense.gl.GLEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.Host;
import stubs.ShadowGLSurfaceView;

/**
 * J9: the game Activity on a campaign map loads, then its engine runs frames with game time passing;
 * a low frame rate shows its warning for 6 s, and a main message asked for later shows.
 */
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

        // Each frame drawn waits for an update; the update thread measures the game time it passes on.
        GLEngine engine = game.getEngine();
        int frames = (Integer) Play.field(engine, "frameCounter");
        long tick = (Long) Play.field(engine, "lastTick");
        Host.idle(1000);
        assertTrue((Integer) Play.field(engine, "frameCounter") - frames >= 1000 / ShadowGLSurfaceView.FRAME_MS);
        assertTrue((Long) Play.field(engine, "lastTick") - tick >= 900);
        assertNull(game.findViewById(R.id.LoadingMessage));

        root.eventSystem.fireEvent(new LowFpsEvent());
        assertTrue((Boolean) Play.field(root.gameUI, "drawMainTutMessage"));
        Host.idle(7000);
        assertFalse((Boolean) Play.field(root.gameUI, "drawMainTutMessage"));
        root.gameUI.setDrawMainTutMessage("Caption", "Text");
        Host.idle(300);
        assertTrue((Boolean) Play.field(root.gameUI, "drawMainTutMessage"));
    }
}
