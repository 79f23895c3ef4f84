/*
 * Base for placeable towers and traps: it stores base damage, fire rate and range, and derives the
 * effective values when they are read, first applying the high-ground bonus to damage, then the
 * factors of an assigned SupportTower. createNewInstance maps each TowerTrapType to its concrete
 * subclass. Firing is paced by a Timer that setFireRate creates on its first call; each tick sets
 * fireReady. Attackable enemy types are flags indexed by enemy type ordinal, checked against the
 * inherited target.
 */
package de.melvono.games.nexusdefense.gameobject;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.buildui.upgradeparams.UpgradeParams;
import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;
import de.melvono.games.nexusdefense.gameobject.tower.FlameTower;
import de.melvono.games.nexusdefense.gameobject.tower.GattlingTower;
import de.melvono.games.nexusdefense.gameobject.tower.GrenadeTower;
import de.melvono.games.nexusdefense.gameobject.tower.LaserTower;
import de.melvono.games.nexusdefense.gameobject.tower.RocketTower;
import de.melvono.games.nexusdefense.gameobject.tower.SupportTower;
import de.melvono.games.nexusdefense.gameobject.traps.MineTrap;
import de.melvono.games.nexusdefense.gameobject.traps.PoisonTrap;
import de.melvono.games.nexusdefense.gameobject.traps.SlowdownTrap;
import de.melvono.games.nexusdefense.grid.Grid;
import de.melvono.games.nexusdefense.util.OnTimerTickListener;
import de.melvono.games.nexusdefense.util.Timer;

/**
 * @brief: PlaceableGameObject is the base class for all gameobjects that
 *         can be placed on the battlefield, either a trap or a tower
 * 
 */
public abstract class PlaceableGameObject extends DrawableGameObject
{
	public enum TowerTrapType {GRENADE_TOWER, LASER_TOWER, ROCKET_TOWER, GATTLING_TOWER, FLAME_TOWER, SUPPORT_TOWER, MINE_TRAP, POISON_TRAP, SLOWDOWN_TRAP};

	// stores damage multiplication rate if tower is on highground
	public static final float HIGHGROUND_DAMAGE_BONUS = 1.3f;
	/**
	 * A fireRate equal to this value marks permanent fire, so updateFireRate and getFireRate skip
	 * the support factor for it.
	 */
	public static final int PERMANENT_FIRE_MODE = 50;

	public int damageRate;
	public int fireRate;
	public int fireRange;
	
	protected TowerTrapType type;
	protected UpgradeParams upgradeParameter = new UpgradeParams();
	
	/**
	 * One flag per enemy type, all false at first, so a placeable attacks no type until
	 * addAttackable is called.
	 */
	protected boolean[] attackable = new boolean[Enemy.EnemyType.values().length];
	/**
	 * Stays null until setFireRate runs; until then updateFireRate changes nothing.
	 */
	protected Timer fireTimer = null;

	protected boolean fireReady = true;

	protected Grid grid;
	protected boolean onHighGround = false;
	
	private SupportTower supportingTower = null;
	
	private boolean wasAlreadyNextWave = false;
	
	public PlaceableGameObject()
	{
		super();
		
		grid = Game.getGameRoot().grid;
	}
	
	public UpgradeParams getUpgradeParameter()
	{
		return upgradeParameter;
	}

	public abstract int getBaseCost();
	
	public TowerTrapType getType()
	{
		return type;
	}
	
	public void setType(TowerTrapType type)
	{
		this.type = type;
	}
	
	public boolean wasAlreadyNextWave()
	{
		return wasAlreadyNextWave;
	}

	public void setAlreadyNextWave()
	{
		this.wasAlreadyNextWave = true;
	}
	
	public Boolean usesPermanentFireMode()
	{
		return (fireRate == PERMANENT_FIRE_MODE)? true : false;
	}
	
	/**
	 * @brief: Creates an instance of either a tower or a trap, depending on the given type
	 * @param type
	 * @return newly created gameobject
	 */
	public static PlaceableGameObject createNewInstance(TowerTrapType type)
	{
		PlaceableGameObject toCreate = null;
		
		// Every enum constant has a case, so the result is non-null for any non-null type; a null
		// type throws NullPointerException at the switch.
		switch(type)
		{
			case GRENADE_TOWER:
				toCreate = new GrenadeTower();
				break;
			case LASER_TOWER:
				toCreate = new LaserTower();
				break;
			case ROCKET_TOWER:
				toCreate = new RocketTower();
				break;
			case GATTLING_TOWER:
				toCreate = new GattlingTower();
				break;
			case FLAME_TOWER:
				toCreate = new FlameTower();
				break;
			case SUPPORT_TOWER:
				toCreate = new SupportTower();
				break;
			case MINE_TRAP:
				toCreate = new MineTrap();
				break;
			case POISON_TRAP:
				toCreate = new PoisonTrap();
				break;
			case SLOWDOWN_TRAP:
				toCreate = new SlowdownTrap();
				break;
		}
		
		return toCreate;
	}
	
	public void addAttackable(Enemy.EnemyType enemyType)
	{
		attackable[enemyType.ordinal()] = true;
	}
	
	public void removeAttackable(Enemy.EnemyType enemyType)
	{
		attackable[enemyType.ordinal()] = false;
	}
	
	public boolean isTargetAttackable()
	{
		// Reads the current target's type, so a target must be set before this is called.
		return attackable[target.getType().ordinal()];
	}
	
	public void setFireRate(int fireRate)
	{
		this.fireRate = fireRate;
		// An existing timer is reused and only its interval changes. The raw fireRate is set here
		// without the support factor; updateFireRate applies that factor.
		if(fireTimer != null)
		{
			fireTimer.setInterval(fireRate);
		}
		else
		{
			fireTimer = new Timer(fireRate, 
				new OnTimerTickListener()
				{
					@Override
					public void onTimerTick(Timer t)
					{
						fireReady = true;
					}
				});
		}
	}
	
	public void updateFireRate()
	{
		if(fireRate != PERMANENT_FIRE_MODE && fireTimer != null)
		{
			if(supportingTower != null)
			{
				// Example: a fireRate of 1000 with a factor of 0.8 gives an interval of 800; the
				// cast truncates any fraction.
				fireTimer.setInterval((int)(fireRate * supportingTower.getFireRateFactor()));
			}
			else
			{
				fireTimer.setInterval(fireRate);
			}
		}
	}

	public int getFireRate()
	{
		return (supportingTower != null && fireRate != PERMANENT_FIRE_MODE)?(int)(fireRate * supportingTower.getFireRateFactor()):fireRate;
	}
	
	public void setFireRange(int fireRange)
	{
		this.fireRange = fireRange;
	}
	
	public int getFireRange()
	{
		// Unlike getFireRate, the range is scaled even in permanent fire mode; for example, 100
		// with a factor of 1.2 gives 120.
		return (supportingTower != null)?(int)(fireRange * supportingTower.getRangeFactor()):fireRange;
	}
	
	public int getDamageRate()
	{
		int currentDamageRate = damageRate;
		if(onHighGround)
		{
			// Example: a damageRate of 100 on high ground gives 130, and a support damage factor
			// of 1.5 then gives 195. Each cast truncates.
			currentDamageRate = (int)(damageRate * HIGHGROUND_DAMAGE_BONUS);
		}
		
		if(supportingTower != null)
		{
			currentDamageRate = (int)(currentDamageRate * supportingTower.getDamageFactor());
		}
		
		return currentDamageRate;
	}
	
	public void setDamageRate(int damageRate)
	{
		this.damageRate = damageRate;
	}

	public int getTileX()
	{
		// Integer division gives the tile index: x = 70 with a tile width of 32 is tile 2.
		return this.x / this.grid.getTileWidth();
	}
	
	public int getTileY()
	{
		return this.y / this.grid.getTileHeight();
	}

	public void setOnHighGround() 
	{
		// One-way flag; nothing here clears it.
		this.onHighGround = true;
	}
	
	public void setSupportingTower(SupportTower supportingTower)
	{
		// The getters use the new tower at once, but the fire timer keeps its old interval until
		// updateFireRate is called.
		this.supportingTower = supportingTower;
	}
	
	public SupportTower getSupportingTower()
	{
		return this.supportingTower;
	}
}
