/*
 * Fills StatCollector's money series for a lost campaign game on nd_c1_1, opens GameEndActivity
 * and follows its Details button to StatisticsActivity. There it checks the category and item
 * spinners, chooses Resources then Money, and waits until StatisticsView holds the very same money
 * array. Finally it draws the view into a bitmap and counts its red pixels.
 */
package de.melvono.games.nexusdefense.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.Spinner;
import de.melvono.games.nexusdefense.GameInfo;
import de.melvono.games.nexusdefense.GameParams;
import de.melvono.games.nexusdefense.R;
import de.melvono.games.nexusdefense.StatCollector;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.Host;

/** Details on the game end screen offers the categories and their items and graphs the chosen series. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    /**
     * Joins every spinner entry with a trailing ';', giving for example
     * "Structures;Resources;Enemies;".
     */
    private static String items(Spinner s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.getCount(); i++) b.append(s.getItemAtPosition(i)).append(';');
        return b.toString();
    }

    @Test
    public void detailsGraphsTheChosenSeries() throws Exception {
        GameParams.getInstance().setSurvivalMode(false);
        GameInfo.lastGameWon = false;
        GameInfo.lastMapName = "nd_c1_1";
        StatCollector.setLastStage(2);
        // The returned array is written into directly, and the later wait compares it with ==, so
        // a copy held by the view would never match.
        int[] money = StatCollector.getMoney();
        money[0] = 75; money[1] = 120; money[2] = 60;
        Host.start(new Intent(RuntimeEnvironment.getApplication(), GameEndActivity.class))
            .findViewById(R.id.statistics_detail).performClick();
        Activity a = Host.current();
        assertTrue(a instanceof StatisticsActivity);
        Spinner category = a.findViewById(R.id.Spinner), item = a.findViewById(R.id.SpinnerItems);
        StatisticsView view = a.findViewById(R.id.statisticsView);
        assertEquals("Structures;Resources;Enemies;", items(category));
        // Items are polled rather than read, since they may not be filled yet when the screen
        // first shows.
        Host.waitFor(() -> items(item).equals("Tower built;Tower sold;"), 60000);
        category.setSelection(1);
        Host.waitFor(() -> items(item).equals("Income;Health;Money;"), 60000);
        item.setSelection(2);
        Host.waitFor(() -> view.getGraphData() == money, 60000);
        // Waits 500 ms more before drawing, because the bitmap below takes the view's width and
        // height.
        Host.idle(500);

        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        int red = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if (b.getPixel(x, y) == Color.RED) red++;
        // Only pixels exactly equal to Color.RED count, so more than 100 of them is taken as the
        // series line being drawn.
        assertTrue("the series' line is drawn", red > 100);
    }
}
