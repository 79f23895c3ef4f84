/*
 * Ground-only trap that holds several mine charges, stored as the stopped animation frame (charges
 * minus one). While its current target is alive, in range and no explosion is showing, each update
 * hits the target for BASE_DAMAGERATE, uses up one charge and plays the shared explosion. The hit
 * that uses the last charge frees the grid cell, hides and recycles the trap, and flags the
 * explosion to recycle itself once its animation ends. Without a valid target it clears it and
 * queues the base worker to find one.
 */
package de.melvono.games.nexusdefense.gameobject.traps;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.buildui.upgradeparams.OnUpgradeHandler;
import de.melvono.games.nexusdefense.buildui.upgradeparams.SellItem;
import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;
import de.melvono.games.nexusdefense.gl.GLAnimation;
import de.melvono.games.nexusdefense.gl.GLFixedSpriteCollection;

public class MineTrap extends Trap {

	/**
	 * number frames
	 */
	public static final int NUM_FRAMES = 8;
	
	/**
	 * animation speed
	 */
	public static final int ANIM_SPEED = 33;
	
	/**
	 * default damage rate
	 */
	public static final int BASE_DAMAGERATE = 200;
	
	/**
	 * default number mines
	 */
	public static final int BASE_NUMBER_MINES = 4;
	
	/**
	 * default costs to build
	 */
	public static final int BASE_COST = 10;
	
	
	/**
	 * constructor
	 */
	public MineTrap() {
		addAttackable(Enemy.EnemyType.GROUND);
		setType(TowerTrapType.MINE_TRAP);
		
		initializeAnimations();
		initializeUpgradeParams();
		
		// Half the tile diagonal, e.g. 32x32 tiles give sqrt(2048)/2 ≈ 22.
		setFireRange(getDefaultRadius());
	}
	
	
	/**
	 * inialize the animations
	 */
	private void initializeAnimations() {
		GLFixedSpriteCollection trapAtlas = Game.getGameRoot().gameResources.getSpriteCollectionByName("trap_mine");
		
		anim_normal = new GLAnimation(trapAtlas, NUM_FRAMES, ANIM_SPEED);
		setAnimation(anim_normal);
		
		// 4 mines become stop frame 3.
		setNumberMines(BASE_NUMBER_MINES);
		stopAnimation();
	}
	
	/**
	 * initialize upgrade/sell params
	 */
	private void initializeUpgradeParams() {
		upgradeParameter.init(this, BASE_COST);
		
		SellItem sellItem = new SellItem();
		
		/**
		 * sell button
		 */
		sellItem.setOnUpgradeHandler(0, new OnUpgradeHandler() {
			public void onUpgrade() 
			{
				remove();
			}
		});
		
		
		upgradeParameter.setParams(3, sellItem);
	}
	
	/**
	 * set one ore more mines
	 * @param numberMines
	 */
	public void setNumberMines(int numberMines) {
		// Counts outside 1..9 are ignored, keeping the current count.
		if (numberMines <= 9 && numberMines > 0) {
			setStopAnimationFrame(numberMines-1);
			stopAnimation();
		}
	}
	
	/**
	 * get number left mine, will be one more than the stop animation frame
	 * @return
	 */
	public int getNumberMines() {
		return getStopAnimationFrame() + 1;
	}
	
	
	@Override
	public void updateTrap(long elapsedTime) {
		if (targetIsAlive() && targetInRange()) {
			// A visible explosion blocks the next hit until its animation callback hides it.
			if (!explosion.isVisible()) {
				target.hit(BASE_DAMAGERATE);

				int numFrame = getStopAnimationFrame();
				
				// With 4 mines, frames go 3, 2, 1, 0 after three hits, and the fourth hit lands
				// here with frame 0.
				if (numFrame != 0) {
					setStopAnimationFrame(numFrame-1);
					stopAnimation();
				}
				else {
					grid.setBuildable(x, y, true);
					setVisible(false);
					recycle();
					
					// The explosion keeps playing after the trap is gone and recycles itself when
					// its animation ends.
					explosion.setRemoveRequired(true);
				}
					
				explosion.setVisible(true);
				explosion.getAnimation().reset();
				explosion.getAnimation().start(1);
			}
		}
		else {
			if (target != null)
				target = null;
			
			Game.getGameRoot().gameObjectManager.queue(findEnemyWorker);
		}
	}
	
	

	@Override
	public int getBaseCost() {
		return BASE_COST;
	}

}
