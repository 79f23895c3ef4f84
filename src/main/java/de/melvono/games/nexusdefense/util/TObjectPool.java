package de.melvono.games.nexusdefense.util;

import java.util.ArrayList;

/**
 * A generic object pool. Well, not quite. Raw memory pools are not possible in Java, therefore
 * this is merely a storage location for pre-allocated objects which implement a
 * no-argument constructor.
 * 
 * Those object pools have one major use : Repeatedly allocating (and deallocating) an object may
 * create severe performance issues that would not be present if he object pool class was used.
 * However, allocating preliminary memory just to be safe may be slower than allocating it
 * when you really need it.
 * 
 * @param <T> the type of the objects in this pool.
 */
public class TObjectPool<T>
{
	private static class ObjectPoolExhaustedException extends RuntimeException
	{
		private static final long serialVersionUID = 192627108307008686L;
	}

	private ArrayList<T> pool;
	private boolean allowGrowing = true;
	private int capacity = 0;
	private Class<? extends T> instanceType;

	/**
	 * Pre-creates size objects through the no-argument constructor. Failed creations are logged
	 * and leave the pool with fewer objects than capacity.
	 */
	public TObjectPool(int size, boolean allowGrowing, Class<? extends T> instanceType)
	{
		pool = new ArrayList<T>(size);
		this.allowGrowing = allowGrowing;
		this.instanceType = instanceType;
		this.capacity = size;
		fill();
	}

	/**
	 * Removes an object from the pool and hands it over.
	 * 
	 * @return an object
	 * 
	 * @throws an ObjectPoolExhaustedException in case the pool does not grow and is empty
	 */
	public T get()
	{
		if (this.pool.size() == 0)
		{
			if (!allowGrowing)
			{
				throw new ObjectPoolExhaustedException();
			}

			// If creation throws here, the pool stays empty and remove(0) throws
			// IndexOutOfBoundsException.
			try
			{
				T obj = instanceType.newInstance();
				this.pool.add(obj);
			}
			catch (Exception ex)
			{

			}
		}
		// Objects are taken from the front, so they are reused in the order they were returned.
		return this.pool.remove(0);
	}

	/**
	 * Returns an object back to pool
	 * 
	 * @param obj the object to be freed again.
	 */
	public void add(T obj)
	{
		// There is no duplicate or size check, so the pool can grow past capacity.
		this.pool.add(obj);
	}

	protected void fill()
	{
		for (int i = 0; i < capacity; i++)
		{
			T obj;
			try
			{

				obj = instanceType.newInstance();
				this.pool.add(obj);
			}
			catch (Exception e)
			{
				DebugLog.d("Exception", e.toString());
			}

		}
	}
	
	/**
	 * @return the initial capacity of this object pool
	 */
	public int capacity(){
		return this.capacity;
	}
}
