package de.melvono.games.nexusdefense;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import de.melvono.games.nexusdefense.gl.GLConfig;
import de.melvono.games.nexusdefense.gl.GLSprite;
import de.melvono.games.nexusdefense.gl.GLSystem;
import org.robolectric.RuntimeEnvironment;
import stubs.Host;

/** Touches on the game screen at map or button positions, as a player gives them (for the tests). */
public final class Touches {
    public static Activity game;

    /** Music off: a looping media player floods the main looper while frames move the clock fast. */
    public static void musicOff() {
        RuntimeEnvironment.getApplication().getSharedPreferences("ndprefs", 0).edit().putBoolean("enableMusic", false).commit();
    }

    public static void touch(int action, float x, float y) throws Exception {
        long t = SystemClock.uptimeMillis();
        game.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        Host.idle(100);
    }

    public static void tap(float x, float y) throws Exception {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    static float s() { return GLConfig.getInstance().getScaleFactor(); }

    static Rect vp() { return GLSystem.getCamera().getViewport(); }

    static GLSprite sprite(String n) { return Game.getGameRoot().gameResources.getSpriteByName(n); }

    public static void tapWorld(int wx, int wy) throws Exception { tap((wx - vp().left) * s(), (wy - vp().top) * s()); }

    /** Tower button in slot (0 gattling .. 3 support), then the tile (click-build mode). */
    public static void build(int slot, int tx, int ty) throws Exception {
        GLSprite b = sprite("button_gattlingtower");
        int h = GLConfig.getInstance().getViewportHeight();
        tap((10 + (b.getWidth() + 10) * slot + b.getWidth() / 2) * s(), (h - b.getHeight() / 2) * s());
        Host.idle(1000);
        tapWorld(tx * 32 + 16, ty * 32 + 16);
        Host.idle(500);
    }

    /** Taps the object at wx, wy, then box 0..3 of its upgrade menu (kept on screen for towers), then closes it. */
    public static void upgrade(int wx, int wy, int box, boolean tower) throws Exception {
        tapWorld(wx, wy);
        Host.idle(300);
        int w = GLConfig.getInstance().getViewportWidth(), h = GLConfig.getInstance().getViewportHeight();
        int x = wx, y = wy, sx = wx - vp().left, sy = wy - vp().top;
        if (tower) {
            x = sx + 80 >= w ? w - 80 + vp().left : sx - 80 <= 0 ? 80 + vp().left : wx;
            y = sy + 80 >= h ? h - 80 + vp().top : sy - 80 <= 0 ? 80 + vp().top : wy;
        }
        tapWorld(x + (box % 2 == 0 ? -50 : 50), y + (box < 2 ? -50 : 50));
        Host.idle(300);
        tapWorld(wx > 400 ? wx - 150 : wx + 150, wy);
        Host.idle(300);
    }

    public static void nextWave() throws Exception {
        GLSprite b = sprite("button_nextwave");
        tap((GLConfig.getInstance().getViewportWidth() - b.getWidth() / 2) * s(), (b.getHeight() * 3 / 2 + 10) * s());
        Host.idle(500);
    }
}
