/*
 * Opens the campaign list and the survival list from the title screen and reads their rows.
 * Progress is seeded through PersistentCampaignState under the first campaign's directory name, so
 * the row shows its count of completed maps. The campaign test also makes the adapter fill a used
 * row again and clicks it.
 */
package de.melvono.games.nexusdefense.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;
import de.melvono.games.nexusdefense.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.Host;

/** The campaign list and the survival list, opened from the title screen. */
@RunWith(RobolectricTestRunner.class)
public class CampaignListTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void campaignListsEveryCampaignWithItsProgress() throws Exception {
        // Maps 1 and 2 get different completion values, and both count as done: 2 of 5.
        new PersistentCampaignState(RuntimeEnvironment.getApplication(), "2_campaign1").setCompletedState(1, 1);
        new PersistentCampaignState(RuntimeEnvironment.getApplication(), "2_campaign1").setCompletedState(2, 3);
        Host.launch().findViewById(R.id.mainmenu_campaign).performClick();
        Activity a = Host.current();
        assertEquals("Select Campaign", ((TextView) a.findViewById(R.id.campaignselect_title)).getText().toString());
        ListView lv = a.findViewById(R.id.campaign_list);
        // Two rows: the tutorial and the one campaign.
        assertEquals(2, lv.getCount());
        assertEquals("Tutorial", text(lv.getChildAt(0), R.id.title));
        assertEquals("Learn the basics on one small map.", text(lv.getChildAt(0), R.id.desc));
        assertEquals("0/1", text(lv.getChildAt(0), R.id.completedText));
        assertEquals("First Campaign", text(lv.getChildAt(1), R.id.title));
        assertEquals("2/5", text(lv.getChildAt(1), R.id.completedText));

        // getView with a view to reuse must overwrite every field of the Tutorial's row.
        lv.getAdapter().getView(1, lv.getChildAt(0), lv); // the list reuses the Tutorial's row for the campaign
        assertEquals("First Campaign", text(lv.getChildAt(0), R.id.title));
        assertEquals("2/5", text(lv.getChildAt(0), R.id.completedText));
        // The reused row's click must open the campaign's maps, not the tutorial.
        lv.getChildAt(0).performClick();
        assertTrue(Host.current() instanceof MapSelectionActivity);
    }

    @Test
    public void survivalListsOnlySurvivalCampaigns() throws Exception {
        Host.launch().findViewById(R.id.mainmenu_classic).performClick();
        Activity a = Host.current();
        assertEquals("Select Survival", ((TextView) a.findViewById(R.id.campaignselect_title)).getText().toString());
        ListView lv = a.findViewById(R.id.campaign_list);
        // Survival leaves the tutorial out, so the one campaign is the only row.
        assertEquals(1, lv.getCount());
        assertEquals("First Campaign", text(lv.getChildAt(0), R.id.title));
    }
}
