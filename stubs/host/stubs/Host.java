/*
 * The host side of the start command and the tests, under Robolectric (the Android host): gives
 * the media player a media info for every data source (music and effects load as on a device),
 * starts the highscore server stand-in and points the JVM's HTTP proxy at it, and plays the part
 * of Android's activity manager: it starts the Activities that the app asks for, keeps the back
 * stack and drives each Activity's lifecycle, so that the newest screen is the one shown.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import de.melvono.games.nexusdefense.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public final class Host {
    private static HighscoreServer highscoreServer;
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private static final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();

    private Host() {
    }

    /** Sets up the stand-ins; call once per test (Robolectric resets its shadows between tests). */
    public static synchronized void setUp() throws Exception {
        // Effects last half a second; the looping music tracks an hour, so that their playback
        // events don't chase the clock that the game's frames move.
        String music = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/";
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(
                ds.equals(DataSource.toDataSource(music + R.raw.bgm2)) || ds.equals(DataSource.toDataSource(music + R.raw.isolation))
                        ? 3600000 : 500, 0));
        stack.clear();
        stopped.clear();
        if (highscoreServer == null) {
            highscoreServer = new HighscoreServer();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(highscoreServer.port()));
        }
    }

    /** Starts an Activity as Android would for this Intent, and returns the screen then shown. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null) {
            top.pause();
            if ((top.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0) top.get().finish();
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)
            for (int i = 0; i < stack.size(); i++)
                if (stack.get(i).get().getClass() == cls)
                    for (ActivityController<? extends Activity> c : new ArrayList<>(stack.subList(i, stack.size())))
                        c.get().finish();
        ActivityController<? extends Activity> next = Robolectric.buildActivity(cls, intent);
        stack.add(next);
        next.setup();
        if (top != null) {
            top.stop();
            stopped.add(top);
        }
        return current();
    }

    /** The launcher Activity of the app, started. */
    public static Activity launch() throws ClassNotFoundException {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        return start(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
    }

    /**
     * Runs what the main thread has to run, starts the Activities that were asked for, ends the
     * finished ones and resumes the one below; returns the screen shown now (null: none is left).
     */
    public static Activity current() throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) return start(next);
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                if (!stopped.remove(c)) c.pause().stop();
                c.destroy();
                stack.remove(i);
            }
        }
        if (stack.isEmpty()) return null;
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        if (stopped.remove(top)) top.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return top.get();
    }

    /** Waits, running the main thread, until the condition holds; fails after timeoutMs of real time. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Lets ms of device time pass: while a game's renderer draws, its frames move the clock;
     * otherwise the clock is moved here. Activities start and end as they are asked for (see current).
     */
    public static void idle(long ms) throws InterruptedException, ClassNotFoundException {
        long target = SystemClock.uptimeMillis() + ms;
        long last = SystemClock.uptimeMillis(), stalled = System.currentTimeMillis();
        for (long now; (now = SystemClock.uptimeMillis()) < target; ) {
            if (!ShadowGLSurfaceView.isRunning()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(target - now));
                current();
                continue;
            }
            if (now != last) stalled = System.currentTimeMillis();
            else if (System.currentTimeMillis() - stalled > 60000) throw new AssertionError("the game draws no frames");
            last = now;
            current();
            Thread.sleep(5);
        }
        current();
    }
}
