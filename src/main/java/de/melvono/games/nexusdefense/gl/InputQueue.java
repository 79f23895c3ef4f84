/*
 * Fixed-capacity FIFO of input events: put uses add, which throws IllegalStateException once
 * capacity is reached, while process uses poll and returns null when the queue is empty.
 */
package de.melvono.games.nexusdefense.gl;

import java.util.concurrent.ArrayBlockingQueue;

public class InputQueue 
{
	public ArrayBlockingQueue<InputEvent> inputQueue;
	
	public InputQueue(final int capacity) 
	{	
		inputQueue = new ArrayBlockingQueue<InputEvent>(capacity);
	}

	public void put(final InputEvent inputEvent) 
	{
		inputQueue.add(inputEvent);
	}
	
	public InputEvent process()
	{
		return inputQueue.poll();
	}
	
	public int size() 
	{
		return inputQueue.size();
	}
	
	public boolean hasNext() 
	{
		if(inputQueue.isEmpty())
			return false;
		else
			return true;
	}
	
}
