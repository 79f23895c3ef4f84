/*
 * Opens Help from the title screen and selects each of its six tabs in turn. For each tab it
 * counts the visible views whose text names each tower. The selected tower's heading must be found
 * once, and none of the other five may appear.
 */
package de.melvono.games.nexusdefense.mainmenu;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TabHost;
import de.melvono.games.nexusdefense.R;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.Host;

/** Help from the title screen has six tabs, each showing its tower's page. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void sixTabsEachShowItsTowersPage() throws Exception {
        Host.launch().findViewById(R.id.mainmenu_help).performClick();
        TabHost tabs = (TabHost) Host.current().findViewById(android.R.id.tabhost);
        String[] towers = {"Gattling", "Grenade", "Rocket", "Support", "Laser", "Inferno"};
        assertEquals(6, tabs.getTabWidget().getTabCount());
        for (int i = 0; i < 6; i++) {
            // After the click, only the chosen tab's page should remain visible.
            tabs.getTabWidget().getChildTabViewAt(i).performClick();
            Host.current();
            for (int j = 0; j < 6; j++) {
                ArrayList<View> found = new ArrayList<>();
                // Hidden pages are skipped, so a tower found there does not count.
                for (int k = 0; k < tabs.getTabContentView().getChildCount(); k++) {
                    View page = tabs.getTabContentView().getChildAt(k);   // a tab's window, shown or hidden
                    if (page.getVisibility() == View.VISIBLE) page.findViewsWithText(found, towers[j] + " Tower", View.FIND_VIEWS_WITH_TEXT);
                }
                // i == j expects one match: the tab's own tower; any other tower must give none.
                assertEquals(towers[i] + " tab shows " + towers[j], i == j ? 1 : 0, found.size());
            }
        }
    }
}
