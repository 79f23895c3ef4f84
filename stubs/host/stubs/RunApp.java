/*
 * The start command: runs the app under Robolectric, its host, from its launcher Activity, with
 * the stand-ins (GL surface, highscore server, media), and reads commands from the terminal, or
 * from the file named by -Drunapp.script=FILE. The screen shown is always the newest Activity.
 *   click IDNAME      click the view with that id (e.g. mainmenu_campaign)
 *   item IDNAME N     click row/cell N of the list or grid with that id, or pick row N of a spinner
 *   tap X Y           touch the screen at X, Y (pixels)
 *   key back|menu|volup|voldown
 *   type IDNAME TEXT  put TEXT into the text field with that id
 *   idle MS           let MS milliseconds of device time pass
 *   start CLASS [KEY=VALUE]  start an Activity by an Intent (e.g. mainmenu.Credits)
 *   dump              print the screen's views with their ids and texts
 *   shot FILE.png     save a picture of the screen
 *   quit
 * Not a test: it is started from main() through JUnitCore.
 */
package stubs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RunApp {
    public static void main(String[] args) {
        if (System.getProperty("stubs.frameDelayMs") == null) System.setProperty("stubs.frameDelayMs", "33");
        Result r = new JUnitCore().run(RunApp.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);   // Robolectric leaves non-daemon threads behind
    }

    @Test
    public void run() throws Exception {
        Host.setUp();
        Activity a = Host.launch();
        String script = System.getProperty("runapp.script");
        BufferedReader in = new BufferedReader(script != null && !script.isEmpty()
                ? new FileReader(script) : new InputStreamReader(System.in));
        System.out.println("screen: " + name(a) + "\n> ");
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+", 3);
            Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
            try {
                switch (w[0]) {
                    case "quit": return;
                    case "": break;
                    case "click": find(a, w[1]).performClick(); break;
                    case "item": {
                        AdapterView<?> list = (AdapterView<?>) find(a, w[1]);
                        int n = Integer.parseInt(w[2]);
                        if (list instanceof Spinner) { list.setSelection(n); break; }   // as a choice from its drop-down
                        View row = list.getAdapter().getView(n, null, list);
                        if (!row.performClick()) list.performItemClick(row, n, list.getItemIdAtPosition(n));
                        break;
                    }
                    case "tap": tap(a, Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
                    case "key": key(a, w[1]); break;
                    case "type": ((TextView) find(a, w[1])).setText(w.length > 2 ? w[2] : ""); break;
                    case "idle": Host.idle(Long.parseLong(w[1])); break;
                    case "start": {
                        Intent i = new Intent(a, Class.forName("de.melvono.games.nexusdefense." + w[1]));
                        if (w.length > 2) i.putExtra(w[2].substring(0, w[2].indexOf('=')), w[2].substring(w[2].indexOf('=') + 1));
                        a.startActivity(i);
                        break;
                    }
                    case "dump": dump(a); break;
                    case "shot": shot(a, w.length > 1 ? w[1] : "target/screenshots/screen.png"); break;
                    default: System.out.println("? " + line);
                }
            } catch (RuntimeException e) {
                System.out.println("failed: " + e);
            }
            a = Host.current();
            if (a != null && !ShadowGLSurfaceView.isRunning()) {
                // As before a user's next command, the app's short background work (its highscore
                // requests) answers first; a game draws in real time meanwhile, so it isn't waited for.
                for (Thread t : Thread.getAllStackTraces().keySet())
                    if (!before.contains(t) && !t.isDaemon()) t.join(2000);
                a = Host.current();
            }
            if (a == null) { System.out.println("no screen is left"); return; }
            System.out.println("screen: " + name(a) + "\n> ");
        }
    }

    private static String name(Activity a) {
        return a.getClass().getSimpleName();
    }

    private static View root(Activity a) {
        Dialog d = ShadowDialog.getLatestDialog();
        return shownOn(d, a) ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
    }

    /** The dialog shows over this screen: it belongs to it, or was made on it (new Dialog(activity)). */
    private static boolean shownOn(Dialog d, Activity a) {
        if (d == null || !d.isShowing()) return false;
        android.content.Context c = d.getContext();
        while (c instanceof android.content.ContextWrapper && c != a) c = ((android.content.ContextWrapper) c).getBaseContext();
        return d.getOwnerActivity() == a || c == a;
    }

    private static View find(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        if (id == 0) id = a.getResources().getIdentifier(idName, "id", "android");
        View v = root(a).findViewById(id);
        if (v == null) v = a.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on this screen");
        return v;
    }

    private static void tap(Activity a, float x, float y) {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void key(Activity a, String k) {
        int code = k.equals("back") ? KeyEvent.KEYCODE_BACK : k.equals("menu") ? KeyEvent.KEYCODE_MENU
                : k.equals("volup") ? KeyEvent.KEYCODE_VOLUME_UP : KeyEvent.KEYCODE_VOLUME_DOWN;
        Dialog d = ShadowDialog.getLatestDialog();
        if (shownOn(d, a)) {
            d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        } else {
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    private static void dump(Activity a) {
        dump(root(a), "");
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try {
            if (v.getId() > 0) id = " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            // an id without a name
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    private static void shot(Activity a, String path) throws Exception {
        View d = root(a);
        Bitmap b = Bitmap.createBitmap(Math.max(1, d.getWidth()), Math.max(1, d.getHeight()), Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(b));
        File f = new File(path);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("wrote " + f.getAbsolutePath());
    }
}
