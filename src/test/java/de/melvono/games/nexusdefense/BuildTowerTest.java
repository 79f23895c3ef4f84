package de.melvono.games.nexusdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import de.melvono.games.nexusdefense.gameobject.tower.GattlingTower;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.Host;

/** Towers built by tapping a button and then a tile on nd_c1_1 (a wall in column 9 with a gap in rows 8-11). */
@RunWith(RobolectricTestRunner.class)
public class BuildTowerTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void buildsOnFreeTilesRefusesWallsAndBlockingThePath() throws Exception {
        Play.start(1);
        GameRoot r = Play.root();

        Play.build("buttonGattling", 9, 3); // wall: not buildable
        assertEquals(75, r.player.getMoney());
        assertNull(r.grid.getGameObject(9 * 32, 3 * 32));

        for (int y = 8; y <= 10; y++) {
            Play.build("buttonGattling", 9, y);
            final int row = y;
            Play.waitFor(() -> r.grid.getGameObject(9 * 32, row * 32) != null);
            assertEquals(GattlingTower.class, r.grid.getGameObject(9 * 32, row * 32).getClass());
        }
        assertEquals(75 - 3 * 15, r.player.getMoney());

        Play.build("buttonGattling", 9, 11); // the last free tile of the gap
        Play.waitFor(() -> Play.message().contains("block"));
        assertEquals("That would block the path", Play.message());
        assertEquals(30, r.player.getMoney());
        assertNull(r.grid.getGameObject(9 * 32, 11 * 32));
        assertTrue(Play.pathCrosses(r.level.getPathList()[0], 9, 11)); // the only way left stays open
    }
}
