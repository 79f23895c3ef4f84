package de.melvono.games.nexusdefense.pathfinding;

/**
 * The description of a class providing the pathfinder some necessary
 * information about the map over which it is required to search
 * 
 */
public interface TileBasedMap
{

	/**
	 * Get the width of the tile map.
	 * 
	 * @return The width of the tile map
	 */
	int getWidthInTiles();

	/**
	 * Get the height of the tile map.
	 * 
	 * @return The height of the tile map
	 */
	int getHeightInTiles();

	/**
	 * Check if this tile blocks movement
	 * 
	 * @param x
	 *            The x coordinate of the tile to check
	 * @param y
	 *            The y coordinate of the tile to check
	 * @return True if movement through the specified location is
	 *         prevented
	 */
	boolean blocked(int x, int y);

	/**
	 * Get the cost of moving through the given tile. This can be used
	 * to make certain areas more desirable. A simple and valid
	 * implementation of this method would be to return 1 in all cases.
	 * 
	 * @param x0
	 *            The x coordinate of the tile moved from
	 * @param y0
	 *            The y coordinate of the tile moved from
	 * @param x
	 *            The x coordinate of the tile to check
	 * @param y
	 *            The y coordinate of the tile to check
	 * @return The relative cost of moving across the given tile
	 */
	int getCost(int x0, int y0, int x, int y);
}
