package de.melvono.games.nexusdefense.util;

import de.melvono.games.nexusdefense.gl.TouchEvent;

/**
 * Callback for objects that handle a TouchEvent passed to them.
 */
public interface OnTouchEventReceiver {
	
	/**
	 * When called, the OnTouchEventReceiver is able
	 * to act on the TouchEvent received.
	 * 
	 * @param event the TouchEvent
	 */
	public void onTouchEvent(TouchEvent event);
}
