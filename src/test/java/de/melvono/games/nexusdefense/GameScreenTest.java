package de.melvono.games.nexusdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.Rect;
import de.melvono.games.nexusdefense.gl.GLCamera;
import de.melvono.games.nexusdefense.gl.GLConfig;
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

    @Test
    public void cameraLooksAtPointsAndKeepsItsSize() {
        GLCamera cam = new GLCamera(800, 480);
        cam.lookAt(1000, 600);
        cam.lookAt(new Point(1200, 700));
        assertEquals(new Point(1200, 700), cam.lookingAt());
        cam.lookAt(1000, 600);
        assertEquals(new Point(1000, 600), cam.lookingAt());
        cam.lookAt(100, 2000, new Rect(0, 0, 1600, 960));
        assertEquals(new Rect(0, 480, 800, 960), cam.getViewport());

        // Near the far map edges the viewport moves there whole.
        GLConfig.setViewportResolution(null, 854, 480);
        int w = GLConfig.getInstance().getViewportWidth(), h = GLConfig.getInstance().getViewportHeight();
        cam = new GLCamera();
        cam.offsetTo(65, 60);
        cam.move(10, 10, w + 71, h + 64);
        assertEquals(new Rect(71, 64, w + 71, h + 64), cam.getViewport());
    }
}
