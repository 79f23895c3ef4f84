package de.melvono.games.nexusdefense.gameobject;

/**
 * A Listener which can be attached to a <code>GameObject</code> for triggering registered classes on an event.
 */
public interface GameObjectListener {
	/**
	 * Will be called when an event will occur. If the listener will be created for a common <code>GameObject</code>, some information about this reporting event can be stored in <code>eventType</code>
	 * 
	 * @param sender
	 *            the sender of this call.
	 * @param eventType
	 *            the type of this event
	 */
	public void onEvent(GameObject sender, int eventType);
}
