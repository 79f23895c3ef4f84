package de.melvono.games.nexusdefense.pathfinding;

/**
 * The description for a class providing path finding on any tile based
 * map
 * 
 */
public interface PathFinder {

	/**
	 * Find a path from the specified source location to the specified
	 * target location.
	 * 
	 * @param sx
	 *            The x coordinate of the location from which the path
	 *            should start
	 * @param sy
	 *            The y coordinate of the location from which the path
	 *            should start
	 * @param tx
	 *            The x coordinate of the location to which the path
	 *            should lead
	 * @param ty
	 *            The y coordinate of the location to which the path
	 *            should lead
	 * @return The path found from start to end or null if no path exists
	 */
	Path findPath(int sx, int sy, int tx, int ty);
}
