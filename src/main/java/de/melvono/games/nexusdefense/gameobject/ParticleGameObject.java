package de.melvono.games.nexusdefense.gameobject;

import de.melvono.games.nexusdefense.util.TObjectPool;

/**
 * @brief: Special GameObject implementation to get used as leightweight smoke,
 *         explosion particles. Notifies its onDead listener when its time to
 *         live has run out.
 * 
 */
public class ParticleGameObject extends FadingGameObject
{
	public static TObjectPool<ParticleGameObject> PARTICLE_POOL = new TObjectPool<ParticleGameObject>(16, true, ParticleGameObject.class);

	public static ParticleGameObject getFromPool()
	{
		return PARTICLE_POOL.get();
	}

	public static void returnToPool(ParticleGameObject object)
	{
		// Reset happens before the object goes back, so getFromPool() hands out a reset instance.
		object.reset();
		PARTICLE_POOL.add(object);
	}
	
	private GameObjectListener onDeadListener;
	/**
	 * Counted in the same units as elapsedTime.
	 */
	private int timeToLive = -1;
	
	@Override
	public void update(long elapsedTime) 
	{
		super.update(elapsedTime);
		// -1 means no limit and is not counted down. Any other value calls the listener on each
		// update once it is below 0, e.g. 500 with steps of 16 first fires on the 32nd update at -12.
		if(timeToLive != -1)
		{
			timeToLive -= elapsedTime;
			if(timeToLive < 0 && onDeadListener != null)
			{
				onDeadListener.onEvent(this, 0);
			}
		}
	}
	
	public void setTimeToLive(int timeToLive)
	{
		this.timeToLive = timeToLive;
	}

	public int getTimeToLive()
	{
		return timeToLive;
	}
	
	public void setOnDeadListener(GameObjectListener listener)
	{
		this.onDeadListener = listener;
	}
}
