/*
 * Checks the enemy health that the first three campaign levels set in onPrepareEnemy. A fresh
 * Dogrobo is prepared at a chosen wave number, and its health is compared with the formula. Each
 * level uses its own base (150, 130 and 100 here), and the factor steps up at late waves.
 */
package de.melvono.games.nexusdefense.levels;

import static org.junit.Assert.assertEquals;

import de.melvono.games.nexusdefense.Play;
import de.melvono.games.nexusdefense.gameobject.enemies.Dogrobo;
import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.Host;

/** Camp1-3's onPrepareEnemy: health = base * (1 + factor * (wave - 1)), the factor rising in late waves. */
@RunWith(RobolectricTestRunner.class)
public class CampHealthTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    private static int health(AbstractLevel level, int wave) {
        // The wave number is set directly instead of being played up to.
        level.waveNumber = wave;
        Enemy e = new Dogrobo();
        level.onPrepareEnemy(e);
        // Preparing the enemy must set its current health to the new maximum as well.
        assertEquals(e.getMaxHealth(), e.getHealth());
        return e.getMaxHealth();
    }

    @Test
    public void healthGrowsWithTheWave() throws Exception {
        Play.start(1); // a running game gives the levels their event system and resources
        AbstractLevel c1 = new Camp1(), c2 = new Camp2(), c3 = new Camp3();
        assertEquals(528, health(c1, 10)); // 150 * (1 + 0.28 * 9)
        // 150 * (1 + 0.5 * 19) = 150 * 10.5.
        assertEquals(1575, health(c1, 20)); // factor 0.5 from wave 20
        // Camp2's base here is 130: 130 * (1 + 0.5 * 18) = 130 * 10.
        assertEquals(1300, health(c2, 19)); // 0.5
        // 130 * (1 + 0.7 * 19) = 130 * 14.3.
        assertEquals(1859, health(c2, 20)); // 0.7
        // 130 * (1 + 0.8 * 25) = 130 * 21.
        assertEquals(2730, health(c2, 26)); // 0.8
        assertEquals(1000, health(c3, 19)); // 100 * (1 + 0.5 * 18)
        // 100 * (1 + 0.8 * 19) = 100 * 16.2.
        assertEquals(1620, health(c3, 20)); // 0.8
    }
}
