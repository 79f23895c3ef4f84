package de.melvono.games.nexusdefense.gameobject.enemies;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.levels.AbstractLevel;
import de.melvono.games.nexusdefense.util.TObjectPool;

/**
 * A factory class that creates unit objects from pool.
 * 
 */
public class EnemyFactory {

	/**
	 * One pool per enemy class, sized by init() from the level's enemy counts. Each pool is null
	 * until init() runs.
	 */
	public static TObjectPool<Boss> Boss_POOL;

	public static TObjectPool<Doberman> Doberman_POOL;

	public static TObjectPool<Dogrobo> Dogrobo_POOL;

	public static EnemiesInfo enemiesInfo = new EnemiesInfo();

	public static TObjectPool<Screamer> Screamer_POOL;

	public static TObjectPool<TP65> TP65_POOL;

	public static TObjectPool<Zx220> Zx220_POOL;

	/**
	 * Replaces all six pools with new ones, so objects held by earlier pools are not carried over.
	 */
	public static void init(AbstractLevel level) {
		level.collectAllEnemiesInfo(enemiesInfo);
		Dogrobo_POOL = new TObjectPool<Dogrobo>(enemiesInfo.dogrobo, false, Dogrobo.class);
		Doberman_POOL = new TObjectPool<Doberman>(enemiesInfo.doberman, false, Doberman.class);
		TP65_POOL = new TObjectPool<TP65>(enemiesInfo.tp65, false, TP65.class);
		Zx220_POOL = new TObjectPool<Zx220>(enemiesInfo.zx220, false, Zx220.class);
		Screamer_POOL = new TObjectPool<Screamer>(enemiesInfo.screamer, false, Screamer.class);
		Boss_POOL = new TObjectPool<Boss>(enemiesInfo.boss, false, Boss.class);
	}

	/**
	 * Returns a new or is in the pool stored enemy
	 * 
	 * @return Dogrobo type of enemy
	 */
	public static Dogrobo createDogrobo() {
		Dogrobo e;
		// Any exception from the pool, including the NullPointerException before init(), rebuilds
		// every pool from the current level and retries once. A second failure propagates to the
		// caller.
		try {
			e = Dogrobo_POOL.get();
		} catch (Exception ex) {
			init(Game.getGameRoot().level);
			e = Dogrobo_POOL.get();
		}
		return e;
	}

	/**
	 * Returns a new or is in the pool stored enemy
	 * 
	 * @return enemy Doberman
	 */
	public static Doberman createDoberman() {
		Doberman e;
		try {
			e = Doberman_POOL.get();
		} catch (Exception ex) {
			init(Game.getGameRoot().level);
			e = Doberman_POOL.get();
		}
		return e;
	}

	/**
	 * Returns a new or is in the pool stored enemy
	 * 
	 * @return enemy TP65
	 */
	public static TP65 createTP65() {
		TP65 e;
		try {
			e = TP65_POOL.get();
		} catch (Exception ex) {
			init(Game.getGameRoot().level);
			e = TP65_POOL.get();
		}
		return e;
	}

	/**
	 * Returns a new or is in the pool stored enemy
	 * 
	 * @return enemy ZX220
	 */
	public static Zx220 createZx220() {
		Zx220 e;
		try {
			e = Zx220_POOL.get();
		} catch (Exception ex) {
			init(Game.getGameRoot().level);
			e = Zx220_POOL.get();
		}
		return e;
	}

	/**
	 * Returns a new or is in the pool stored enemy
	 * 
	 * @return enemy Screamer
	 */
	public static Screamer createScreamer() {
		Screamer e;
		try {
			e = Screamer_POOL.get();
		} catch (Exception ex) {
			init(Game.getGameRoot().level);
			e = Screamer_POOL.get();
		}
		return e;
	}

	/**
	 * Returns a new or is in the pool stored enemy
	 * 
	 * @return Boss type of enemy
	 */
	public static Boss createBoss() {
		Boss e;
		try {
			e = Boss_POOL.get();
		} catch (Exception ex) {
			init(Game.getGameRoot().level);
			e = Boss_POOL.get();
		}
		return e;
	}
}
