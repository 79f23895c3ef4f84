package de.melvono.games.nexusdefense.events;

/**
 * This event tells whether the NextButton should be displayed.
 */
public class NextButtonEvent extends Event
{
	/**
	 * False by default, so the button is hidden unless a sender enables it.
	 */
	private boolean enableNextButton = false;
	
	public void enableNextButton(boolean enableNextButton)
	{
		this.enableNextButton = enableNextButton;
	}
	
	public boolean isNextButtonEnabled()
	{
		return enableNextButton;
	}
}
