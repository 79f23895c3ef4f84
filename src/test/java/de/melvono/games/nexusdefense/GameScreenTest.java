package de.melvono.games.nexusdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.melvono.games.nexusdefense.gameobject.GameObject;
import de.melvono.games.nexusdefense.gl.GLEngine;
import de.melvono.games.nexusdefense.levels.PathsUpdater;
import java.util.concurrent.atomic.AtomicInteger;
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

        // Each frame drawn waits for an update; the update thread measures the game time it passes on.
        GLEngine engine = game.getEngine();
        int frames = (Integer) Play.field(engine, "frameCounter");
        long tick = (Long) Play.field(engine, "lastTick");
        Host.idle(1000);
        assertTrue((Integer) Play.field(engine, "frameCounter") - frames >= 1000 / ShadowGLSurfaceView.FRAME_MS);
        assertTrue((Long) Play.field(engine, "lastTick") - tick >= 900);
        assertNull(game.findViewById(R.id.LoadingMessage));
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
