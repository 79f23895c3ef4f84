/*
 * Tile map of a playing field that records, per tile, whether building is allowed and which game
 * object occupies it, taking pixel coordinates and turning them into tile indices with
 * convertToTileX and convertToTileY. placeGameObject goes through isBuildable and setBuildable, so
 * a tile gets an object only while it is buildable, and marking the tile buildable again clears
 * that object. The align methods snap pixel positions to tile centers, optionally shifted by the
 * camera viewport.
 */
package de.melvono.games.nexusdefense.grid;

import de.melvono.games.nexusdefense.gameobject.GameObject;
import de.melvono.games.nexusdefense.gl.GLSystem;

import java.io.Serializable;

public class Grid implements Serializable
{
	private int width, height, tileWidth, tileHeight;
	private boolean[][] buildableArray;
	private GameObject[][] gameObjectArray;
	
	public Grid(int width, int height, int tileWidth,
				int tileHeight) 
	{	
		super();
		this.buildableArray = new boolean[width][height];
		this.gameObjectArray = new GameObject[width][height];
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight; 
		this.width = width;
		this.height = height;
	}
	
	public int getTileWidth() {
		return tileWidth;
	}

	public int getTileHeight() {
		return tileHeight;
	}

	public void setBuildable(int x, int y, boolean buildable) 
	{
		if(buildable)
		{
			gameObjectArray[convertToTileX(x)][convertToTileY(y)] = null;
		}
			
		buildableArray[convertToTileX(x)][convertToTileY(y)] = buildable;
	}
	
	public boolean isBuildable(int x, int y) 
	{
		final int tileX = convertToTileX(x);
		final int tileY = convertToTileY(y); 
		
		if(tileX < width && tileY < height)
			return buildableArray[tileX][tileY];
		else
			return false;
	}
	
	public GameObject getGameObject(int x, int y) 
	{
		if(gameObjectArray.length - 1 >= convertToTileX(x) && gameObjectArray[0].length - 1 >= convertToTileY(y))
			return gameObjectArray[convertToTileX(x)][convertToTileY(y)];
		else
			return null;
	}
	
	public void placeGameObject(int x, int y, GameObject gameObject) 
	{
		if(isBuildable(x, y))
		{
			setBuildable(x, y, false);
			gameObjectArray[convertToTileX(x)][convertToTileY(y)] = gameObject;
		}
	}
	
	
	
	// Methoden fuers SNAPPING///////////////////////////////////////////////////////
	public int alignX(int x)
	{
		int camX = GLSystem.getCamera().getViewport().left % tileWidth;
		// Snaps to the tile center, then subtracts the viewport's offset within one tile: with
		// tileWidth 32, x 100 and a left edge of 40 this gives 96 + 16 - 8 = 104.
		return (((x / tileWidth) * tileWidth) + tileWidth / 2) - camX;	
	}
	
	public int alignY(int y)
	{
		int camY = GLSystem.getCamera().getViewport().top % tileHeight;
		return (((y / tileHeight) * tileHeight) + tileHeight / 2) - camY;
	}
	
	public int alignXWithoutCam(int x)
	{
		return ((x / tileWidth) * tileWidth) + tileWidth / 2;		
	}
	
	public int alignYWithoutCam(int y)
	{
		return ((y / tileHeight) * tileHeight) + tileHeight / 2;
	}
	
	
	public int convertToTileX(final int x)
	{
		// Integer division gives the tile index, clamped from below at 0: with tileWidth 32, x 100
		// maps to 3 and x -5 maps to 0.
		return Math.min(Math.max(0, x / tileWidth), width);
	}
	
	public int convertToTileY(final int y)
	{
		return Math.min(Math.max(0, y / tileHeight), height);
	}
}
