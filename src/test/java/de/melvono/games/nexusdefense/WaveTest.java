package de.melvono.games.nexusdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;
import de.melvono.games.nexusdefense.pathfinding.Path;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.Host;

/** J11: wave 1 of nd_c1_1 (nine Dogrobos) against one Gattling tower beside the path. */
@RunWith(RobolectricTestRunner.class)
public class WaveTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void enemiesWalkThePathToTheBaseSomeDieSomeLeak() throws Exception {
        Play.start(1);
        GameRoot r = Play.root();
        Play.build("buttonGattling", 5, 6);
        Play.waitFor(() -> r.player.getMoney() == 60);
        Object forward = Play.field(r.buildUI, "buttonForward");
        Play.tapControl(forward);
        assertEquals(2.0f, r.getGameSpeed(), 0);
        Play.tapControl(forward);
        assertEquals(1.0f, r.getGameSpeed(), 0);

        Play.nextWave();
        assertEquals(1, r.level.getWaveNumber());
        assertEquals("Stage 1", Play.field(r.gameUI, "currentSplashText").toString());
        Play.waitFor(() -> !r.gameObjectManager.getEnemies().isEmpty() && r.gameObjectManager.getEnemies().get(0).getCurrentPath() != null);
        Enemy first = r.gameObjectManager.getEnemies().get(0);
        Path walked = first.getCurrentPath(), planned = r.level.getPathList()[0];
        assertEquals(planned.getLength(), walked.getLength());
        for (int i = 0; i < planned.getLength(); i++) {
            assertEquals(planned.getX(i), walked.getX(i));
            assertEquals(planned.getY(i), walked.getY(i));
        }
        assertEquals(17, planned.getX(planned.getLength() - 1)); // the base
        assertEquals(8, planned.getY(planned.getLength() - 1));

        Play.waitFor(() -> !r.level.isWaveRunning());
        int leaks = 10 - r.player.getLifes(), kills = r.player.getScore() / 4; // wave 1 pays $4 and 4 points a kill
        assertEquals(60 + 4 * kills, r.player.getMoney());
        assertEquals(9, leaks + kills);
        assertTrue("kills " + kills, kills > 0);
        assertTrue("leaks " + leaks, leaks > 0);
    }
}
