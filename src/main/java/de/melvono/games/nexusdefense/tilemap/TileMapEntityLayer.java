package de.melvono.games.nexusdefense.tilemap;

import java.util.EnumSet;

/**
 * Saves the position of different entities on the map.
 * Contains the class and the tile position.
 * different entities are e.g BLOCKED,...
 * 
 * The public enum Entity gives access to an entity layer
 */
public class TileMapEntityLayer {
	
	/**
	 * Each tile's set is created on first add; null means nothing was ever placed there.
	 */
	private EnumSet<Entity> [][] entities;
	
	public TileMapEntityLayer (int width, int height){
		 entities = new EnumSet[width][height];
	}
	
	public boolean hasEntity (int tileX, int tileY, Entity entity){
		// Coordinates at or past the upper bounds, and tiles never given an entity, give false.
		if ( (entities.length > tileX) && 
			 (entities[0].length > tileY) &&
			 (entities[tileX][tileY] != null) ) 
		{
			return entities[tileX][tileY].contains(entity);
		}
		else return false;
	}
	
	public EnumSet<Entity> getAllEntities (int tileX, int tileY)
	{
		if ( (tileX >= 0) && (tileX < entities.length ) )
		{
			if ( (tileY >= 0) && ( tileY < entities[0].length) )
			{
				if ( entities[tileX][tileY] != null )	
				{
					// Returns the live set, so changing it changes the layer.
					return entities[tileX][tileY];
				}
			}
		}
		// Null, not an empty set, for out-of-range tiles and tiles never given an entity.
		return null;
	}
	
	public void removeEntity (int tileX, int tileY, Entity entity)
	{
		if ( entities[tileX][tileY] != null )	
		{
			entities[tileX][tileY].remove(entity);
		}
	}
	
	/**
	 * Adding an entity a tile already has leaves the set unchanged.
	 */
	public void addEntity ( int tileX, int tileY, Entity entity){
		if (entities[tileX][tileY] == null)
		{
			entities[tileX][tileY] = EnumSet.noneOf(Entity.class);
		}
		entities[tileX][tileY].add(entity);
	}
}
