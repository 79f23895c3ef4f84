/*
 * Keeps per-wave game statistics in static arrays, indexed by the level's current wave number.
 * Build, sell and base counters go to wave+1, while kills, leaks, income, lives, money and time go
 * to the wave index itself. reset seeds index 0 with the GameParams starting values and clears the
 * rest, and saveLast stores the player's final values at lastStage+1, which the getLast methods
 * read back.
 */
package de.melvono.games.nexusdefense;

public class StatCollector {

	/**
	 * Any index outside 0 to 201 is ignored: each access catches ArrayIndexOutOfBoundsException
	 * and does nothing, so that stat is lost.
	 */
	private static final int maxstages = 202;

	private static int[] timeMs = new int[maxstages];
	private static int lastStage = 0;
	
	private static int[] unitsLeaked = new int[maxstages];
	private static int[] unitsKilled = new int[maxstages];
	private static int[] towerBuilt = new int[maxstages];
	private static int[] towerSold = new int[maxstages];
	private static int[] bases = new int[maxstages];// basen insgesamt, nicht einzelbasen
	private static int[] income = new int[maxstages];
	private static int[] health = new int[maxstages];
	private static int[] money = new int[maxstages];
	
	public static void increaseTowerBuilt()
	{
		try
		{
			// Counted one slot ahead: a tower built during wave 3 increments index 4.
			towerBuilt[Game.getGameRoot().level.getWaveNumber()+1]++;
		}
		catch (final ArrayIndexOutOfBoundsException e) {}
	}
	/**
	 * Getters return the arrays themselves, not copies, so later updates show through and a
	 * caller's writes change the statistics.
	 */
	public static int[] getTowerBuilt()
	{
		return towerBuilt;
	}
	
	public static void increaseTowerSold()
	{
		try
		{
			towerSold[Game.getGameRoot().level.getWaveNumber()+1]++;
		}
		catch (final ArrayIndexOutOfBoundsException e) {}
	}
	public static int[] getTowerSold()
	{
		return towerSold;
	}
	public static void increaseBasesConquered()
	{
		try
		{
			bases[Game.getGameRoot().level.getWaveNumber()+1]++;
		}
		catch (final ArrayIndexOutOfBoundsException e) {}
	}
	public static int[] getBasesConquered()
	{
		return bases;
	}
	
	public static void increaseUnitsLeaked()
	{
		try
		{
			// Counted at the wave index itself, one slot lower than the build, sell and base
			// counters.
			unitsLeaked[Game.getGameRoot().level.getWaveNumber()]++;
		}
		catch (final ArrayIndexOutOfBoundsException e) {}
	}
	public static int[] getUnitsLeaked()
	{
		return unitsLeaked;
	}
	
	public static void increaseUnitsKilled()
	{
		try
		{
			unitsKilled[Game.getGameRoot().level.getWaveNumber()]++;
		}
		catch (final ArrayIndexOutOfBoundsException e) {}
	}
	public static int[] getUnitsKilled()
	{
		return unitsKilled;
	}
	
	public static void setIncome(int income)
	{
		try
		{
			// Overwrites, so the last value set during a wave is the one kept.
			StatCollector.income[Game.getGameRoot().level.getWaveNumber()] = income;
		}
		catch (final ArrayIndexOutOfBoundsException e) {}
	}
	public static int[] getIncome()
	{
		return income;
	}
	
	public static void setHealth(int health)
	{
		try
		{
			StatCollector.health[Game.getGameRoot().level.getWaveNumber()] = health;
		}
		catch (final ArrayIndexOutOfBoundsException e) {}
	}
	public static int[] getHealth()
	{
		return health;
	}
	
	public static void setMoney(int money)
	{
		try
		{
			StatCollector.money[Game.getGameRoot().level.getWaveNumber()] = money;
		}
		catch (final ArrayIndexOutOfBoundsException e) {}
	}
	public static int[] getMoney()
	{
		return money;
	}
	
	public static void setTime(int timeMs)
	{
		try
		{
			StatCollector.timeMs[Game.getGameRoot().level.getWaveNumber()] = timeMs;
		}
		catch (final ArrayIndexOutOfBoundsException e) {}
	}
	public static int[] getTime()
	{
		return timeMs;
	}
	
	public static void setLastStage(int lastStage)
	{
		StatCollector.lastStage = lastStage;
	}
	public static int getLastStage()
	{
		return lastStage;
	}
	
	/**
	 * Reads the slot saveLast wrote; gives 0 when lastStage+1 is out of range or nothing was
	 * stored there.
	 */
	public static int getLastMoney()
	{
		int ret = 0;
		try
		{
			ret = money[lastStage+1];
		}
		catch (final ArrayIndexOutOfBoundsException e) {}
		return ret;
	}
	public static int getLastHealth()
	{
		int ret = 0;
		try
		{
			ret = health[lastStage+1];
		}
		catch (final ArrayIndexOutOfBoundsException e) {}
		return ret;
	}
	
	public static int getLastIncome()
	{
		int ret = 0;
		try
		{
			ret = income[lastStage+1];
		}
		catch (final ArrayIndexOutOfBoundsException e) {}
		return ret;
	}
	
	/**
	 * Index 0 gets the starting income, lives and money from GameParams; the loop then clears
	 * indices 1 through 200.
	 */
	public static void reset()
	{
		timeMs[0] = 0;
		
		unitsLeaked[0] = 0;
		unitsKilled[0] = 0;
		towerBuilt[0] = 0;
		towerSold[0] = 0;
		bases[0] = 0;// basen insgesamt, nicht einzelbasen
		income[0] = GameParams.getInstance().getStartingIncome();
		health[0] = GameParams.getInstance().getStartingLifes();
		money[0] = GameParams.getInstance().getStartingMoney();
		
		for (int i=1; i<maxstages-1; i++)
		{
			timeMs[i] = 0;
			
			unitsLeaked[i] = 0;
			unitsKilled[i] = 0;
			towerBuilt[i] = 0;
			towerSold[i] = 0;
			bases[i] = 0;// basen insgesamt, nicht einzelbasen
			income[i] = 0;
			health[i] = 0;
			money[i] = 0;
		}
	}
	
	/**
	 * Stores current income, lives and money one past lastStage, for example index 11 when
	 * lastStage is 10, so setLastStage must come first.
	 */
	public static void saveLast()
	{
		try
		{
			income[lastStage+1] = Game.getGameRoot().player.getIncome();
			health[lastStage+1] = Game.getGameRoot().player.getLifes();
			money[lastStage+1] = Game.getGameRoot().player.getMoney();
		}
		catch (final ArrayIndexOutOfBoundsException e) {}
	}
	
}
