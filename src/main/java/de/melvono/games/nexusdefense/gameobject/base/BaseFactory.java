/*
 * Holds the bases of the current level, reached through the shared getInstance object. createBases
 * rebuilds the list with one Base per leak rectangle, so list position equals base id, and
 * registers each base with the game object manager. Hit tests run over each base's collision
 * rectangle and skip bases whose rectangle is still null.
 */
package de.melvono.games.nexusdefense.gameobject.base;

import android.graphics.Rect;

import de.melvono.games.nexusdefense.Game;

import java.util.ArrayList;

public class BaseFactory
{
	private ArrayList<Base> baseList;

	private static final BaseFactory instance = new BaseFactory();

	public BaseFactory()
	{
		baseList = new ArrayList<Base>();
	}

	public void createBases()
	{
		this.baseList.clear();
		int numberOfBases = Game.getGameRoot().level.getLeakRects().length;
		for(int i=0; i<numberOfBases; i++)
		{
			Base base = new Base( i);
			this.baseList.add(base);
			Game.getGameRoot().gameObjectManager.put(base);
		}
	}

	public ArrayList<Base> getBaseList()
	{
		return this.baseList;
	}

	public Base getBase(int inputX, int inputY)
	{
		// Returns the first base whose rectangle contains the point, or null when none does.
		for (int i = 0; i < this.baseList.size(); i++)
		{
			Rect collisionRect = this.getCollisionRect(i);
			if (collisionRect != null)
			{
				if (collisionRect.contains(inputX, inputY))
				{
					return this.baseList.get(i);
				}
			}
		}
		return null;
	}
	
	public Base getBaseById( int baseId)
	{
		for (int i = 0; i < this.baseList.size(); i++)
		{
			if(baseList.get(i).getBaseID() == baseId)
			{
				return baseList.get(i);
			}
		}
		return null;
	}

	public boolean isWithinBase(int inputX, int inputY)
	{
		for (int i = 0; i < this.baseList.size(); i++)
		{
			Rect collisionRect = this.getCollisionRect(i);
			if (collisionRect != null)
			{
				if (collisionRect.contains(inputX, inputY))
				{
					return true;
				}
			}
		}
		return false;
	}

	public Rect getCollisionRect(int id)
	{
		// Indexes by list position, which matches the base id only because createBases adds the
		// bases in id order.
		return this.baseList.get(id).getCollisionRect();
	}
	
	public int getBaseWidth()
	{
		return Game.getGameRoot().gameResources.getSpriteCollectionByName("base").getTileWidth();
	}
	
	public int getBaseHeight()
	{
		return Game.getGameRoot().gameResources.getSpriteCollectionByName("base").getTileHeight();
	}

	public static BaseFactory getInstance()
	{
		return instance;
	}
}
