/*
 * Stand-in for the GL surface and the GPU (Robolectric has no EGL): a Robolectric shadow of
 * android.opengl.GLSurfaceView that runs the set renderer the way Android's GL thread does, on
 * its own thread: onSurfaceCreated, onSurfaceChanged with the display size, then onDrawFrame
 * continuously, stopping on onPause and going on after onResume. Its GL10/GL11 draws nothing:
 * it returns defaults, names from glGetString and distinct ids from glGenTextures. Robolectric's
 * clock stands still unless advanced, so each frame advances it by one frame time (33 ms).
 * With -Dstubs.frameDelayMs=N each frame also waits N ms of real time (the start uses 33, the tests 2,
 * so that a few game seconds are not over before a test looks).
 */
package stubs;

import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {
    public static final long FRAME_MS = 33;

    @RealObject private GLSurfaceView view;
    private final LinkedBlockingQueue<Runnable> events = new LinkedBlockingQueue<>();
    private final Object lock = new Object();
    private boolean paused;
    private static int running;

    /** True while some view's renderer draws frames (set, and not paused). */
    public static synchronized boolean isRunning() {
        return running > 0;
    }

    private static synchronized void count(int change) {
        running += change;
    }

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        AtomicInteger textureIds = new AtomicInteger(1);
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class, GL11.class},
            (proxy, method, args) -> {
                switch (method.getName()) {
                    case "glGetString": return "stand-in";
                    case "glGenTextures":
                        for (int i = 0; i < (Integer) args[0]; i++) ((int[]) args[1])[(Integer) args[2] + i] = textureIds.getAndIncrement();
                        return null;
                    default:
                        Class<?> t = method.getReturnType();
                        return t == int.class ? Integer.valueOf(0) : t == boolean.class ? Boolean.FALSE : null;
                }
            });
        long delay = Long.getLong("stubs.frameDelayMs", 0);
        Thread thread = new Thread(() -> {
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            renderer.onSurfaceCreated(gl, null);
            renderer.onSurfaceChanged(gl, dm.widthPixels, dm.heightPixels);
            try {
                while (true) {
                    synchronized (lock) {
                        while (paused) lock.wait();
                    }
                    for (Runnable r; (r = events.poll()) != null; ) r.run();
                    renderer.onDrawFrame(gl);
                    ShadowSystemClock.advanceBy(Duration.ofMillis(FRAME_MS));
                    Thread.sleep(delay);
                }
            } catch (InterruptedException e) {
                // the view is gone
            }
        }, "GLThread");
        thread.setDaemon(true);
        count(1);
        thread.start();
    }

    @Implementation
    protected void onPause() {
        synchronized (lock) {
            if (!paused) count(-1);
            paused = true;
        }
    }

    @Implementation
    protected void onResume() {
        synchronized (lock) {
            if (paused) count(1);
            paused = false;
            lock.notifyAll();
        }
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        events.add(r);
    }

    @Implementation
    protected void requestRender() {
    }
}
