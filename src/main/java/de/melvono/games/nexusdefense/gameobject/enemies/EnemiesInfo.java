/*
 * A plain mutable record with one integer per enemy type plus enemyTypes. The constructor and
 * clear both reset every field to zero.
 */
package de.melvono.games.nexusdefense.gameobject.enemies;

public class EnemiesInfo
{
	public int dogrobo;
	public int doberman;
	public int zx220;
	public int tp65;
	public int screamer;
	public int boss;

	public int enemyTypes;

	public EnemiesInfo()
	{
		this.dogrobo = 0;
		this.doberman = 0;
		this.zx220 = 0;
		this.tp65 = 0;
		this.screamer = 0;
		this.boss = 0;

		this.enemyTypes = 0;
	}

	public void clear()
	{
		this.dogrobo = 0;
		this.doberman = 0;
		this.zx220 = 0;
		this.tp65 = 0;
		this.screamer = 0;
		this.enemyTypes = 0;
		this.boss = 0;
	}
}
