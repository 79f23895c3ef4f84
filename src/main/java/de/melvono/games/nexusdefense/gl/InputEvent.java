/*
 * Reusable holder for one input event: feed copies a MotionEvent into the owned TouchEvent, stores
 * its raw action and marks the type as a motion event, overwriting whatever the previous feed
 * stored.
 */
package de.melvono.games.nexusdefense.gl;

import android.view.MotionEvent;

public class InputEvent
{
	public static final int INPUTTYPE_NONE = 0;
	public static final int INPUTTYPE_MOTIONEVENT = 1; 	
	
	private TouchEvent touchEvent = new TouchEvent();
	private int inputType = INPUTTYPE_NONE;
	public int action = -1;
	
	public  void feed(final MotionEvent event) 
	{
		touchEvent.setFromMotionEvent(event);
		action = event.getAction();
		inputType = INPUTTYPE_MOTIONEVENT;
	}
	
	public void setInputType(final int inputType) 
	{
		this.inputType = inputType;
	}
	
	public int getInputType() 
	{
		return inputType;
	}
	
	public TouchEvent getTouchEvent() 
	{
		return touchEvent;
	}
}
