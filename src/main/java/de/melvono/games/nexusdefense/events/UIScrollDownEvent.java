/*
 * Event for scrolling the UI down that can carry a callback. executeOnCompletion runs the callback
 * if one was set and otherwise does nothing.
 */
package de.melvono.games.nexusdefense.events;

import de.melvono.games.nexusdefense.buildui.OnCompletion;

public class UIScrollDownEvent extends Event
{
	private OnCompletion onCompletion = null;

	public void setOnCompletion(OnCompletion onCompletion)
	{
		this.onCompletion = onCompletion;
	}

	public void executeOnCompletion()
	{
		if (onCompletion != null) onCompletion.run();
	}

}
