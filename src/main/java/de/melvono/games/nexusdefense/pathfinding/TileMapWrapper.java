/*
 * Adapts a TileMap to the TileBasedMap interface that the path finder uses. Width and height come
 * straight from the map, and a tile counts as blocked when its entity layer holds BLOCKED. Every
 * step between tiles costs the same 10.
 */
package de.melvono.games.nexusdefense.pathfinding;

import de.melvono.games.nexusdefense.tilemap.Entity;
import de.melvono.games.nexusdefense.tilemap.TileMap;

public class TileMapWrapper implements TileBasedMap {
	
	private TileMap map;
	
	public TileMapWrapper(TileMap tileMap) {
		this.map = tileMap;
	}

	@Override
	public boolean blocked(int x, int y) {

		return map.getEntities().hasEntity(x, y, Entity.BLOCKED);
	}

	@Override
	public int getCost(int x0, int y0, int x, int y) {
		 return 10 ;
	}

	@Override
	public int getHeightInTiles() {
		return map.getHeight();
	}

	@Override
	public int getWidthInTiles() {
		return map.getWidth();
	}
	
	

}
