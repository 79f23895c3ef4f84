/*
 * Opens the tutorial from the campaign list and plays it with touches and taps. Each action waits
 * until the private step counter reaches the step that expects it, read through step() and at().
 * Some builds, upgrades and wave starts are tried before their step, or on the wrong target, to
 * show that they are refused. The second test fires a camera move event and checks where the
 * camera stops.
 */
package de.melvono.games.nexusdefense.levels.tutorial;

import static de.melvono.games.nexusdefense.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.AdapterView;
import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.GameRoot;
import de.melvono.games.nexusdefense.R;
import de.melvono.games.nexusdefense.buildui.Button;
import de.melvono.games.nexusdefense.events.CamMoveEvent;
import de.melvono.games.nexusdefense.gl.GLSystem;
import de.melvono.games.nexusdefense.NexusDefense;
import de.melvono.games.nexusdefense.Play;
import de.melvono.games.nexusdefense.gameobject.base.Base;
import de.melvono.games.nexusdefense.gameobject.base.BaseFactory;
import de.melvono.games.nexusdefense.mainmenu.MainMenu;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.Host;

/** The tutorial from the campaign list, its steps followed with touches, to the main menu. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    static final String GUN = "buttonGattling";

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    static int step() throws Exception {
        // currentTutStep is private to AbstractTutorial, so reflection reads it from the running
        // level.
        Field f = AbstractTutorial.class.getDeclaredField("currentTutStep");
        f.setAccessible(true);
        return f.getInt(Game.getGameRoot().level);
    }

    static void at(int n) throws Exception {
        // The wait condition cannot throw checked exceptions, so reflection failures are rethrown
        // unchecked; the wait is up to 120 s.
        Host.waitFor(() -> { try { return step() >= n; } catch (Exception e) { throw new RuntimeException(e); } }, 120000);
    }

    /** Taps Next Wave once step n has switched the button on: an update handles touches before the step runs, so an earlier tap is lost. */
    static void nextWaveAt(int n) throws Exception {
        at(n);
        Button next = (Button) field(Game.getGameRoot().buildUI, "buttonNextWave");
        Host.waitFor(next::areTouchEventsEnabled, 60000);
        nextWave();
    }

    /** Taps the step's message box ("click to continue") once step n shows it. */
    static void message(int n) throws Exception {
        at(n);
        // The rect stays empty until the box is drawn. The pauses give the game updates time to
        // show the box and then to handle the tap.
        Rect r = Game.getGameRoot().gameUI.getMainTutMessageRect();
        Host.waitFor(() -> !r.isEmpty(), 60000);
        Host.idle(300);
        tap(r.centerX(), r.centerY());
        Host.idle(1500);
    }

    /** Opens the tutorial from the campaign list and waits until it runs. */
    static GameRoot open() throws Exception {
        Activity menu = Host.launch();
        // The save button is clicked before the campaign list opens, as in SaveResumeTest.
        menu.findViewById(R.id.mainmenu_save).performClick();
        menu.findViewById(R.id.mainmenu_campaign).performClick();
        AdapterView<?> list = Host.current().findViewById(R.id.campaign_list);
        // Row 0 of the campaign list is the tutorial.
        list.getAdapter().getView(0, null, list).performClick();
        // Play's helpers act on Play.game, so the opened game is stored there.
        Play.game = (NexusDefense) Host.current();
        Host.waitFor(() -> Play.game.findViewById(R.id.progressBar) == null, 60000);
        return Game.getGameRoot();
    }

    @Test
    public void followsTheStepsToTheEndAndRecordsTheTutorial() throws Exception {
        GameRoot root = open();
        assertTrue(root.level instanceof Tutorial1);

        message(0);
        message(1);
        message(2);
        // A left drag of 150 px in ten steps of 15 px.
        touch(MotionEvent.ACTION_DOWN, 400, 300);            // scroll to the base
        for (int i = 1; i <= 10; i++) touch(MotionEvent.ACTION_MOVE, 400 - 15 * i, 300);
        touch(MotionEvent.ACTION_UP, 250, 300);
        message(3);
        Host.idle(2000);                                     // the camera moves to the marks
        build(GUN, 5, 4);                                    // not a marked spot: refused
        nextWave();                                          // gated: nothing starts
        // 5 * 32 + 16 is the centre pixel of tile (5,4).
        assertNull(root.grid.getGameObject(5 * 32 + 16, 4 * 32 + 16));
        // Money still at its start of 600: the refused build cost nothing.
        assertEquals(600, root.player.getMoney());
        assertEquals(0, root.level.getWaveNumber());
        build(GUN, 1, 4); build(GUN, 2, 4); build(GUN, 3, 4);
        message(4);
        upgrade(16 + 32, 16 + 4 * 32, 0);                    // not the centre tower: refused
        // 600 - 3 * 15 = 555 after the three towers; the refused upgrade leaves it unchanged.
        assertEquals(555, root.player.getMoney());
        upgrade(16 + 2 * 32, 16 + 4 * 32, 0);
        nextWaveAt(5);
        message(7); Host.idle(2000); build(GUN, 12, 3);
        message(8); Host.idle(2000); build(GUN, 7, 6);
        at(9); upgrade(7 * 32 + 16, 6 * 32 + 16, 0);
        message(10); Host.idle(2000); build(GUN, 11, 9); build(GUN, 12, 9);
        nextWaveAt(11);
        Base base = BaseFactory.getInstance().getBaseList().get(0);
        message(13); upgrade(base.x, base.y, 0);
        message(14); upgrade(base.x, base.y, 3);
        message(15); Host.idle(2000);
        // The tiles the step marks for the maze, built one by one.
        int[][] maze = {{14, 8}, {15, 8}, {16, 8}, {17, 8}, {18, 6}, {15, 6}, {19, 7}, {17, 6}, {16, 6}};
        for (int[] t : maze) build(GUN, t[0], t[1]);
        nextWaveAt(16);
        message(19); Host.idle(2000); build("buttonSupport", 15, 5);
        nextWaveAt(20);

        // The end of the tutorial leads back to the main menu.
        Host.waitFor(() -> screen() instanceof MainMenu, 120000);
        // The tutorial's result is stored in its own preference file, value 2 under map key 1.
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("ndsave_1_tutorial", Context.MODE_PRIVATE).getInt("1", 0));
    }

    /** A step's camera move, here 36 px to the right, ends on the step's tile. */
    @Test
    public void theCameraGlidesToTheTileAndStopsThere() throws Exception {
        GameRoot root = open();
        Point at = GLSystem.getCamera().lookingAt();
        // The target tile lies two tiles to the right of the tile the camera looks at.
        int tx = at.x / 32 + 2, ty = at.y / 32;
        // The engine is paused while the event is fired, so the move starts between two updates.
        Play.game.getEngine().pause();
        Host.idle(200);
        CamMoveEvent move = new CamMoveEvent();
        move.setCoordinates(tx, ty);
        root.eventSystem.fireEvent(move);
        Play.game.getEngine().unpause();
        Host.idle(1500);
        // Pins the start: tile 10 begins at 320 px, so from 284 px the camera moves 36 px.
        assertEquals(36, tx * 32 - 284);
        assertEquals(tx * 32, GLSystem.getCamera().lookingAt().x, 1); // whole pixels only: a float's last fraction may stay
        assertEquals(ty * 32, GLSystem.getCamera().lookingAt().y);
    }
}
