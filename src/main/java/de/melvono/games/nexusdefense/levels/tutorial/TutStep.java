/*
 * Drives one tutorial step across frames. update() shows the main caption and message until the
 * player releases a touch inside the main message box, then shows the task message. Meanwhile
 * isAchieved() checks every success condition and reports completion only after a highlight
 * period. On its first update the step may fire a next-button event and a build-restriction event;
 * once the message is dismissed, or no task message exists, its sprites join the game object
 * manager and the update handler runs once. isAchieved() must be called between updates, because
 * update() reads the flag it stores.
 */
package de.melvono.games.nexusdefense.levels.tutorial;

import android.graphics.Point;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.GameUI;
import de.melvono.games.nexusdefense.events.Event;
import de.melvono.games.nexusdefense.events.NextButtonEvent;
import de.melvono.games.nexusdefense.events.RestrictBuildEvent;
import de.melvono.games.nexusdefense.gameobject.GameObjectManager;
import de.melvono.games.nexusdefense.gl.TouchEvent;

import java.util.ArrayList;

public class TutStep {
	private String mainCaption;
	
	private String mainMessage;
	private String taskMessage = null;
	
	protected ArrayList<SuccessCondition> successConditionList = new ArrayList<SuccessCondition>();
	protected ArrayList<SpriteObject> spriteObjectList   = new ArrayList<SpriteObject>();
		
	/**
	 * Starts true so that a step without a main message counts as already dismissed;
	 * setMainMessage clears it until the player taps the message box.
	 */
	private boolean wasTouched    = true;
	private boolean wasRunOnce    = false;
	
	private GameUI gameUI = Game.getGameRoot().gameUI;
	private OnUpdateHandler onUpdateHandler = null;
	
	private NextButtonEvent     nextButtonEvent     = new NextButtonEvent();
	private RestrictBuildEvent  restrictBuildEvent  = new RestrictBuildEvent();
	
	private boolean sendNextButtonEvent = false;
	
	private boolean wasRunOnceAfterTouch = false;
	private int highlightedTime = 0;
	private boolean isAchieved = false;
	/**
	 * Time, in the units of elapsedTime, that a completed step keeps its task message highlighted
	 * before isAchieved() returns true.
	 */
	private final int HIGHLIGHTED_TIMEOUT = 1000;
	
	/**
	 * Tile positions gathered from build conditions on the first update and sent with the
	 * restriction event.
	 */
	private ArrayList<Point> buildCoordinates = new ArrayList<Point>(); 
	
	public TutStep() {		
	}	
	
	public void setMainMessage(String message) {
		wasTouched = false;
		mainMessage = message;
	}
	
	public String getMainMessage() {
		return mainMessage;
	}
	
	public String getTaskMessage() {		
		return taskMessage;
	}
	
	public void setTaskMessage(String taskMessage) {		
		this.taskMessage = taskMessage;
	}
	
	public void addSuccessCondition(SuccessCondition successCondition) {	
		successConditionList.add(successCondition);
	}
	
	/*
	 * Marks the step as achieved once all conditions hold, but only reports
	 * true after the highlight timeout has elapsed.
	 */
	public boolean isAchieved() {
		// While the main message is still shown, the conditions are not checked and the stored
		// flag keeps its previous value.
		if (wasTouched) {
		
			isAchieved = true;			
			
			// With an empty condition list the flag stays true, so the step completes as soon as
			// it is touched.
			for (SuccessCondition successCondition : successConditionList) {
				if (!successCondition.checkCondition()) {
					isAchieved = false;
				}
			}		
			
			if (highlightedTime >= HIGHLIGHTED_TIMEOUT) {
				return true;
			} else {
				return false;
			}
			
		} else {
			return false;
		}					
	}
	
	public void addSprite(String spriteListName, int frameCount, int animSpeed, int gridX, int gridY) {
		SpriteObject sprite = new SpriteObject(spriteListName, frameCount, animSpeed);
		
		// Places the sprite at the centre of its tile: with a tile width of 32, gridX 3 gives 3*32
		// + 16 = 112.
		sprite.x = (Game.getGameRoot().map.getTileWidth() * (gridX)) + (Game.getGameRoot().map.getTileWidth() / 2);
		sprite.y = (Game.getGameRoot().map.getTileHeight() * (gridY)) + (Game.getGameRoot().map.getTileHeight() / 2);
		
		spriteObjectList.add(sprite);
	}
	
	public void addSprite(String spriteListName, int frameCount, int animSpeed, int gridX, int gridY, GameObjectManager.DrawingLayerType layerType) {
		SpriteObject sprite = new SpriteObject(spriteListName, frameCount, animSpeed);
		
		sprite.x = (Game.getGameRoot().map.getTileWidth() * (gridX)) + (Game.getGameRoot().map.getTileWidth() / 2);
		sprite.y = (Game.getGameRoot().map.getTileHeight() * (gridY)) + (Game.getGameRoot().map.getTileHeight() / 2);
		sprite.setDrawingLayerType(layerType);
		
		spriteObjectList.add(sprite);
	}
	
	public void removeSprites() {
		for (SpriteObject sprite : spriteObjectList) {
			sprite.recycle();
		}
	}
	
	public void onEvent(Event e) {
		for (SuccessCondition successCondition : successConditionList) {
			successCondition.onEvent(e);
		}
	}
	
	public void onTouchEvent(TouchEvent event) {
		for (SuccessCondition successCondition : successConditionList) {
			successCondition.onTouchEvent(event);
		}
		
		// The conditions have already seen the touch; only a release (ACTION_UP) inside the main
		// message rectangle, edges included, dismisses the message.
		if (event.getX() >= gameUI.getMainTutMessageRect().left && event.getX() <= gameUI.getMainTutMessageRect().right) {
			if (event.getY() >= gameUI.getMainTutMessageRect().top && event.getY() <= gameUI.getMainTutMessageRect().bottom) {
				if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
					wasTouched = true;
				}
			}
		}			
	}
	
	private void updateAfterTouched() {
		gameUI.setDrawMainTutMessage(null, null);
		gameUI.setDrawTutMessage(getTaskMessage(), false);
	}
	
	private void updateBeforeTouched() {
		gameUI.setDrawMainTutMessage(getMainCaption(), getMainMessage());
	}
	
	private void updateIsAchieved(long elapsedTime) {
		// highlightedTime is zero only on the first achieved update, so sprites are recycled and
		// the task message highlighted just then.
		if (highlightedTime == 0) {
			removeSprites();
		}
		
		if ((getTaskMessage() != null) && (highlightedTime == 0)) {
			gameUI.setDrawTutMessage(getTaskMessage(), true);
		} else if (getTaskMessage() == null) {
			// Without a task message there is nothing to highlight, so the timer jumps to the
			// timeout and the next isAchieved() call returns true.
			highlightedTime = HIGHLIGHTED_TIMEOUT;
		}
		
		// With a task message and updates of 400, the timer reads 400, 800, 1200, so the third
		// achieved update clears the message.
		highlightedTime += elapsedTime;
		if (highlightedTime >= HIGHLIGHTED_TIMEOUT) {
			gameUI.setDrawTutMessage(null, false);
		}
	}
	
	private void updateRunOnce() {	
		if (sendNextButtonEvent) {
			Game.getGameRoot().eventSystem.fireEvent(nextButtonEvent);
		}
		
		for (SuccessCondition successCondition : successConditionList) 
		{
			// When both kinds are present, all their tiles are collected but the event type ends
			// up as that of the last matching condition in the list.
			if (successCondition instanceof BuildTowerCond) {
				Point point = new Point(((BuildTowerCond)successCondition).getTileX(), ((BuildTowerCond)successCondition).getTileY());
				buildCoordinates.add(point);
				
				restrictBuildEvent.setType(RestrictBuildEvent.RestrictBuildEventType.TOWER); 
			}
			if (successCondition instanceof BuildTrapCond) {
				Point point = new Point(((BuildTrapCond)successCondition).getTileX(), ((BuildTrapCond)successCondition).getTileY());
				buildCoordinates.add(point);
				
				restrictBuildEvent.setType(RestrictBuildEvent.RestrictBuildEventType.TRAP); 
			}
		}
		// No restriction event is sent when the step has no tower or trap condition.
		if (buildCoordinates.size() > 0) {
			restrictBuildEvent.setCoordinates(buildCoordinates);
			restrictBuildEvent.setAllowOnly(null);
			Game.getGameRoot().eventSystem.fireEvent(restrictBuildEvent);
		}
		
		wasRunOnce = true;
	}
	
	private void updateRunOnceAfterTouch() {
		
		// Amounts to "no task message, or touched"; until then this check is retried on every
		// update and the sprites stay off the manager.
		if ((taskMessage == null) || ((taskMessage != null) && wasTouched)) {
			for (SpriteObject sprite : spriteObjectList) {
				Game.getGameRoot().gameObjectManager.put(sprite);
			}		
			
			if (onUpdateHandler != null) {
				onUpdateHandler.onUpdate();
			}
			
			wasRunOnceAfterTouch = true;
		}
	}
	
	public void update(long elapsedTime) {
		
		// The achieved flag read here is the one set by the last isAchieved() call.
		if ((wasTouched()) && (!isAchieved)) {
			updateAfterTouched();
		}
		if ((!wasTouched()) && (!isAchieved)) {
			updateBeforeTouched();
		}		
		if (isAchieved) {
			updateIsAchieved(elapsedTime);
		}		
		if (!wasRunOnce) {
			updateRunOnce();
		}	
		if (!wasRunOnceAfterTouch) {
			updateRunOnceAfterTouch();
		}
	}
	
	public void enableNextButton(boolean enable) {
		nextButtonEvent.enableNextButton(enable);
		// The event is fired only during the step's first update, so this must be called before
		// that update to have any effect.
		sendNextButtonEvent = true;
	}

	public boolean wasTouched() {
		return wasTouched;
	}
	
	public void setOnUpdateHandler(OnUpdateHandler onUpdateHandler) {
		this.onUpdateHandler = onUpdateHandler;
	}
	
	public String getMainCaption() {
		return mainCaption;
	}

	public void setMainCaption(String mainCaption) {
		this.mainCaption = mainCaption;
	}
}
