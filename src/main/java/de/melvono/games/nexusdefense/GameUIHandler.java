/*
 * Keeps a GameUI reference and two messages read from the app's string resources. It registers
 * itself with the game root's event system as a receiver of BuildEvent. onEvent and
 * invalidateMovement have empty bodies here.
 */
package de.melvono.games.nexusdefense;

import android.content.Context;

import de.melvono.games.nexusdefense.events.BuildEvent;
import de.melvono.games.nexusdefense.events.Event;
import de.melvono.games.nexusdefense.events.EventReceiver;

public class GameUIHandler implements EventReceiver {

	private String notEnoughMoney;
	private String invalidPlace;
	
	protected void invalidateMovement(){
	}
	
	private GameUI gameUI;
	
	@Override
	public void onEvent(Event e) {
	}
	
	public GameUIHandler(Context ctx, GameUI gameUI){
		this.gameUI = gameUI;
		notEnoughMoney = ctx.getResources().getString(R.string.game_ui_not_enough_money);
		invalidPlace = ctx.getResources().getString(R.string.game_ui_you_cant_build_here);
		Game.getGameRoot().eventSystem.addEventReceiver(this, BuildEvent.class);
	}
	
}
