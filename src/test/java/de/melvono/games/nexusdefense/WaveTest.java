/*
 * Runs real waves on campaign maps. The first test plays wave 1 of map 1 against one Gattling
 * tower with music and sound on. It checks the track, the effects, the speed button and the
 * enemy's path, then balances kills against leaks after the wave. The second test follows one
 * enemy of map 2 across two acid tiles. It checks the damage those tiles do, that a heal at full
 * health changes nothing, and that a recycled enemy leaves the line-damage callbacks.
 */
package de.melvono.games.nexusdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import de.melvono.games.nexusdefense.events.LineDamage;
import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;
import de.melvono.games.nexusdefense.pathfinding.Path;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.Host;

/** Wave 1 of nd_c1_1 (nine Dogrobos) against one Gattling tower beside the path; in a game, music and sound on. */
@RunWith(RobolectricTestRunner.class)
public class WaveTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void enemiesWalkThePathToTheBaseSomeDieSomeLeak() throws Exception {
        // The preferences are written before start, so the game reads music and sound as enabled
        // when it sets up.
        RuntimeEnvironment.getApplication().getSharedPreferences(Game.SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE).edit()
                .putBoolean("enableMusic", true).putBoolean("enableSound", true).commit();
        Play.start(1);
        GameRoot r = Play.root();
        SoundManager sound = SoundManager.getInstance();
        assertEquals(R.raw.isolation, sound.getCurrentMusicTrack());
        assertTrue(((MediaPlayer) Play.field(sound, "mediaPlayer")).isPlaying());
        // Every sound effect must be loaded, not only those this wave plays.
        for (SoundManager.SoundEffect e : SoundManager.SoundEffect.values()) assertTrue(e.name(), e.isLoaded());
        Play.build("buttonGattling", 5, 6);
        // 75 - 15 = 60: the wait ends once the tower's cost has been paid, that is, once it is
        // built.
        Play.waitFor(() -> r.player.getMoney() == 60);
        Object forward = Play.field(r.buildUI, "buttonForward");
        // The forward button toggles the speed: 1 to 2, then back to 1.
        Play.tapControl(forward);
        assertEquals(2.0f, r.getGameSpeed(), 0);
        Play.tapControl(forward);
        assertEquals(1.0f, r.getGameSpeed(), 0);

        Play.nextWave();
        assertEquals(1, r.level.getWaveNumber());
        assertEquals("Stage 1", Play.field(r.gameUI, "currentSplashText").toString());
        // Enemies spawn on later updates and get their path after that, so both are awaited before
        // the first one is read.
        Play.waitFor(() -> !r.gameObjectManager.getEnemies().isEmpty() && r.gameObjectManager.getEnemies().get(0).getCurrentPath() != null);
        Enemy first = r.gameObjectManager.getEnemies().get(0);
        Path walked = first.getCurrentPath(), planned = r.level.getPathList()[0];
        // The first enemy must walk the level's first planned path, compared tile by tile.
        assertEquals(planned.getLength(), walked.getLength());
        for (int i = 0; i < planned.getLength(); i++) {
            assertEquals(planned.getX(i), walked.getX(i));
            assertEquals(planned.getY(i), walked.getY(i));
        }
        assertEquals(17, planned.getX(planned.getLength() - 1)); // the base
        assertEquals(8, planned.getY(planned.getLength() - 1));

        Play.waitFor(() -> !r.level.isWaveRunning());
        // Lives start at 10, so each lost life is a leak.
        int leaks = 10 - r.player.getLifes(), kills = r.player.getScore() / 4; // wave 1 pays $4 and 4 points a kill
        assertEquals(60 + 4 * kills, r.player.getMoney());
        // Wave 1 has nine enemies, and each one either dies or leaks.
        assertEquals(9, leaks + kills);
        assertTrue("kills " + kills, kills > 0);
        assertTrue("leaks " + leaks, leaks > 0);
        // Robolectric's SoundPool shadow records the sounds played; its private list is read
        // through Play.field.
        List<?> played = (List<?>) Play.field(shadowOf((SoundPool) Play.field(sound, "soundPool")), "playedSounds");
        assertTrue("effects played " + played.size(), played.size() >= kills); // each kill plays an explosion
    }

    /** nd_c1_2: the first enemy, at 100 health, walks over the two acid tiles (5,1) and (6,1) to the base. */
    @Test
    public void acidTilesHurtHealsStopAtFullAndALeakedEnemyGetsNoMoreDamage() throws Exception {
        // Map 2 holds the acid tiles at (5,1) and (6,1).
        Play.start(2);
        GameRoot r = Play.root();
        Play.nextWave();
        Play.waitFor(() -> !r.gameObjectManager.getEnemies().isEmpty());
        Enemy e = r.gameObjectManager.getEnemies().get(0);
        // Fixing health at 100 makes the percentage damage come out in whole points.
        e.setMaxHealth(100);
        e.setHealth(100);
        // A negative hit is a heal, and it stays capped at the maximum.
        e.hit(-10); // a heal at full health
        assertEquals(100, e.getHealth());
        // Reaching row 3 means the enemy has left both acid tiles on row 1.
        Play.waitFor(() -> e.getPositionOnTileMapY() >= 3);
        assertEquals(90, e.getHealth()); // 4 % over 5 ticks a tile: 1 a tick, the second tile's ticks added to the first's

        // Waits until the enemy has leaked and been recycled.
        Play.waitFor(e::wasRecycled);
        Object lineDamage = ((Map<?, ?>) Play.field(r.eventSystem, "callbacks")).get(LineDamage.class);
        // The LineDamage callback list is read from the event system by reflection; the recycled
        // enemy must no longer be in it.
        assertFalse(((List<?>) Play.field(lineDamage, "list")).contains(e));
    }
}
