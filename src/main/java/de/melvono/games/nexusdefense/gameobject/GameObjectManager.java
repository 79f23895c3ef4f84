package de.melvono.games.nexusdefense.gameobject;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;
import de.melvono.games.nexusdefense.gameobject.projectiles.Projectile;
import de.melvono.games.nexusdefense.gameobject.tower.SupportBeam;
import de.melvono.games.nexusdefense.gameobject.tower.Tower;
import de.melvono.games.nexusdefense.gameobject.tower.UpgradeState;
import de.melvono.games.nexusdefense.gameobject.traps.Trap;
import de.melvono.games.nexusdefense.levels.PathsUpdater;
import de.melvono.games.nexusdefense.levels.tutorial.SpriteObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @brief: Manages all gameobjects within the game. Responsible for updating,
 *         drawing and removing all GameObject instances.
 * 
 */
public class GameObjectManager
{
	/**
	 * Layers are drawn in declaration order, so BEHINDALL is drawn first and ABOVEALL last;
	 * reordering the constants changes what covers what.
	 */
	public enum DrawingLayerType {BEHINDALL, TRAPS, TOWERS, ENEMIES, PROJECTILES, ABOVEALL};
	
	private ArrayList<GameObject> gameObjectList;
	
	// we need special lists for these objects
	private ArrayList<Enemy> enemies;
	private ArrayList<Tower> towers;
	private ArrayList<Trap> traps;
	
	/**
	 * Objects wait here until the next update moves them into the active lists, so a put() is not
	 * visible to workers, queries or drawing right away.
	 */
	private ArrayList<GameObject> addList;
	
	private ArrayList<GameObjectWorker> workers;
	private ArrayList<EnemyWorker> enemyWorkers;
	
	// list used to temporarily handle removable gameobjects
	private ArrayList<GameObject> removable;
	
	private HashMap<DrawingLayerType, DrawingLayer> drawingLayers;
	
	private DrawingLayerType[] drawingLayerValues;
	
	// set while objects are waiting in addList for the delayed add
	private boolean needsAdd;
	
	/**
	 * Initial capacities only presize the lists; they are not limits.
	 */
	public GameObjectManager()
	{
		gameObjectList = new ArrayList<GameObject>(256);
		
		enemies = new ArrayList<Enemy>(128);
		towers = new ArrayList<Tower>(128);
		traps = new ArrayList<Trap>(128);
		
		addList = new ArrayList<GameObject>();
		
		workers = new ArrayList<GameObjectWorker>();
		enemyWorkers = new ArrayList<EnemyWorker>();
		
		removable= new ArrayList<GameObject>();
		
		drawingLayers = new HashMap<DrawingLayerType, DrawingLayer>();
		createDrawingLayers();
		// Cached because values() builds a new array on every call, and draw() runs every frame.
		drawingLayerValues = DrawingLayerType.values();
	}
	
	private void createDrawingLayers() 
	{
		drawingLayers.put(DrawingLayerType.BEHINDALL, new FIFODrawingLayer());
		drawingLayers.put(DrawingLayerType.TRAPS, new FIFODrawingLayer());
		drawingLayers.put(DrawingLayerType.TOWERS, new ZOrderedDrawingLayer());
		drawingLayers.put(DrawingLayerType.ENEMIES, new ZOrderedDrawingLayer());
		drawingLayers.put(DrawingLayerType.PROJECTILES, new FIFODrawingLayer());
		drawingLayers.put(DrawingLayerType.ABOVEALL, new FIFODrawingLayer());
	}

	/**
	 * Adding is deferred to delayedAdd(), so an object put during another object's update does not
	 * change gameObjectList while it is being iterated.
	 */
	public void put(GameObject gameObject)
	{
		addList.add(gameObject);
		needsAdd = true;
	}
	
	/**
	 * @brief: Removes and recycles all removable objects
	 */
	public void cleanUp()
	{
		// While the paths update lock is set, nothing is removed and the removable entries are
		// kept for a later call.
		if(!PathsUpdater.updateSyncObject)
		{
			int size = removable.size();
			for(int i = 0; i < size; i++)
			{
				GameObject obj = removable.get(i);
				// onRemove() runs while the object is still in every list and layer.
				obj.onRemove();
				removeSpecialClasses(obj);
				removeFromDrawingLayer(obj);
				gameObjectList.remove(obj);
				// The recycle request is cleared before the object is marked recycled.
				obj.needsRecycle = false;
				obj.setRecycled(true);
			}
			removable.clear();
		}
	}
	
	/**
	 * @brief Return true if no delayed add operations are pending
	 * @return isComplete
	 */
	public boolean isDelayedAddComplete() 
	{
		// Only looks at addList; this is also false while the paths update lock holds objects
		// back.
		return addList.size() <= 0;
	}
	
	/**
	 * @brief Remove gameobject from corresponding drawing layer
	 * @param obj
	 */
	private void removeFromDrawingLayer(GameObject obj)
	{
		if(obj instanceof DrawableGameObject)
		{
			DrawableGameObject drawable = (DrawableGameObject)obj;
			drawingLayers.get(drawable.getDrawLayerType()).remove(drawable);
		}
	}
	
	/**
	 * @brief Remove gameobject from corresponding list
	 * @param obj
	 */
	private void removeSpecialClasses(GameObject obj) 
	{
		if(obj instanceof Enemy)
		{
			enemies.remove(obj);
		}
		else if(obj instanceof Tower)
		{
			towers.remove(obj);
		}
		else if(obj instanceof Trap)
		{
			traps.remove(obj);
		}
	}

	public void queue(GameObjectWorker worker)
	{
		workers.add(worker);
	}
	
	public void queue(EnemyWorker enemyWorker)
	{
		enemyWorkers.add(enemyWorker);
	}
	
	/**
	 * Order matters: new objects are added first so this frame's workers and update see them, and
	 * cleanUp() runs last so objects that asked to be recycled during this update leave before the
	 * next draw.
	 */
	public void update(long elapsedTime)
	{		
		delayedAdd();
		runWorkers();
		updateGameObjects(elapsedTime);		
		cleanUp();
	}
	
	/**
	 * Add all new gameobjects to their corresponding lists
	 */
	private void delayedAdd() 
	{
		// don't add if updateSyncObject lock (delayed update) set to true or no delayed add pending elements
		if(!PathsUpdater.updateSyncObject && needsAdd)
		{
			for(int i = 0; i < addList.size(); i++)
			{
				GameObject obj = addList.get(i);
				handleSpecialClasses(obj);
				insertToDrawingLayer(obj);				
				gameObjectList.add(addList.remove(i--));
			}
			// stop listening until new elements signalled
			if(addList.isEmpty())
			{
				// needsAdd stays set while anything is left in addList, so a later update keeps
				// trying to add it.
				needsAdd = false;
			}
		}
	}
	
	/**
	 * @brief Insert a gameobject to a corresponding drawing layer specified by field from GameObject instance
	 * @param obj
	 */
	private void insertToDrawingLayer(GameObject obj) 
	{
		if(obj instanceof DrawableGameObject)
		{
			DrawableGameObject drawable = (DrawableGameObject)obj;
			drawingLayers.get(drawable.getDrawLayerType()).add(drawable);
		}
	}

	/**
	 * @brief Insert all gameobjects into their corresponding lists
	 * @param obj
	 */
	private void handleSpecialClasses(GameObject obj) 
	{
		if(obj instanceof Enemy)
		{
			enemies.add((Enemy)obj);
		}
		
		if(obj instanceof Tower)
		{
			towers.add((Tower)obj);
		}
		
		if(obj instanceof Trap)
		{
			traps.add((Trap)obj);
		}
	}

	private void updateGameObjects(long elapsedTime)
	{
		int size = gameObjectList.size();
		for(int i = 0; i < size; i++)
		{
			GameObject obj = gameObjectList.get(i);
			obj.doUpdate(elapsedTime);
			
			// save objects that want to get removed
			// an object held back by the paths update lock is listed once
			if(obj.needsRecycle() && !removable.contains(obj))
			{
				removable.add(obj);
			}
		}
	}

	public boolean isGameObjectMovingTo(int x, int y)
	{
		int tileWidth = Game.getGameRoot().map.getTileWidth();
		int tileHeight = Game.getGameRoot().map.getTileHeight();
		// Pixel to tile by integer division, e.g. x = 70 with a tile width of 32 gives tile 2.
		int xTile = x / tileWidth;
		int yTile = y / tileHeight;
		
		for(int i = 0; i < gameObjectList.size(); i++)
		{
			GameObject obj = gameObjectList.get(i);

			// Projectiles and particles never occupy a tile; only the destination tile of moving
			// objects counts.
			if(!(obj instanceof Projectile || obj instanceof ParticleGameObject) && obj.isMoving())
			{
				// use target as we want to know where the unit is going to be not where it is atm
				int destX = obj.getMovingToX() / tileWidth;
				int destY = obj.getMovingToY() / tileHeight;
				
				if(xTile == destX && yTile == destY && !obj.needsRecycle() && obj instanceof DrawableGameObject)
				{
					return true;
				}
			}
		}
		
		return false;
	}
	public boolean isGameObjectAt(int x, int y) 
	{
		int tileWidth = Game.getGameRoot().map.getTileWidth();
		int tileHeight = Game.getGameRoot().map.getTileHeight();
		int xTile = x / tileWidth;
		int yTile = y / tileHeight;
		
		for(int i = 0; i < gameObjectList.size(); i++)
		{
			GameObject obj = gameObjectList.get(i);
			// Uses the current position, not the destination; short-lived and overlay objects are
			// ignored.
			if(!(obj instanceof Projectile || obj instanceof SpriteObject || obj instanceof SupportBeam || 
					obj instanceof ParticleGameObject || obj instanceof UpgradeState))
			{
				int destX = obj.x / tileWidth;
				int destY = obj.y / tileHeight;
			
				// Dead enemies and objects about to be recycled do not block the tile.
				if(xTile == destX && yTile == destY && !obj.needsRecycle() && obj instanceof DrawableGameObject 
						&& !(obj instanceof Enemy && !((Enemy)(obj)).isAlive()))
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Workers are one-shot: each runs once over every active object and is then dropped.
	 */
	private void runWorkers()
	{
		// run worker over all active gameobjects
		int size = gameObjectList.size();
		// Sizes are read once, so workers queued while workers run are not run in this pass.
		int workerSize = workers.size();
		for(int i = 0; i < size; i++)
		{
			for(int j = 0; j < workerSize; j++)
			{
				workers.get(j).execute(gameObjectList.get(i));
			}
		}
		
		size = enemies.size();
		int enemyWorkerSize = enemyWorkers.size();
		for(int i = 0; i < size; i++)
		{
			for(int j = 0; j < enemyWorkerSize; j++)
			{
				enemyWorkers.get(j).execute(enemies.get(i));
			}
		}
		
		// only the workers that ran are dropped; those queued meanwhile run on the next pass
		workers.subList(0, workerSize).clear();
		enemyWorkers.subList(0, enemyWorkerSize).clear();
	}
	
	public void draw()
	{
		for(int i = 0; i < drawingLayerValues.length; i++) 
		{
			drawingLayers.get(drawingLayerValues[i]).drawAll();
		}
	}

	public int getEnemiesAliveCount() 
	{
		int count = 0;
		// also count enemies still waiting for the delayed add
		if(needsAdd)
		{
			for(int i = 0; i < addList.size(); i++) 
			{
				if(addList.get(i) instanceof Enemy)
				{
					count++;
				}
			}
		}

		for(int i = 0; i < enemies.size(); i++)
		{
			Enemy enemy = enemies.get(i);
			if(enemy.isAlive())
			{
				count++;
			}
		}

		return count;
	}

	/**
	 * Returns the internal list itself, not a copy; it only changes when the manager adds or
	 * cleans up.
	 */
	public ArrayList<Enemy> getEnemies() 
	{
		return enemies;
	}
	
	public ArrayList<Trap> getTraps() 
	{
		return traps;
	}

	public ArrayList<Tower> getTowers()
	{
		return towers;
	}
}
