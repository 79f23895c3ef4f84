package de.melvono.games.nexusdefense.grid;

import de.melvono.games.nexusdefense.tilemap.Entity;
import de.melvono.games.nexusdefense.tilemap.TileMap;
import de.melvono.games.nexusdefense.tilemap.TileMapEntityLayer;

/**
 * Builds the build grid of a map: every tile is buildable unless its entity layer marks it
 * BLOCKED or NOT_BUILDABLE.
 */
public class GridLoader
{
	public Grid generateFromTileMap(TileMap map)
	{
		final int tileWidth = map.getTileWidth();
		final int tileHeight = map.getTileHeight();
		Grid grid = new Grid(map.getWidth(), map.getHeight(), tileWidth, tileHeight);
		TileMapEntityLayer entities = map.getEntities();

		for (int x = 0; x < map.getWidth(); x++)
			for (int y = 0; y < map.getHeight(); y++)
				if (!entities.hasEntity(x, y, Entity.BLOCKED) && !entities.hasEntity(x, y, Entity.NOT_BUILDABLE))
					grid.setBuildable(x * tileWidth, y * tileHeight, true);

		return grid;
	}
}
