/*
 * Dispatches events to receivers registered per concrete event class. addEventReceiver makes a
 * queue the first time a class is registered and records the class in registeredClasses. fireEvent
 * walks that list and runs the queue whose class equals the event's runtime class exactly.
 * Registering for a superclass such as Event therefore never matches events of its subclasses.
 */
package de.melvono.games.nexusdefense.events;

import de.melvono.games.nexusdefense.util.ListenerQueue;

import java.util.ArrayList;
import java.util.HashMap;

public class EventSystem
{
    private HashMap<Class<? extends Event>, ListenerQueue<EventReceiver>> callbacks = new HashMap<Class<? extends Event>, ListenerQueue<EventReceiver>>();
    /**
     * Classes stay in first-registration order and are never removed, even after their queue
     * empties.
     */
    private ArrayList<Class<? extends Event>> registeredClasses = new ArrayList<Class<? extends Event>>();

    public void fireEvent(Event e)
    {
    	int size = registeredClasses.size();
    	EventReceiver recv;
        for (int i = 0; i < size; i++)
        {
            Class<? extends Event> type = registeredClasses.get(i);
            if (e.getClass() == type) {
            	ListenerQueue<EventReceiver> queue = callbacks.get(type);
            	
                // Rewinds the queue so iteration starts at its first receiver; next returns null
                // once every receiver has been visited.
                queue.reset();
                while( (recv = queue.next()) != null )
                    recv.onEvent(e);
            }
        }
    }

    public void addEventReceiver(EventReceiver receiver, Class<? extends Event> type)
    {
    	ListenerQueue<EventReceiver> queue;

        if (callbacks.containsKey(type))
        	queue = callbacks.get(type);
        else
        {
        	queue = new ListenerQueue<EventReceiver>();
        	registeredClasses.add(type);
        	callbacks.put(type, queue);
        }
        
        queue.add(receiver);
    }

    public void removeEventReceiver(EventReceiver receiver, Class<? extends Event> type)
    {
        // Does nothing for a class that was never registered.
        if (callbacks.containsKey(type))
        	callbacks.get(type).remove(receiver);
    }
}
