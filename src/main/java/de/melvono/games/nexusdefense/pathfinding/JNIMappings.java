/*
 * Declares the native functions behind the A* path finder. They create an instance and return an
 * opaque handle, search a path with that handle, and release the handle.
 */
package de.melvono.games.nexusdefense.pathfinding;

/**
 * Native entry points of the path finder.
 */
public class JNIMappings {

	protected native static long CreateAStar(TileBasedMap map, int maxSearchDistance, boolean allowDiagMovement);
	
	protected native static void ReleaseAStar(long lp);
	
	protected native static Object AStarFindPath(long pointer, TileBasedMap map, int sx, int sy, int tx, int ty);
}
