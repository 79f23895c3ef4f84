package de.melvono.games.nexusdefense.tilemap;

/**
 * Kinds of entities that can be placed on the tiles of a map.
 */

public enum Entity {

	/**
	 * Ids used by getEntityById are these ordinals, so reordering or inserting constants changes
	 * the meaning of stored ids.
	 */
	BLOCKED,
	NOT_BUILDABLE,
	HIGHGROUND,
	ENEMY_SLOW,
	ENEMY_SPEED, 
	REGION1,
	REGION2,
	REGION3,
	REGION4, 
	ENEMY_DAMAGE, 
	ENEMY_HEAL;
	
	/*
	 *  The enum is used to index specific
	 *  entitiy types inside the map.
	 *  It's defined by the index in the order.
	*/
	
	public static Entity [] values =  Entity.values();
	
	/**
	 * Returns null for ids outside 0 to values.length - 1.
	 */
	public static Entity getEntityById (int id)
	{
		if ( (id >= values.length) || (id < 0 ) )
		{
			return null;
		}
		return values[id];
	}
}
