/*
 * Base for tutorial levels: a linear level that walks through a list of steps filled by subclasses
 * and forwards game events and touches to the current step. The constructor subscribes to wave,
 * scroll, build, sell and upgrade events and registers for touches, so both reach onEvent and
 * onTouchEvent. Each updateScript, once onStart has run, refreshes the current step's caption,
 * updates it and advances when it is achieved.
 */
package de.melvono.games.nexusdefense.levels.tutorial;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.GameUI;
import de.melvono.games.nexusdefense.events.BuildEvent;
import de.melvono.games.nexusdefense.events.Event;
import de.melvono.games.nexusdefense.events.EventReceiver;
import de.melvono.games.nexusdefense.events.NextWaveEvent;
import de.melvono.games.nexusdefense.events.SellEvent;
import de.melvono.games.nexusdefense.events.UIScrollDownEvent;
import de.melvono.games.nexusdefense.events.UIScrollUpEvent;
import de.melvono.games.nexusdefense.events.UpgradeEvent;
import de.melvono.games.nexusdefense.events.WaveEndEvent;
import de.melvono.games.nexusdefense.gl.TouchEvent;
import de.melvono.games.nexusdefense.levels.LinearLevel;
import de.melvono.games.nexusdefense.util.OnTouchEventReceiver;

import java.util.ArrayList;

public abstract class AbstractTutorial extends LinearLevel implements EventReceiver, OnTouchEventReceiver {

	/**
	 * Subclasses must add at least one step before any event, touch or started update arrives,
	 * since each of those indexes this list with currentTutStep.
	 */
	protected ArrayList<TutStep> tutStepList = new ArrayList<TutStep>();
	private int currentTutStep;
	private GameUI gameUI = Game.getGameRoot().gameUI;
	private boolean gameStarted = false;

	public AbstractTutorial() {
		super();
		Game.getGameRoot().eventSystem.addEventReceiver(this, WaveEndEvent.class);
		Game.getGameRoot().eventSystem.addEventReceiver(this, NextWaveEvent.class);
		Game.getGameRoot().eventSystem.addEventReceiver(this, UIScrollDownEvent.class);
		Game.getGameRoot().eventSystem.addEventReceiver(this, UIScrollUpEvent.class);
		Game.getGameRoot().eventSystem.addEventReceiver(this, BuildEvent.class);
		Game.getGameRoot().eventSystem.addEventReceiver(this, SellEvent.class);
		Game.getGameRoot().eventSystem.addEventReceiver(this, UpgradeEvent.class);
		currentTutStep = 0;

		Game.getGameRoot().registerOnTouchEventReceiver(this);
	}

	@Override
	public void updateScript(long elapsed) {
		super.updateScript(elapsed);
		if (gameStarted) {
			// The counter is zero-based, so with five steps the third reads "Tutorial message 2/5"
			// and the last reads 4/5.
			tutStepList.get(currentTutStep).setMainCaption("Tutorial message " + currentTutStep + "/" + tutStepList.size());
			tutStepList.get(currentTutStep).update(elapsed);
			// Steps advance at most one per update, and only after onStart has set gameStarted. The
			// last step stays current once achieved.
			if (tutStepList.get(currentTutStep).isAchieved() && currentTutStep < tutStepList.size() - 1) {
				currentTutStep++;
			}
		}
	}

	@Override
	protected void onStart() {
		// The flag is raised before the level's own start logic runs.
		gameStarted = true;
		super.onStart();
	}

	@Override
	public void onEvent(Event e) {
		super.onEvent(e);
		// The level handles the event first, then only the current step sees it; earlier and later
		// steps never receive it.
		tutStepList.get(currentTutStep).onEvent(e);
	}

	@Override
	public void onTouchEvent(TouchEvent event) {
		tutStepList.get(currentTutStep).onTouchEvent(event);
	}
}
