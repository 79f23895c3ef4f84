package de.melvono.games.nexusdefense.gameobject;

/**
 * @brief: This is an abstract worker class for iterating all objects within the object manager at once.
 * 
 */
public abstract class GameObjectWorker
{
	/**
	 * Called once for each active object during the next update.
	 */
	public abstract void execute(GameObject gameObject);
}
