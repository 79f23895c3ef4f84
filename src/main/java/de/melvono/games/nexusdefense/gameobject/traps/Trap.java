package de.melvono.games.nexusdefense.gameobject.traps;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.Player;
import de.melvono.games.nexusdefense.gameobject.EnemyWorker;
import de.melvono.games.nexusdefense.gameobject.GameObjectManager;
import de.melvono.games.nexusdefense.gameobject.PlaceableGameObject;
import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;
import de.melvono.games.nexusdefense.gl.GLAnimation;
import de.melvono.games.nexusdefense.grid.Grid;

/**
 * This is the base for placed traps. Subclasses put their behaviour in updateTrap, which update
 * calls after moving the explosion.
 */
public abstract class Trap extends PlaceableGameObject {
	/**
	 * normal animation
	 */
	protected GLAnimation anim_normal;
	
	/**
	 * stop animation on this frame
	 */
	protected int stopAnimationFrame = 0;

	/**
	 * trap explosion
	 */
	protected TrapExplosion explosion = new TrapExplosion();

	/**
	 * player
	 */
	protected Player player = Game.getGameRoot().player;

	/**
	 * grid
	 */
	protected Grid grid = Game.getGameRoot().grid;
	
	/**
	 * finds enemy worker
	 */
	protected FindEnemyWorker findEnemyWorker = new FindEnemyWorker();
	
	
	/**
	 * constructor
	 */
	public Trap() {
		super();
		
		setDrawingLayerType(GameObjectManager.DrawingLayerType.TRAPS);
		
		// The explosion is registered with the object manager when the trap is built, so each trap
		// owns exactly one explosion.
		Game.getGameRoot().gameObjectManager.put(explosion);
	}
	
	/**
	 * stop animation on current stopFrame
	 */
	public void stopAnimation() {
		getAnimation().stop();
		// The animation is stopped before the frame is set, so the chosen frame stays on screen.
		getAnimation().setFrame(stopAnimationFrame);
	}
	
	/**
	 * set frame to stop animation
	 * @param stopAnimationFrame
	 */
	public void setStopAnimationFrame(int stopAnimationFrame) {
		this.stopAnimationFrame = stopAnimationFrame;
	}
	
	/**
	 * get stop animation frame
	 * @return
	 */
	public int getStopAnimationFrame() {
		return stopAnimationFrame;
	}
	
	/**
	 * get default radius
	 * @return
	 */
	public static int getDefaultRadius() {
		double tileHeight = Game.getGameRoot().grid.getTileHeight();
		double tileWidth = Game.getGameRoot().grid.getTileWidth();

		// The radius is half the tile diagonal. For 32x32 tiles, sqrt(2048) is about 45.25, halved
		// to 22.6 and truncated to 22.
		return (int)(Math.sqrt( Math.pow(tileHeight, 2) + Math.pow(tileWidth, 2)) / 2);
	}
	
	/**
	 * returns instance to the pool and
	 * restore grid
	 */
	public void remove() {
		explosion.setVisible(false);
		explosion.recycle();

		// Removing the trap makes its tile buildable again before the instance returns to the
		// pool.
		grid.setBuildable(x, y, true);
		setVisible(false);
		recycle();
	}
	
	@Override
	public void update(long elapsedTime) {
		super.update(elapsedTime);
		
		// The explosion is moved to the trap's position; the object manager updates it, so it
		// draws on the trap.
		explosion.x = x;
		explosion.y = y;
		
		updateTrap(elapsedTime);
	}
	
	public void updateTrap(long elapsedTime) {
		
	}
	
	
	/**
	 * check is target is still in range
	 */
	public boolean targetInRange() {
		if (target == null)
			return false;
		
    	// The comparisons are strict, so an enemy exactly on the bounding-box edge counts as out
    	// of range.
    	return (   target.x > getBoundingBox().left 
    			&& target.x < getBoundingBox().right
    			&& target.y > getBoundingBox().top
    			&& target.y < getBoundingBox().bottom);
	}
	
	/**
	 * return if target is alive
	 * @return
	 */
	boolean targetIsAlive() {
		if (target == null)
			return false;
		
		return target.isAlive();
	}
	
	
	private class FindEnemyWorker extends EnemyWorker {
		@Override
		public void execute(Enemy obj) {
			// An existing target is kept. A candidate that fails any check is dropped, so later
			// enemies in the same pass can still be tried.
			if (target == null) {
	    		target = obj;
	    		
	    		if (!targetIsAlive() || !targetInRange() || !isTargetAttackable())
	    			target = null;
			}
    		
    	}
	}
}
