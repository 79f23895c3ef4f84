/*
 * Starts Achievements, Credits and StatisticsDetail directly by Intent and checks what each shows:
 * the achievement grid and how a stored tutorial completion changes its first entry, the company
 * text exactly once, and statistics spinners whose item list changes with the chosen category.
 */
package de.melvono.games.nexusdefense.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import de.melvono.games.nexusdefense.R;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.Host;

/** Screens that no menu opens, started by an Intent. */
@RunWith(RobolectricTestRunner.class)
public class ScreensByIntentTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    /**
     * Builds an explicit Intent for the class with no extras.
     */
    private static Activity start(Class<?> cls) throws Exception {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /**
     * Returns the text of one view inside cell n of the achievements grid, with id choosing the
     * title or the status view.
     */
    private static String cell(Activity a, int n, int id) {
        return ((TextView) ((GridView) a.findViewById(R.id.GridView01)).getChildAt(n).findViewById(id)).getText().toString();
    }

    @Test
    public void achievementsShowTheTutorialCompletedOnceStored() throws Exception {
        Activity a = start(Achievements.class);
        assertEquals(7, ((GridView) a.findViewById(R.id.GridView01)).getCount());
        assertEquals("Qualified", cell(a, 0, R.id.achievmentbox_title));
        assertEquals("Uncompleted", cell(a, 0, R.id.achievmentbox_status));
        // Cell 3 shows a progress count rather than a completed flag, 0 of 100 with nothing
        // stored.
        assertEquals("0/100", cell(a, 3, R.id.achievmentbox_status));

        // Completing tutorial map 1 on easy is enough for the first achievement, and the screen is
        // reopened to read the stored state.
        new PersistentCampaignState(a, "1_tutorial").setCompletedState(1, PersistentCampaignState.COMPLETED_EASY);
        a.finish();
        a = start(Achievements.class);
        assertEquals("Completed", cell(a, 0, R.id.achievmentbox_status));
    }

    @Test
    public void creditsShowTheirText() throws Exception {
        Activity a = start(Credits.class);
        ArrayList<View> found = new ArrayList<>();
        a.findViewById(android.R.id.content).findViewsWithText(found, a.getString(R.string.company_string), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match means the company line appears once on the whole screen.
        assertEquals(1, found.size());
    }

    @Test
    public void statisticsDetailShowsGraphAndSpinners() throws Exception {
        Activity a = start(StatisticsDetail.class);
        Spinner category = (Spinner) a.findViewById(R.id.Spinner);
        Spinner items = (Spinner) a.findViewById(R.id.SpinnerItems);
        assertNotNull(a.findViewById(R.id.statisticsView));
        assertEquals(3, category.getCount());
        assertEquals(3, items.getCount());
        assertEquals("Bases conquered", items.getItemAtPosition(2));
        // Category 2 lists two items instead of three, the second being Units killed.
        category.setSelection(2);
        Host.current();
        assertEquals(2, items.getCount());
        assertEquals("Units killed", items.getItemAtPosition(1));
    }
}
