/*
 * Groups the objects placed on a tile map by their type string, each type holding an ArrayList in
 * insertion order. removeMapObject deletes every sprite object whose bounds overlap a given tile,
 * and tells the game's map viewer to drop the matching sprite. checkForProperty reports whether
 * any object of a type carries a given property value. The two Rect fields are reused as scratch
 * space for the overlap test.
 */
package de.melvono.games.nexusdefense.tilemap;

import android.graphics.Rect;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.gl.GLConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Uses a list to store several objects at once.
 *
 */
public class TileMapObjectLayer {

    private float scaleF;
    private Rect rectSrc = new Rect();
    private Rect rectDest = new Rect();
    // We store the tilemap object with a hashmap, because this way we can classify each object
    // by storing different types with different tags
    private HashMap<String, ArrayList<TileMapObject>> mapObjects;

    public TileMapObjectLayer()
    {
        this.scaleF = GLConfig.getInstance().getScaleFactor();
        mapObjects = new HashMap<String, ArrayList<TileMapObject>>();
    }

    public ArrayList<TileMapObject> getMapObjects (String type)
    {
        if (mapObjects.containsKey(type) == true)
        {
            return mapObjects.get(type);
        }
        // Callers get null, not an empty list, for a type that was never inserted.
        return null;
    }

    public void insertMapObjectList(ArrayList<TileMapObject> mapObjects) 
    {
       for (int i=0; i < mapObjects.size(); i++)
       {
           insertMapObject(mapObjects.get(i));
       }
    }

    public void insertMapObject(TileMapObject mapObject) 
    {
       // The first object of a type creates its list, and later ones append to it.
       if (mapObjects.containsKey(mapObject.getType()) == true)
       {
           mapObjects.get(mapObject.getType()).add(mapObject);
       }
       else
       {
           ArrayList<TileMapObject> list = new ArrayList<TileMapObject>();
           list.add(mapObject);
           mapObjects.put(mapObject.getType(), list);
       }
    }

    public boolean removeMapObject(int tileX, int tileY, TileMap map) {
        // Pixel area of the tile; for example, tile (2,3) with 32-pixel tiles spans x 64 to 96 and
        // y 96 to 128.
        rectDest.left = map.getTileWidth()*tileX;
        rectDest.top = map.getTileHeight()*tileY;
        rectDest.right = rectDest.left + map.getTileWidth();
        rectDest.bottom = rectDest.top + map.getTileHeight();

        TileMapObject m;
        boolean removed = false;
        if (getMapObjects("sprite") == null)
            return false;
        for(int i = 0; i < getMapObjects("sprite").size(); i++){
            m = getMapObjects("sprite").get(i);
            rectSrc.left = m.getX();
            rectSrc.top = m.getY();
            rectSrc.right = m.getX() + m.getWidth();
            rectSrc.bottom = m.getY() + m.getHeight();

            // Rect.intersects requires a real overlap, so a sprite that only touches the tile's
            // edge is kept.
            if(Rect.intersects(rectDest, rectSrc)){
                getMapObjects("sprite").remove(i);
                removed = true;
                Game.getGameRoot().mapViewer.removeSpriteObject(rectSrc.left, rectSrc.top);
                // the next object moved into this index
                i--;
            }
        }
        return removed;
    }
    public boolean checkForProperty(String objectType, String propertyName, String propertyValue){
    	if (mapObjects.containsKey(objectType) == true)
        {
            for(int i = 0; i < getMapObjects(objectType).size(); i++){
            	TileMapObject m = getMapObjects(objectType).get(i);
                String value = m.properties.getProperty(propertyName);
                // Null-aware comparison: a null propertyValue matches an object whose property
                // value is null.
                if(value == null ? propertyValue == null : value.equals(propertyValue))return true;
            }
        }

    return false;
    }
}
