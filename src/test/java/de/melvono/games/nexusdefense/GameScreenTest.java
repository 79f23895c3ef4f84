package de.melvono.games.nexusdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import de.melvono.games.nexusdefense.events.LowFpsEvent;
import de.melvono.games.nexusdefense.gameobject.GameObject;
import de.melvono.games.nexusdefense.gl.GLAnimation;
import de.melvono.games.nexusdefense.gl.GLCamera;
import de.melvono.games.nexusdefense.gl.GLConfig;
import de.melvono.games.nexusdefense.gl.GLEngine;
import de.melvono.games.nexusdefense.gl.GLFont;
import de.melvono.games.nexusdefense.gl.GLSprite;
import de.melvono.games.nexusdefense.gl.GLTexture;
import de.melvono.games.nexusdefense.gl.GLUtils2;
import de.melvono.games.nexusdefense.levels.PathsUpdater;
import java.util.concurrent.atomic.AtomicInteger;
import javax.microedition.khronos.opengles.GL10;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.Host;
import stubs.ShadowGLSurfaceView;

/**
 * The game Activity on a campaign map loads, then its engine runs frames with game time passing;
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

        root.eventSystem.fireEvent(new LowFpsEvent());
        assertTrue((Boolean) Play.field(root.gameUI, "drawMainTutMessage"));
        Host.idle(7000);
        assertFalse((Boolean) Play.field(root.gameUI, "drawMainTutMessage"));
        root.gameUI.setDrawMainTutMessage("Caption", "Text");
        Host.idle(300);
        assertTrue((Boolean) Play.field(root.gameUI, "drawMainTutMessage"));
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

    @Test
    public void animationCyclesTexturesAndBitmaps() throws Exception {
        // Three frames of 10 ms, two cycles: after 30 ms the second cycle starts at frame 0.
        GLAnimation anim = new GLAnimation(null, 3, 10);
        anim.start(2);
        anim.update(30);
        assertEquals(0, anim.getFrame());

        assertNull(GLTexture.create("sprites/misc/none.png", 1, GLTexture.BITMAP_OPTIONS_ARGB4444, GL10.GL_NEAREST));

        // Bitmaps already of the asked size stay usable.
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        String tiles = "campaigns/2_campaign1/maps/tiles.png";
        assertFalse(GLUtils2.extendToPowerOfTwo(BitmapFactory.decodeStream(assets.open(tiles))).isRecycled());
        assertFalse(GLUtils2.subsample(BitmapFactory.decodeStream(assets.open(tiles)), 1).isRecycled());
        assertFalse(GLUtils2.resize(BitmapFactory.decodeStream(assets.open(tiles)), 128, 64).isRecycled());
    }

    /**
     * Two objects put before one update both join in that update; one that asks to be recycled while a path update
     * holds removals back is removed once, after the path update.
     */
    @Test
    public void objectsJoinTogetherAndOneHeldBackByAPathUpdateIsRemovedOnce() throws Exception {
        NexusDefense game = Play.start(1);
        GameRoot root = Play.root();
        AtomicInteger updates = new AtomicInteger(), removals = new AtomicInteger(), otherUpdates = new AtomicInteger();
        GameObject obj = new GameObject() {
            @Override
            public void update(long elapsedTime) {
                updates.incrementAndGet();
            }

            @Override
            public void onRemove() {
                removals.incrementAndGet();
            }
        };
        game.getEngine().pause();
        Host.idle(200);
        root.gameObjectManager.put(obj);
        root.gameObjectManager.put(new GameObject() {
            @Override
            public void update(long elapsedTime) {
                otherUpdates.incrementAndGet();
            }
        });
        game.getEngine().unpause();
        Play.waitFor(() -> updates.get() > 0);
        game.getEngine().pause();
        Host.idle(200);
        assertEquals(updates.get(), otherUpdates.get());
        game.getEngine().unpause();

        PathsUpdater.updateSyncObject = true;
        obj.recycle();
        Host.idle(300);
        PathsUpdater.updateSyncObject = false;
        Host.idle(300);
        assertEquals(1, removals.get());
    }
}
