package de.melvono.games.nexusdefense.gameobject.traps;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.buildui.upgradeparams.OnUpgradeHandler;
import de.melvono.games.nexusdefense.buildui.upgradeparams.SellItem;
import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;
import de.melvono.games.nexusdefense.gl.GLAnimation;
import de.melvono.games.nexusdefense.gl.GLFixedSpriteCollection;

public class PoisonTrap extends Trap {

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
	public static final int BASE_DAMAGERATE = 10;
	
	/**
	 * default poison time
	 */
	public static final int BASE_POISON_TIME = 2000;

	/**
	 * default costs to build
	 */
	public static final int BASE_COST = 10;
	
	/**
	 * number ticks to lose poison hp
	 */
	private static final int POISON_TICKS = 5;
	
	/**
	 * flag if poison modifier was applied
	 */
	private boolean modifierApplied = false;
	
	
	/**
	 * constructor
	 */
	public PoisonTrap() {
		addAttackable(Enemy.EnemyType.GROUND);
		setType(TowerTrapType.POISON_TRAP);
		
		initializeAnimations();
		initializeUpgradeParams();
		
		setFireRange(getDefaultRadius());
	}
	
	
	/**
	 * inialize the animations
	 */
	private void initializeAnimations() {
		GLFixedSpriteCollection trapAtlas = Game.getGameRoot().gameResources.getSpriteCollectionByName("trap_poison");
		
		anim_normal = new GLAnimation(trapAtlas, NUM_FRAMES, ANIM_SPEED);
		setAnimation(anim_normal);
		
		setStopAnimationFrame(0);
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
	
	@Override
	public void updateTrap(long elapsedTime) {
		if (targetIsAlive() && targetInRange()) {
			// The poison is applied once per target. The flag is cleared only when the target is
			// lost, so an enemy that stays in range is not poisoned again.
			if (!modifierApplied) {
				modifierApplied = true;
				// This passes damage rate 10, 2000 ms and 5 ticks to the enemy.
				target.poison(BASE_DAMAGERATE, BASE_POISON_TIME, POISON_TICKS);
			}
		}
		else {
			// Clearing the flag together with the target lets the next enemy found be poisoned.
			target = null;
			modifierApplied = false;
			
			Game.getGameRoot().gameObjectManager.queue(findEnemyWorker);
		}
	}

	

	@Override
	public int getBaseCost() {
		return BASE_COST;
	}

}
