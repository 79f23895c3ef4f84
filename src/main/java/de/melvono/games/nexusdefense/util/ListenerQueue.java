package de.melvono.games.nexusdefense.util;

import java.util.ArrayList;

/**
 * A queue for listeners to events
 */
public class ListenerQueue<T> {

	
	private int index = 0;
	private ArrayList<T> list = new ArrayList<T>();

	/**
	 * Adds a listener to the queue.
	 * 
	 * @param a
	 *            the listener to add
	 */
	public void add(T a) {
		// Duplicates are ignored, so each listener is held at most once.
		if (!list.contains(a)) {
			list.add(a);
		}
	}

	/**
	 * The first element in the queue
	 * @return first element
	 */
	public T first() {
		return list.get(0);
	}

	/**
	 * The last element in the queue
	 * @return last element
	 */
	public T last() {
		return list.get(list.size() - 1);
	}
	
	/**
	 * The current size of the queue
	 * @return queue's size
	 */
	public int size(){
		return list.size();
	}
	
	/**
	 * Updating the queue will start at the first element
	 */
	public void reset(){
		this.index = 0;
	}
	
	/**
	 * Returns the next element in the queue. Null elements are removed
	 * from the queue and skipped. Should preferable be called by way of:
	 * 
	 * <code>for(int i = 0; i < queue.size(); i++)</code>
	 * 
	 * @return the next queue element.
	 */
	public T next(){
		// Null entries are removed and the call recurses, so the index lands on the next element.
		// Returns null once the end is passed.
		T listener = null;
		
		if(this.index < this.list.size()){
			if((listener = this.list.get(index)) == null){
				this.list.remove(this.index);
				return this.next();
			}
				
			index = index+1;
		}
		
		
		
		return listener;
	}
	
	/**
	 * Removes a listener from the queue
	 * @param a the listener to remove
	 */
	public void remove(T a){
		this.list.remove(a);
	}
	
	/**
	 * Sets the index to the ListenerQueue's size
	 */
	public void stop(){
		// After this, next() returns null until reset is called.
		this.index = this.list.size();
		
	}
}
