package de.melvono.games.nexusdefense.gameobject;

import de.melvono.games.nexusdefense.util.QuickSort;

import java.util.Comparator;

public class ZOrderedDrawingLayer extends DrawingLayer
{
	// used for perspective z order (sort by y coordinate)
	public Comparator<GameObject> zOrderingComparator = new Comparator<GameObject>()
	{
		@Override
		public int compare(GameObject object1, GameObject object2) 
		{
			int value;
		
			// Sorted by ascending y, so objects lower on screen are drawn later and cover the ones
			// above them.
			if(object1.y < object2.y) 
			{
				value = -1;
			}
			else if(object1.y > object2.y) 
			{
				value = 1;
			}
			else
			{
				// same y: larger x comes first
				if(object1.x > object2.x)
				{
					value = -1;
				}
				else if(object1.x < object2.x)
				{
					value = 1;
				}
				else
				{
					value = 0;
				}
			}
			return value;
		}
	};
	
	@Override
	public void drawAll()
	{
		// Re-sorted every frame because objects move between frames.
		sort();
		
		int size = gameObjects.size();
		
		// Three separate passes: every preLayerDraw() finishes before any draw(), and every
		// postLayerDraw() comes after all draws in this layer.
		for(int i = 0; i < size; i++)
		{
			gameObjects.get(i).preLayerDraw();
		}
		
		for(int i = 0; i < size; i++)
		{
			gameObjects.get(i).draw();
		}
		
		for(int i = 0; i < size; i++)
		{
			gameObjects.get(i).postLayerDraw();
		}
	}
	
	/**
	 * @brief: Method to sort the internal list for drawing order using QuickSort.
	 */
	private void sort()
	{
		QuickSort.sort(gameObjects, zOrderingComparator);
	}
}
