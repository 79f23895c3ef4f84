package de.melvono.games.nexusdefense;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import de.melvono.games.nexusdefense.gl.GLConfig;
import de.melvono.games.nexusdefense.gl.GLSystem;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import stubs.Host;

/** Drives a game like a player: starts a map, touches the screen, waits on the game's state. */
public final class Play {
    public static final String CAMPAIGN = "campaigns/2_campaign1";
    public static NexusDefense game;

    private Play() {
    }

    /** Opens the game Activity on map n of the campaign, as the difficulty choice does, and waits until it runs. */
    public static NexusDefense start(int map) throws Exception {
        GameParams.getInstance().setLevelPath(CAMPAIGN + "/maps/nd_c1_" + map + ".tmx");
        GameParams.getInstance().setCurrentCampaignPath(CAMPAIGN);
        GameParams.getInstance().setCampaignMapId(map);
        game = (NexusDefense) Host.start(new Intent(RuntimeEnvironment.getApplication(), NexusDefense.class)
                .setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
        Host.waitFor(() -> game.findViewById(R.id.progressBar) == null, 120000);
        Host.idle(300);
        return game;
    }

    /** The screen shown now (see Host.current). */
    public static android.app.Activity screen() {
        try {
            return Host.current();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static GameRoot root() {
        return Game.getGameRoot();
    }

    public static void waitFor(BooleanSupplier c) throws InterruptedException {
        Host.waitFor(c, 120000);
    }

    /** A finger down and up at screen pixels x, y, with a few frames after each. */
    public static void tap(float x, float y) throws Exception {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    public static void touch(int action, float x, float y) throws Exception {
        long t = SystemClock.uptimeMillis();
        game.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        Host.idle(150);
    }

    /** Taps the centre of map tile tx, ty on the screen. */
    public static void tapTile(int tx, int ty) throws Exception {
        tapWorld(tx * 32 + 16, ty * 32 + 16);
    }

    /** Taps map point wx, wy (world pixels) on the screen. */
    public static void tapWorld(int wx, int wy) throws Exception {
        float s = GLConfig.getInstance().getScaleFactor();
        Rect cam = GLSystem.getCamera().getViewport();
        tap((wx - cam.left) * s, (wy - cam.top) * s);
    }

    /** Taps the centre of a control where it is drawn on the screen. */
    public static void tapControl(Object control) throws Exception {
        Rect r = (Rect) field(control, "drawRect");
        tap(r.exactCenterX(), r.exactCenterY());
    }

    /** Builds a tower by tapping its button, then the tile (click-build mode). */
    public static void build(String button, int tx, int ty) throws Exception {
        tapControl(field(root().buildUI, button));
        tapTile(tx, ty);
        Host.idle(500);
    }

    /** Taps the Next Wave button. */
    public static void nextWave() throws Exception {
        tapControl(field(root().buildUI, "buttonNextWave"));
    }

    /** Taps box 0..3 of the upgrade menu now shown. */
    public static void tapUpgradeBox(int box) throws Exception {
        tapControl(((Object[]) field(field(root().buildUI, "upgradeMenu"), "buttonUpgradeBox"))[box]);
    }

    /** Taps the tower or base at wx, wy (world pixels), then box 0..3 of its upgrade menu, then beside it to close the menu. */
    public static void upgrade(int wx, int wy, int box) throws Exception {
        tapWorld(wx, wy);
        Host.idle(300);
        tapUpgradeBox(box);
        Host.idle(300);
        tapWorld(wx > 400 ? wx - 150 : wx + 150, wy);
        Host.idle(300);
    }

    /** The message the game set last; it stays after its display time. */
    public static String message() {
        return root().gameUI.getCurrentMessage().toString();
    }

    public static boolean pathCrosses(de.melvono.games.nexusdefense.pathfinding.Path p, int x, int y) {
        for (int i = 0; i < p.getLength(); i++)
            if (p.getX(i) == x && p.getY(i) == y) return true;
        return false;
    }

    public static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
