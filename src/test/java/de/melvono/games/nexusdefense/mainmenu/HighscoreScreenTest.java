/*
 * Reads the highscore screen against scores on the server. The first test posts two scores to one
 * board and opens the screen, which shows the board first selected as empty. It then picks the
 * spinners' second entries and reads the two rows. The second test routes the HTTP proxy to a
 * local server that answers with an HTML page. The screen must report that as a failed request.
 */
package de.melvono.games.nexusdefense.mainmenu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import de.melvono.games.nexusdefense.R;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.Host;

/** The highscore screen lists the board of the chosen map and difficulty from the server. */
@RunWith(RobolectricTestRunner.class)
public class HighscoreScreenTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    static String cell(TableLayout t, int row, int col) {
        return ((TextView) ((ViewGroup) t.getChildAt(row)).getChildAt(col)).getText().toString();
    }

    @Test
    public void listsTheChosenTableOrSaysItIsEmpty() throws Exception {
        // Each request stores one score on the board named by status4; status1 shows in the first
        // cell, status3 in the second and status2 in the third.
        for (String q : new String[] {"status1=Bob&status2=500&status3=12", "status1=Al&status2=300&status3=9"})
            try (InputStream in = new URL("http://www.scoreserver.example/x/1.php?status4=nd_c1_2n&" + q).openStream()) {
                in.readAllBytes();
            }
        Host.launch().findViewById(R.id.mainmenu_highscore).performClick();
        Activity a = Host.current();
        TableLayout t = a.findViewById(R.id.scoreboard);
        // The board shown first has no scores, and the message comes with 11 rows.
        Host.waitFor(() -> cell(t, 0, 0).endsWith("table is still empty."), 60000);
        assertEquals(11, t.getChildCount());

        ((Spinner) a.findViewById(R.id.SpinnerMaps)).setSelection(1);
        ((Spinner) a.findViewById(R.id.difficultySpinner)).setSelection(1);
        // Choosing the second map and the second difficulty shows that board: a header row and the
        // two scores.
        Host.waitFor(() -> t.getChildCount() == 3, 60000);
        // The header row's first cell is blank.
        assertEquals("", cell(t, 0, 0));
        assertEquals("1.  Bob", cell(t, 1, 0));
        assertEquals("12", cell(t, 1, 1));
        assertEquals("500", cell(t, 1, 2));
        assertEquals("2.  Al", cell(t, 2, 0));
        assertEquals("9", cell(t, 2, 1));
        assertEquals("300", cell(t, 2, 2));
    }

    @Test
    public void aReplyWithoutRecordsIsAFailedRequest() throws Exception {
        // a proxy that answers every request with its login page
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request gets status 200 and a page that holds no records.
        proxy.createContext("/", x -> {
            byte[] page = "<html>Please log in to use the internet.</html>".getBytes();
            x.sendResponseHeaders(200, page.length);
            x.getResponseBody().write(page);
            x.close();
        });
        proxy.start();
        String port = System.getProperty("http.proxyPort");
        // The old port is kept so the finally block can restore it.
        System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
        try {
            Host.launch().findViewById(R.id.mainmenu_highscore).performClick();
            TableLayout t = Host.current().findViewById(R.id.scoreboard);
            // A 200 reply without records counts as a failure, not as an empty table.
            Host.waitFor(() -> cell(t, 0, 0).endsWith("failed. (Check internet connection)"), 60000);
            assertEquals(11, t.getChildCount());
        } finally {
            // The property and the server are restored even when the assertions fail.
            System.setProperty("http.proxyPort", port);
            proxy.stop(0);
        }
    }
}
