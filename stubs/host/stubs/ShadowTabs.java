/*
 * A mend of the host, Robolectric, for tabs that host Activities (TabActivity + TabHost with
 * Intent content): Robolectric's default shadows of TabActivity, TabHost and TabSpec are fakes
 * (a TabHost of their own, tabs kept in a list, no indicators, no content), and its ActivityThread
 * cannot launch the embedded Activities of a LocalActivityManager. These shadows keep the real
 * TabActivity, TabHost and TabSpec, and start each embedded Activity as the host starts any
 * Activity (created, started, resumed; its window not shown on its own), handing its window to
 * the tab, as a device does; a tab's Activity that finishes (Back) finishes the tab Activity.
 */
package stubs;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

public final class ShadowTabs {
    private ShadowTabs() {
    }

    @Implements(TabActivity.class)
    public static class Tabs extends ShadowActivity {
        @RealObject private TabActivity tabs;

        /** Activity.finishFromChild, which Robolectric's Activity.finish never reaches. */
        @Implementation
        protected boolean isFinishing() {
            Activity child = tabs.getLocalActivityManager().getCurrentActivity();
            if (child != null && child.isFinishing() && !super.isFinishing()) tabs.finishFromChild(child);
            return super.isFinishing();
        }
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(LocalActivityManager.class)
    public static class Embedded {
        private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
        private Activity current;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            ActivityController<? extends Activity> c = started.get(id);
            if (c != null && !c.getIntent().filterEquals(intent)) {
                c.pause().stop().destroy();
                c = null;
            }
            if (c == null) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                c = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume();
                started.put(id, c);
            }
            current = c.get();
            return current.getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current;
        }

        @Implementation
        protected Activity getActivity(String id) {
            ActivityController<? extends Activity> c = started.get(id);
            return c == null ? null : c.get();
        }
    }
}
