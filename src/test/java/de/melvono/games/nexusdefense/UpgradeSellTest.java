/*
 * Drives the menu that opens on a tower or the base on the first campaign map, with one Gattling
 * tower at (6,6). Money is traced through each tap: 60 after building, 60 - 25 = 35 after the
 * upgrade, 35 + 40 = 75 after the sale, 75 - 10 = 65 after buying lives. The menu and its boxes
 * are read by reflection and tapped as game controls, not Android views.
 */
package de.melvono.games.nexusdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.melvono.games.nexusdefense.gameobject.PlaceableGameObject;
import de.melvono.games.nexusdefense.tilemap.Entity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.Host;

/** The 2x2 menu of a tower (upgrade, sell) and of the base (+2 lives) on nd_c1_1. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeSellTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void upgradesSellsAndBuysBaseLives() throws Exception {
        Play.start(1);
        GameRoot r = Play.root();
        Play.build("buttonGattling", 6, 6);
        // Building takes effect on a later game update, so the grid is polled until the tower
        // appears.
        Play.waitFor(() -> r.grid.getGameObject(6 * 32, 6 * 32) != null);
        PlaceableGameObject tower = (PlaceableGameObject) r.grid.getGameObject(6 * 32, 6 * 32);
        int range = tower.getFireRange();

        Play.tapTile(6, 6);
        Object menu = Play.field(r.buildUI, "upgradeMenu");
        Object[] boxes = (Object[]) Play.field(menu, "buttonUpgradeBox");
        Play.tapControl(boxes[0]); // Minigun, $25
        assertEquals(1, tower.getUpgradeParameter().upgradeItem[0].getUpgradeLevel());
        assertEquals(60 - 25, r.player.getMoney());
        // The Minigun upgrade adds 10 to the tower's fire range.
        assertEquals(range + 10, tower.getFireRange());

        Play.tapControl(boxes[3]); // sell before any wave: 100 % of 15 + 25
        // Selling also lands on a later update, which is why this waits before the money is
        // checked.
        Play.waitFor(() -> r.grid.getGameObject(6 * 32, 6 * 32) == null);
        assertEquals(75, r.player.getMoney());
        assertTrue(r.grid.isBuildable(6 * 32, 6 * 32));
        // The map's BLOCKED mark may clear after the grid cell does, so it gets its own wait.
        Play.waitFor(() -> !r.map.getEntities().hasEntity(6, 6, Entity.BLOCKED));

        Play.tapTile(6, 6); // closes the menu
        Play.tapTile(17, 8); // the base
        // Reflection reads the menu's visibility flag to prove that the base tap opened it.
        assertTrue((Boolean) Play.field(Play.field(menu, "viewUpgradeMenu"), "visibility"));
        Play.tapControl(boxes[0]); // +2 lives, $10
        // Lives start at 10, and the base box adds 2.
        assertEquals(12, r.player.getLifes());
        assertEquals(65, r.player.getMoney());
        // Buying lives neither rebuilds the sold tower nor starts a wave.
        assertNull(r.grid.getGameObject(6 * 32, 6 * 32));
        assertFalse(r.level.isWaveRunning());
    }
}
