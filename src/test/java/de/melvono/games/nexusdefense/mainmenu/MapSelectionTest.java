/*
 * Opens the map grid reached from the second row of CampaignSelectionActivity and checks how each
 * cell shows its map: available, locked, full-version only or completed with zero to three stars.
 * It then stores completion results through PersistentCampaignState, reopens the grid and checks
 * that unlocks and stars follow, including when the adapter rebinds a reused cell.
 */
package de.melvono.games.nexusdefense.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import de.melvono.games.nexusdefense.GameParams;
import de.melvono.games.nexusdefense.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.Host;

/** The campaign's map grid, opened from its row in the campaign list. */
@RunWith(RobolectricTestRunner.class)
public class MapSelectionTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    /**
     * Turns survival mode off, taps row 1 (the second row) of a freshly started campaign list and
     * returns the grid of the screen that tap opens. Each call starts a new list, so the grid
     * reflects whatever campaign state is stored at that moment.
     */
    private static GridView openGrid() throws Exception {
        GameParams.getInstance().setSurvivalMode(false);
        Activity list = Host.start(new Intent(RuntimeEnvironment.getApplication(), CampaignSelectionActivity.class));
        ((ListView) list.findViewById(R.id.campaign_list)).getChildAt(1).performClick();
        return Host.current().findViewById(R.id.grid1);
    }

    /**
     * Reads which drawable resource the cell's image was created from, through Robolectric's
     * shadow, so a map's state can be compared with R.drawable constants.
     */
    private static int image(GridView g, int cell) {
        return shadowOf(((ImageView) g.getChildAt(cell).findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Counts the star views of a cell that are visible, giving 0 to 3.
     */
    private static int stars(GridView g, int cell) {
        int n = 0;
        for (int id : new int[] {R.id.star1, R.id.star2, R.id.star3})
            if (g.getChildAt(cell).findViewById(id).getVisibility() == View.VISIBLE) n++;
        return n;
    }

    @Test
    public void locksMapsUntilThePreviousIsCompletedAndShowsStars() throws Exception {
        GridView g = openGrid();
        assertEquals(5, g.getCount());
        assertEquals(R.drawable.map_availiable, image(g, 0));
        assertEquals(R.drawable.map_unavailiable, image(g, 1));
        // performClick returns false when no click listener ran, so a tap on the locked cell
        // starts nothing.
        assertFalse(g.getChildAt(1).performClick());
        assertEquals("Only map 1 to 4 are playable in this Lite version.",
            ((TextView) Host.current().findViewById(R.id.textLite)).getText().toString());
        // lite build: the last map is full-version only and cannot be started
        assertEquals(R.drawable.map_fullversion, image(g, 4));
        assertFalse(g.getChildAt(4).performClick());

        // Map 1 finished on normal and map 2 finished on hard should give 2 and 3 stars below and
        // unlock map 3 but not map 4.
        new PersistentCampaignState(RuntimeEnvironment.getApplication(), "2_campaign1").setCompletedState(1, PersistentCampaignState.COMPLETED_NORMAL);
        new PersistentCampaignState(RuntimeEnvironment.getApplication(), "2_campaign1").setCompletedState(2, PersistentCampaignState.COMPLETED_HARD);
        // The old grid screen is finished before a new one is opened over a new list.
        Host.current().finish();
        g = openGrid();
        assertEquals(R.drawable.map_completed, image(g, 0));
        assertEquals(2, stars(g, 0));
        assertEquals(3, stars(g, 1));
        assertEquals(R.drawable.map_availiable, image(g, 2));
        assertEquals(0, stars(g, 2));
        assertEquals(R.drawable.map_unavailiable, image(g, 3));

        // Binding position 3 into the cell that showed map 2 checks that getView resets the text,
        // image and stars left over from map 2's three-star state.
        g.getAdapter().getView(3, g.getChildAt(1), g); // the grid reuses map 2's cell for map 4
        assertEquals("4", ((TextView) g.getChildAt(1).findViewById(R.id.text)).getText().toString());
        assertEquals(R.drawable.map_unavailiable, image(g, 1));
        assertEquals(0, stars(g, 1));
        assertFalse(g.getChildAt(1).performClick());
    }
}
