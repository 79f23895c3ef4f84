/*
 * Drives AStarPathFinder over Grid, a TileBasedMap built from strings, one string per row. It
 * checks length, endpoints and single steps on an open grid, a detour through a gap, that edits to
 * the same Grid change the next search of one finder, and that the depth limit given to the
 * constructor stops longer searches.
 */
package de.melvono.games.nexusdefense.pathfinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native A* of AStarPathFinder over a small TileBasedMap: '#' is blocked, every step costs 10. */
@RunWith(RobolectricTestRunner.class)
public class AStarTest {
    @BeforeClass
    public static void loadLibrary() throws Exception {
        Class.forName("de.melvono.games.nexusdefense.gl.GLEngine"); // loads ndnative, as the game does
    }

    static final class Grid implements TileBasedMap {
        /**
         * Indexed as rows[y][x], so strings are rows and characters are columns. Width comes from
         * the first row, so all rows must have the same length.
         */
        final char[][] rows;

        Grid(String... rows) {
            this.rows = new char[rows.length][];
            for (int i = 0; i < rows.length; i++) this.rows[i] = rows[i].toCharArray();
        }

        public int getWidthInTiles() { return rows[0].length; }
        public int getHeightInTiles() { return rows.length; }
        public boolean blocked(int x, int y) { return rows[y][x] == '#'; }
        /**
         * With a uniform cost per step, the cheapest path is the one with the fewest moves.
         */
        public int getCost(int x0, int y0, int x, int y) { return 10; }
    }

    /**
     * Formats a path as space-separated x,y pairs from start to end, for example "0,0 1,0 2,0".
     */
    private static String steps(Path p) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < p.getLength(); i++) b.append(p.getX(i)).append(',').append(p.getY(i)).append(' ');
        return b.toString().trim();
    }

    @Test
    public void shortestFourWayPathFromStartToTarget() {
        Path p = new AStarPathFinder(new Grid(".....", ".....", "....."), 1024, false).findPath(0, 0, 3, 2);
        assertEquals(6, p.getLength()); // 5 moves, no diagonals
        // Taking three characters works only because every coordinate here is a single digit.
        assertEquals("0,0", steps(p).substring(0, 3));
        assertEquals("3,2", steps(p).substring(steps(p).length() - 3));
        for (int i = 1; i < p.getLength(); i++)
            assertEquals(1, Math.abs(p.getX(i) - p.getX(i - 1)) + Math.abs(p.getY(i) - p.getY(i - 1)));
    }

    @Test
    public void goesAroundWallsAndSeesChangesBetweenSearches() {
        Grid g = new Grid(
                "..#..",
                "..#..",
                ".....");
        AStarPathFinder f = new AStarPathFinder(g, 1024, false);
        Path p = f.findPath(0, 0, 4, 0);
        assertEquals(9, p.getLength()); // through the gap at 2,2
        // The trace is 0,0 0,1 0,2 1,2 2,2 3,2 4,2 4,1 4,0, eight moves over nine tiles, with the
        // gap at index 4.
        assertEquals(2, p.getX(4));
        assertEquals(2, p.getY(4));
        g.rows[2][2] = '#'; // the gap closes: no path, and a blocked target has none either
        assertNull(f.findPath(0, 0, 4, 0));
        assertNull(f.findPath(0, 0, 2, 0));
        g.rows[0][2] = '.';
        assertEquals("0,0 1,0 2,0 3,0 4,0", steps(f.findPath(0, 0, 4, 0)));
    }

    @Test
    public void depthLimitEndsTheSearch() {
        Grid g = new Grid("......");
        // With depth 3 a target three moves away is still found (four tiles), while one five moves
        // away is not.
        assertEquals(4, new AStarPathFinder(g, 3, false).findPath(0, 0, 3, 0).getLength());
        assertNull(new AStarPathFinder(g, 3, false).findPath(0, 0, 5, 0));
    }
}
