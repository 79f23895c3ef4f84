package de.melvono.games.nexusdefense.gl;

import android.view.MotionEvent;

import de.melvono.games.nexusdefense.util.ListenerQueue;
import de.melvono.games.nexusdefense.util.OnTouchEventReceiver;

/**
 * A copy of one touch, read on the update thread after Android has recycled the MotionEvent.
 * x and y are screen pixels; the dip values are divided by the current scale factor.
 */
public class TouchEvent
{
	private int action;
	private float x, y;
	private ListenerQueue<OnTouchEventReceiver> queue;

	public void setFromMotionEvent(MotionEvent event)
	{
		action = event.getActionMasked();
		x = event.getX();
		y = event.getY();
	}

	public void setQueue(ListenerQueue<OnTouchEventReceiver> queue)
	{
		this.queue = queue;
	}

	public int getAction()
	{
		return action;
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	public int getDipX()
	{
		return (int) (x / GLConfig.getInstance().getScaleFactor());
	}

	public int getDipY()
	{
		return (int) (y / GLConfig.getInstance().getScaleFactor());
	}
}
