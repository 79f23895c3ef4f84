package de.melvono.games.nexusdefense.pathfinding;

import de.melvono.games.nexusdefense.util.DebugLog;

/**
 * A* path finder backed by a native implementation.
 */

public class AStarPathFinder implements PathFinder {
    /** The map being searched */
    private TileBasedMap map;
    /** the pointer for the JNI wrapper pointer to the pathfinder class */
    private long lp;

    /**
     * Create a path finder with default heuristic
     */
    public AStarPathFinder(TileBasedMap map, int maxSearchDistance, boolean allowDiagMovement) {
        this.map = map;
        // Native search state is created once and reused for every search; lp is its handle, 0
        // meaning creation failed.
        lp = JNIMappings.CreateAStar( map, maxSearchDistance, allowDiagMovement );

        // A zero handle is only logged; the object is still built.
        if(lp == 0)
            DebugLog.e( "AStarPathFinder", "CRITICAL ERROR: INVALID POINTER TO PATHFINDER!" );
    }

    @Override
    public Path findPath(int sx, int sy, int tx, int ty) {
    	Path p = ((Path) JNIMappings.AStarFindPath( lp, map, sx, sy, tx, ty ));
        // An empty native path becomes null, matching the PathFinder contract for no path.
        return p.getLength() == 0 ? null : p;
    }

    @Override
    protected void finalize() throws Throwable {
    	// Frees the native state when this object is collected; lp is not used afterwards.
    	JNIMappings.ReleaseAStar( lp );
    }
}
