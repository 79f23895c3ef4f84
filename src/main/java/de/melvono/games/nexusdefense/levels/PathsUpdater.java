/*
 * Runs, as a Runnable, the path recalculation for one build, sell or path-update event against the
 * level's tile map and the shared pathfinder. run holds the static syncObject lock for the whole
 * update and raises updateSyncObject meanwhile, so other code can see or wait for a path change in
 * progress. A tower build marks its tile blocked and recomputes one path per spawn into pathList.
 * It then either installs those paths on the level and reroutes enemies whose current path crosses
 * that tile, or unblocks the tile and reports a bad location. A sale unblocks the tile and
 * reroutes crossing enemies; a path-update event gives one enemy a fresh path from its spawn.
 */
package de.melvono.games.nexusdefense.levels;

import android.os.SystemClock;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.events.BuildEvent;
import de.melvono.games.nexusdefense.events.Event;
import de.melvono.games.nexusdefense.events.PathRefreshEvent;
import de.melvono.games.nexusdefense.events.SellEvent;
import de.melvono.games.nexusdefense.events.UpdatePathEvent;
import de.melvono.games.nexusdefense.gameobject.PlaceableGameObject;
import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;
import de.melvono.games.nexusdefense.gameobject.tower.Tower;
import de.melvono.games.nexusdefense.pathfinding.Path;
import de.melvono.games.nexusdefense.tilemap.Entity;
import de.melvono.games.nexusdefense.util.DebugLog;

import java.util.ArrayList;

public class PathsUpdater implements Runnable {
	private AbstractLevel abstractLevel;

	/**
	 * One path per spawn, in the same order as level.spawns; filled by createPath and handed to
	 * the level only after every spawn got a path on a tower build.
	 */
	private Path[] pathList;

	private Event currentEvent;
	/**
	 * Reused for every result report; sendOK and sendBadLocation only change its availability flag
	 * before firing it.
	 */
	private PathRefreshEvent pathRefreshEvent = new PathRefreshEvent();
	/**
	 * True only while run holds syncObject: it is set just after entering the lock and cleared
	 * just before leaving it.
	 */
	public static boolean updateSyncObject = false;
	public static Object syncObject = new Object();

	public PathsUpdater(Event event, AbstractLevel level) {
		currentEvent = event;
		abstractLevel = level;
		// Sized from the spawn count at construction; entries stay null until createPath fills
		// them.
		pathList = new Path[level.spawns.length];
	}

	@Override
	public void run() {
		// Serializes this update with any other code that synchronizes on syncObject, including
		// other PathsUpdater runs.
		synchronized (syncObject) {
			updateSyncObject = true;
			// Each handler's Throwable is caught so execution still reaches the flag reset below;
			// events of any other type do nothing.
			if (currentEvent instanceof BuildEvent) {
				try {
					updateBuildEvent();
				} catch (Throwable e) {
				}
			} else if (currentEvent instanceof SellEvent) {
				try {
					updateSellEvent();
				} catch (Throwable e) {
				}
			} else if (currentEvent instanceof UpdatePathEvent) {
				try {
					updatePathEvent();
				} catch (Throwable e) {
				}
			}
			updateSyncObject = false;
		}
	}

	private void updatePathEvent() {
		if (((UpdatePathEvent) currentEvent).getEnemy() != null) {
			Enemy e = ((UpdatePathEvent) currentEvent).getEnemy();
			// The search starts at the spawn's start tile, not at the enemy's current position.
			Path p = AbstractLevel.pathFinder.findPath(e.getSpawn().getStartX(), e.getSpawn().getStartY(), e.getSpawn().getTargetX(), e.getSpawn().getTargetY());
			if (p != null) {
				e.setCurrentPath(p);
				// Both calls happen only when a path was found; on null the enemy keeps whatever
				// path it had.
				e.followPath(p);
			}

		}

	}

	// builds tower. refresh path or send error message;
	private static final int PATHFINDER_MAX_DEPTH = 1024;

	private void updateBuildEvent() {
		BuildEvent buildEvent = (BuildEvent) currentEvent;
		PlaceableGameObject t = buildEvent.getPlaceableGameObject();
		// Other build types, such as traps, are skipped here and get neither an OK nor a
		// bad-location reply.
		if ((t != null) && (buildEvent.getType() == BuildEvent.BuildEventType.TOWER)) {
			// mark enities
			int tx = t.getTileX();
			int ty = t.getTileY();

			// The tile is blocked before searching so the pathfinder routes around the new tower;
			// it is unblocked again below if any spawn loses its route.
			abstractLevel.map.getEntities().addEntity(tx, ty, Entity.BLOCKED);

			// createPaths stops at the first spawn without a path, so earlier slots may already
			// hold new paths, but pathList is installed on the level only when every spawn
			// succeeded.
			if (createPaths()) {
				// set new paths to current level and update path objects
				abstractLevel.setPathList(pathList);
				abstractLevel.refreshHelpers();

				// update enemies old paths
				ArrayList<Enemy> enemies = Game.getGameRoot().gameObjectManager.getEnemies();

				for (int i = 0; i < enemies.size(); i++) {
					Path currentPath = enemies.get(i).getCurrentPath();
					if (currentPath != null) {
						// Only enemies whose route passes through the new tower tile are rerouted;
						// the others keep their paths.
						for (int j = 0; j < currentPath.getLength(); j++) {
							int px = currentPath.getStep(j).getX();
							int py = currentPath.getStep(j).getY();

							if ((tx == px) && (ty == py)) {

								// The new route starts from the step the enemy is on now; e.g. an
								// enemy at step 3 with the tower on step 7 gets a path from step
								// 3's tile to its spawn's target.
								int sx = currentPath.getX(enemies.get(i).currentPathStep);
								int sy = currentPath.getY(enemies.get(i).currentPathStep);

								Path newPath = AbstractLevel.pathFinder.findPath(sx, sy, enemies.get(i).getSpawn().getTargetX(), enemies.get(i).getSpawn()
										.getTargetY());

								if (newPath != null) {
									// The break ends the scan for this enemy once rerouted; if the
									// search returned null the scan goes on and the enemy keeps
									// its old path.
									enemies.get(i).setUpdatedPath(newPath);
									break;
								}
							}
						}
					}
				}
				// The OK report fires only after all enemies were handled.
				sendOK();
			} else {
				// Undo the blocking so the map agrees with the level's unchanged paths.
				abstractLevel.map.getEntities().removeEntity(tx, ty, Entity.BLOCKED);
				sendBadLocation();
			}
		}
	}

	private void updateSellEvent() {
		SellEvent sellEvent = (SellEvent) currentEvent;
		Tower t = sellEvent.getTower();
		if (t != null) {

			// remove enities
			int tx = t.getTileX();
			int ty = t.getTileY();

			// The tile is freed before any search so new routes may pass through it.
			abstractLevel.map.getEntities().removeEntity(tx, ty, Entity.BLOCKED);

			// update enemies old paths
			ArrayList<Enemy> enemies = Game.getGameRoot().gameObjectManager.getEnemies();

			// create paths if no enemies
			if (enemies.size() == 0) {
				// The level-wide spawn paths are recomputed only when no enemies are alive; with
				// enemies present only those crossing the tile are rerouted below.
				createPaths();
				// set new paths to current level and update path objects
				abstractLevel.setPathList(pathList);
				abstractLevel.refreshHelpers();
			}

			for (int i = 0; i < enemies.size(); i++) {
				Path currentPath = enemies.get(i).getCurrentPath();

				if (currentPath != null) {

					for (int j = 0; j < currentPath.getLength(); j++) {
						int px = currentPath.getStep(j).getX();
						int py = currentPath.getStep(j).getY();

						if ((tx == px) && (ty == py)) {

							int sx = currentPath.getX(enemies.get(i).currentPathStep);
							int sy = currentPath.getY(enemies.get(i).currentPathStep);

							Path newPath = AbstractLevel.pathFinder.findPath(sx, sy, enemies.get(i).getSpawn().getTargetX(), enemies.get(i).getSpawn().getTargetY());

							if (newPath != null) {
								// There is no break here, so each matching step starts another
								// search from the enemy's current step; on null the old path
								// stays.
								enemies.get(i).setUpdatedPath(newPath);
							}
						}
					}
				}
			}

		}

	}

	/**
	 * Reports failure three ways: a block message, the refresh event with no path available, and
	 * switching click build mode off.
	 */
	public void sendBadLocation() {
		pathRefreshEvent.setPathAvailable(false);
		Game.getGameRoot().gameUI.message(AbstractLevel.MESSAGE_BLOCK);
		Game.getGameRoot().eventSystem.fireEvent(pathRefreshEvent);
		Game.getGameRoot().buildUI.enableClickBuildMode(false);

	}

	public void sendOK() {
		pathRefreshEvent.setPathAvailable(true);
		Game.getGameRoot().eventSystem.fireEvent(pathRefreshEvent);
	}

	// create paths **********************************************************************************************************/
	public Boolean createPaths() {
		// Returns false at the first spawn without a path, leaving later slots untouched; with no
		// spawns it returns true.
		for (int i = 0; i < pathList.length; i++) {
			if (createPath(i) == false) {
				return false;
			}
		}
		return true;
	}

	private boolean createPath(int index) {
		// Timing is used only for the debug log line.
		long timeBefore = SystemClock.uptimeMillis();

		Spawn s = abstractLevel.spawns[index];
		Path p = AbstractLevel.pathFinder.findPath(s.getStartX(), s.getStartY(), s.getTargetX(), s.getTargetY());

		// On failure the slot keeps its previous path and nothing is logged.
		if (p == null) {
			return false;
		}
		pathList[index] = p;
		long time = SystemClock.uptimeMillis() - timeBefore;
		DebugLog.d("Pathfinder", "Found path from spawn " + String.valueOf(index) + " in " + String.valueOf(time) + " ms.");

		return true;
	}
}
