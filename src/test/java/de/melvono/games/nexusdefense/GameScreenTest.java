package de.melvono.games.nexusdefense;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.melvono.games.nexusdefense.gl.GLEngine;
import de.melvono.games.nexusdefense.gl.GLFont;
import de.melvono.games.nexusdefense.gl.GLSprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.Host;
import stubs.ShadowGLSurfaceView;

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
        // Every glyph of the game's fonts lies inside its font texture.
        for (GLFont font : new GLFont[] {root.gameResources.getTinyFont(), root.gameResources.getDefaultFont(), root.gameResources.getBigFont()})
            for (GLSprite c : (GLSprite[]) Play.field(font, "characters"))
                assertTrue(c.getUVCoords()[2] <= 1 && c.getUVCoords()[3] <= 1);

        // Each frame drawn waits for an update; the update thread measures the game time it passes on.
        GLEngine engine = game.getEngine();
        int frames = (Integer) Play.field(engine, "frameCounter");
        long tick = (Long) Play.field(engine, "lastTick");
        Host.idle(1000);
        assertTrue((Integer) Play.field(engine, "frameCounter") - frames >= 1000 / ShadowGLSurfaceView.FRAME_MS);
        assertTrue((Long) Play.field(engine, "lastTick") - tick >= 900);
        assertNull(game.findViewById(R.id.LoadingMessage));
    }
}
