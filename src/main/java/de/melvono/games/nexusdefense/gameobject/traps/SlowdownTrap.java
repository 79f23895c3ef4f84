/*
 * Ground-only trap that slows every attackable enemy inside its bounding box instead of locking
 * onto one. Each update queues its own FindEnemyWorker, which hides the base-class worker and
 * field of the same name. For each enemy it is given, the worker makes that enemy the target and,
 * if it is alive, in range and attackable, passes speedModifier and slowTime to the enemy's
 * modifySpeed. Three upgrade entries each lengthen slowTime by a second, and the sell entry
 * removes the trap.
 */
package de.melvono.games.nexusdefense.gameobject.traps;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.buildui.upgradeparams.OnUpgradeHandler;
import de.melvono.games.nexusdefense.buildui.upgradeparams.SellItem;
import de.melvono.games.nexusdefense.buildui.upgradeparams.StandardItem;
import de.melvono.games.nexusdefense.gameobject.EnemyWorker;
import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;
import de.melvono.games.nexusdefense.gl.GLAnimation;
import de.melvono.games.nexusdefense.gl.GLFixedSpriteCollection;

public class SlowdownTrap extends Trap {
	/**
	 * number frames
	 */
	public static final int NUM_FRAMES = 1;
	
	/**
	 * animation speed
	 */
	public static final int ANIM_SPEED = 33;
	
	/**
	 * default slow rate
	 */
	public static final float BASE_SLOW_RATE = 0.5f;
	
	/**
	 * upgrade slow rate
	 */
	public static final float UPGRADE_SLOW_RATE = 0.1f;

	
	/**
	 * default slow time
	 */
	public static final long BASE_SLOW_TIME = 2000l;
	
	/**
	 * default costs to build
	 */
	public static final int BASE_COST = 20;
	
	
	/**
	 * flag if modifier has been applied
	 */
	private boolean modifierApplied = false;

	/**
	 * speed modification on enemy [0..1]
	 */
	private float speedModifier = BASE_SLOW_RATE;
	
	/**
	 * time in msec to apply speed modifier
	 */
	private long slowTime = BASE_SLOW_TIME;
	
	/**
	 * slows every attackable enemy in range
	 */
	private FindEnemyWorker findEnemyWorker = new FindEnemyWorker();
	
	
	/**
	 * constructor
	 */
	public SlowdownTrap() {
		initializeAnimations();
		initializeUpgradeParams();
		
		addAttackable(Enemy.EnemyType.GROUND);
		setType(TowerTrapType.SLOWDOWN_TRAP);
		
		setFireRange(getDefaultRadius());
	}
	
	
	/**
	 * inialize the animations
	 */
	private void initializeAnimations() {
		GLFixedSpriteCollection trapAtlas = Game.getGameRoot().gameResources.getSpriteCollectionByName("trap_slowdown");
		
		anim_normal = new GLAnimation(trapAtlas, NUM_FRAMES, ANIM_SPEED);
		setAnimation(anim_normal);
		
		// The atlas has a single frame, so frame 0 is the only one.
		setStopAnimationFrame(0);
		stopAnimation();
	}
	
	/**
	 * initialize upgrade/sell params
	 */
	private void initializeUpgradeParams() {
		upgradeParameter.init(this, BASE_COST);
		
		StandardItem singleUpgrade = new StandardItem();
		
		singleUpgrade.setText(0, "Sticky slow");
		singleUpgrade.setIcon(0, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_upgrade"));
		singleUpgrade.setPrice(0, 10);
		singleUpgrade.setOnUpgradeHandler(0, new OnUpgradeHandler() {
			public void onUpgrade() 
			{
				// Each of the three upgrades adds 1000 ms, so all three take slowTime from 2000 to
				// 5000 ms, at 10 each.
				setSlowTime(getSlowTime() + 1000);
			}
		});

		singleUpgrade.setText(1, "Glue slow");
		singleUpgrade.setIcon(1, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_upgrade"));
		singleUpgrade.setPrice(1, 10);
		singleUpgrade.setOnUpgradeHandler(1, new OnUpgradeHandler() {
			public void onUpgrade() 
			{
				setSlowTime(getSlowTime() + 1000);
			}
		});

		singleUpgrade.setText(2, "Quicksand slow");
		singleUpgrade.setIcon(2, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_upgrade"));
		singleUpgrade.setPrice(2, 10);
		singleUpgrade.setOnUpgradeHandler(2, new OnUpgradeHandler() {
			public void onUpgrade() 
			{
				setSlowTime(getSlowTime() + 1000);
			}
		});
		
		
		// Upgrades go in slot 0 and selling in slot 3, as in the other traps.
		upgradeParameter.setParams(0, singleUpgrade);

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
	 * Starts at BASE_SLOW_RATE; the upgrades change only the slow time, not this value.
	 */
	public void setSpeedModifier(float speedModifier) {
		this.speedModifier = speedModifier; 
	}
	
	public float getSpeedModifier() {
		return speedModifier;
	}
	
	@Override
	public void updateTrap(long elapsedTime) {
		// There is no target check here, since the worker checks each enemy itself.
		Game.getGameRoot().gameObjectManager.queue(findEnemyWorker);
	}

	/**
	 * set slow time
	 * @param slowTime
	 */
	public void setSlowTime(long slowTime) {
		this.slowTime = slowTime;
	}
	
	/**
	 * get slow time
	 * @return
	 */
	public long getSlowTime() {
		return slowTime;
	}

	@Override
	public int getBaseCost() {
		return BASE_COST;
	}	

	/**
	 * Unlike the base worker, this one replaces target for every enemy it visits instead of
	 * keeping the first valid one.
	 */
	private class FindEnemyWorker extends EnemyWorker {
		@Override
		public void execute(Enemy obj) {
    		target = obj;

    		// The cast narrows the long slow time, which the upgrades keep between 2000 and 5000
    		// ms.
    		if (targetIsAlive() && targetInRange() && isTargetAttackable())
    			target.modifySpeed(getSpeedModifier(), (int)getSlowTime());
    	}
	}
}
