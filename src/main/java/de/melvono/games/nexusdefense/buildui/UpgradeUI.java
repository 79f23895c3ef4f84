/*
 * Shows a pop-up with up to four upgrade buttons and a range circle around a tapped tower or base,
 * and applies the upgrade whose button is released. Touch handling selects the target: a down on a
 * grid object or base saves the camera viewport, and a later up without scrolling stores the
 * object, places the menu rect, fills the buttons through refreshControls and calls show. While
 * the menu is visible, update makes the target blink and sets which buttons take touches. It hides
 * the menu once no visible grid object or base remains at the stored tile. A RestrictUpgradeEvent
 * limits the allowed tile and buttons for the tutorial.
 */
package de.melvono.games.nexusdefense.buildui;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.buildui.upgradeparams.SellItem;
import de.melvono.games.nexusdefense.buildui.upgradeparams.UpgradeItem;
import de.melvono.games.nexusdefense.buildui.upgradeparams.UpgradeParams;
import de.melvono.games.nexusdefense.events.Event;
import de.melvono.games.nexusdefense.events.EventReceiver;
import de.melvono.games.nexusdefense.events.RestrictUpgradeEvent;
import de.melvono.games.nexusdefense.gameobject.DrawableGameObject;
import de.melvono.games.nexusdefense.gameobject.PlaceableGameObject;
import de.melvono.games.nexusdefense.gameobject.base.BaseFactory;
import de.melvono.games.nexusdefense.gl.GLCamera;
import de.melvono.games.nexusdefense.gl.GLConfig;
import de.melvono.games.nexusdefense.gl.GLFont;
import de.melvono.games.nexusdefense.gl.GLSystem;
import de.melvono.games.nexusdefense.gl.TouchEvent;
import de.melvono.games.nexusdefense.util.Circle;
import de.melvono.games.nexusdefense.util.OnTouchEventReceiver;

/**
 * Menu with the upgrade options of a tapped tower or base.
 *
 */
public class UpgradeUI implements EventReceiver {
	/**
	 * Count of button/description/price slots; the four touch handlers, wasButtonTouched, the base
	 * branch of updateIcons and the 2x2 loop in refreshControls all assume exactly four.
	 */
	public final static int AMOUNT_BOXES = 4;
	
	private static final int ICON_DISTANCE = 100;
	
	private GLFont tinyFont;
	/**
	 * Shared grey used for disabled buttons, for the press blink and as the alternate color of the
	 * blinking target.
	 */
	private int boxColorNotAvailable;
	
	private View viewUpgradeMenu;
	private Rect rectUpgradeMenu;
	
	private Button[] buttonUpgradeBox;
	private Text[] textPrice;
	private Text[] textDescr;
	
	/**
	 * Target whose upgrades are shown; assigned on ACTION_UP before show, and dereferenced by
	 * update, updateTower and the ACTION_DOWN branch while the menu is visible.
	 */
	private PlaceableGameObject placeableGameObject;
	private UICircle circleRange;
	private GLCamera cam;
	private Circle circleMath;
	
	/**
	 * Tile-aligned world position of the tapped spot; update looks up the grid object and base
	 * here every frame.
	 */
	private int x;
	private int y;
	
	/**
	 * Viewport offset saved at the last ACTION_DOWN on an object or base, compared by wasScrolled.
	 */
	private int downCamTop;
	private int downCamLeft;
	
	/** Used with tut only */
	private int allowUpgradeX;
	/** Used with tut only */
	private int allowUpgradeY;
	/** Used with tut only. If true, its possible to select the health HUD item */
	private boolean allowHealthItem; 
	
	/**
	 * Milliseconds between color toggles of the selected target.
	 */
	private static final int TOWER_BLINK_TIME = 200;
	private int blinkTowerTimeMs;
	
	public UpgradeUI(){
		tinyFont = Game.getGameRoot().gameResources.getTinyFont();
		boxColorNotAvailable = Color.argb(135, 135, 135, 135);
		
		cam = GLSystem.getCamera();
		
		rectUpgradeMenu = new Rect();
		
		buttonUpgradeBox = new Button[AMOUNT_BOXES];
		textPrice = new Text[AMOUNT_BOXES];
		textDescr = new Text[AMOUNT_BOXES];
		
		circleRange = new UICircle(0, 0);
		circleMath = new Circle();
		
		blinkTowerTimeMs = 0;
		Game.getGameRoot().eventSystem.addEventReceiver(this, RestrictUpgradeEvent.class);
		
		// A null rect becomes an empty one until a target is chosen; setDrawFixed must precede the
		// add calls because add copies drawFixed into each control.
		viewUpgradeMenu = new View(null);
		viewUpgradeMenu.setVisibility(false);
		viewUpgradeMenu.setDrawFixed(false);
		
		// Added first and not foreground, so it is drawn under the buttons and buttons get touches
		// before it.
		circleRange.setColor(Color.argb(128, 0, 90, 0));
		circleRange.setForeground(false);
		circleRange.scalePosition(true);
		viewUpgradeMenu.add(circleRange);
		
		// -1 in either coordinate means no tutorial restriction.
		allowUpgradeX = -1; allowUpgradeY = -1; // Disabled
		
		for(int i=0; i < AMOUNT_BOXES; i++){
			buttonUpgradeBox[i] = new Button(0,0);
			buttonUpgradeBox[i].scalePosition(true);
			buttonUpgradeBox[i].setDisabledColor(boxColorNotAvailable);
			viewUpgradeMenu.add(buttonUpgradeBox[i]);
			
			textDescr[i] = new Text(0,0);
			textDescr[i].scalePosition(true);
			viewUpgradeMenu.add(textDescr[i]);
			
			textPrice[i] = new Text(0,0);
			textPrice[i].scalePosition(true);
			viewUpgradeMenu.add(textPrice[i]);
		}
		
		// Each handler applies the upgrade at its own index, blinks the button and re-runs
		// refreshControls so icons, prices and visibility match the new state.
		buttonUpgradeBox[0].setOnTouchEvent(new OnTouchEventReceiver(){
			@Override
			public void onTouchEvent(TouchEvent e) {				
				restrictUpgradesTutorial();
				placeableGameObject.getUpgradeParameter().applyUpgrade(0);
				buttonUpgradeBox[0].setColorBlinking(boxColorNotAvailable, 100);
				refreshControls();
			}},
		MotionEvent.ACTION_UP);
		
		buttonUpgradeBox[1].setOnTouchEvent(new OnTouchEventReceiver(){
			@Override
			public void onTouchEvent(TouchEvent e) {
				restrictUpgradesTutorial();
				placeableGameObject.getUpgradeParameter().applyUpgrade(1);
				buttonUpgradeBox[1].setColorBlinking(boxColorNotAvailable, 100);
				refreshControls();
			}},
		MotionEvent.ACTION_UP);
		
		buttonUpgradeBox[2].setOnTouchEvent(new OnTouchEventReceiver(){
			@Override
			public void onTouchEvent(TouchEvent e) {
				restrictUpgradesTutorial();
				placeableGameObject.getUpgradeParameter().applyUpgrade(2);
				buttonUpgradeBox[2].setColorBlinking(boxColorNotAvailable, 100);
				refreshControls();
			}},
		MotionEvent.ACTION_UP);
		
		buttonUpgradeBox[3].setOnTouchEvent(new OnTouchEventReceiver(){
			@Override
			public void onTouchEvent(TouchEvent e) {
				restrictUpgradesTutorial();
				placeableGameObject.getUpgradeParameter().applyUpgrade(3);
				buttonUpgradeBox[3].setColorBlinking(boxColorNotAvailable, 100);
				refreshControls();
			}},
		MotionEvent.ACTION_UP);
	}
	
	/**
	 * If the tutorial restricts upgrades to a tile, moves the allowed tile to 0,0
	 * once an upgrade was applied
	 */
	private void restrictUpgradesTutorial(){
		// With a restriction active, the allowed tile moves to 0,0 after any upgrade, so
		// updateIcons then locks buttons for objects on other tiles until a new
		// RestrictUpgradeEvent arrives.
		if(allowUpgradeX == -1 || allowUpgradeY == -1)
			return;
		allowUpgradeX = 0; allowUpgradeY = 0;
	}
	
	public boolean isShown(){
		return viewUpgradeMenu.getVisibility();
	}
	
	public void show(int x, int y){
		this.x = x; this.y = y;
		for(int i = 0; i < AMOUNT_BOXES; i++)
			buttonUpgradeBox[i].setColorBlinking(Color.WHITE, 0);		
		viewUpgradeMenu.setVisibility(true);
	}
	
	public void update(long elapsedTime){
		if(viewUpgradeMenu.getVisibility()){
			// && binds tighter than ||, so either a visible grid object or a visible base at x,y
			// keeps the menu open.
			if(Game.getGameRoot().grid.getGameObject(x, y) != null && ((DrawableGameObject) Game.getGameRoot().grid.getGameObject(x, y)).isVisible() ||
			   BaseFactory.getInstance().getBase(x, y) != null && BaseFactory.getInstance().getBase(x, y).isVisible()){
				// The logic is necessary for the tut, because hud items are faded in.
				// The logic disables the hud item if the object with the hud is not visible
				updateTower(elapsedTime);
				updateIcons(elapsedTime);
				viewUpgradeMenu.update(elapsedTime);
			}else{
				viewUpgradeMenu.setVisibility(false);
			}
		}
	}
	
	private void updateTower(long elapsedTime){
		// At any speed other than 1 the elapsed time is halved, so a toggle takes 400 ms of
		// elapsed time instead of 200.
		if(Game.getGameRoot().getGameSpeed() != 1)
			elapsedTime /= 2;
		
		// Once the counter reaches 200 the color flips between white and grey and the counter
		// restarts at 0.
		if(blinkTowerTimeMs >= TOWER_BLINK_TIME){
			if(placeableGameObject.getColor() == Color.WHITE)
				placeableGameObject.setColor(boxColorNotAvailable);
			else
				placeableGameObject.setColor(Color.WHITE);
			
			blinkTowerTimeMs = 0;
		}else{
			blinkTowerTimeMs += elapsedTime;
		}
	}
	
	private void updateIcons(long elapsedTime){
		if(allowUpgradeX != -1 && allowUpgradeY != -1){
			PlaceableGameObject obj = ((PlaceableGameObject)Game.getGameRoot().grid.getGameObject(x, y));
			if(obj != null){
				// On the allowed tile a tower's buttons follow each item's enabled state, except
				// slot 3, which stays locked; on any other tile every non-null slot is locked.
				if(obj.getTileX() == allowUpgradeX && obj.getTileY() == allowUpgradeY){
					for(int i = 0; i < AMOUNT_BOXES; i++){
						UpgradeItem item = placeableGameObject.getUpgradeParameter().upgradeItem[i];
						if(item != null){
							buttonUpgradeBox[i].enableTouchEvents(item.isEnabled());
						}
					}
					buttonUpgradeBox[3].enableTouchEvents(false);
				}else{
					for(int i = 0; i < AMOUNT_BOXES; i++){
						UpgradeItem item = placeableGameObject.getUpgradeParameter().upgradeItem[i];
						if(item != null)
							buttonUpgradeBox[i].enableTouchEvents(false);
					}
				}
				// Returning skips the default loop below, which would re-enable items.
				return;
			}
			// Reached only when no grid object is at x,y; allowHealthItem chooses whether slot 0
			// or slot 3 is the one unlocked on the base.
			obj = BaseFactory.getInstance().getBase(x,y);
			if(obj != null){
				if(obj.getTileX() == allowUpgradeX && obj.getTileY() == allowUpgradeY){
					if(allowHealthItem){
						buttonUpgradeBox[0].enableTouchEvents(true);
						buttonUpgradeBox[3].enableTouchEvents(false);
					}else{
						buttonUpgradeBox[0].enableTouchEvents(false);
						buttonUpgradeBox[3].enableTouchEvents(true);
					}
				}else{
					buttonUpgradeBox[0].enableTouchEvents(false);
					buttonUpgradeBox[1].enableTouchEvents(false);
					buttonUpgradeBox[2].enableTouchEvents(false);
					buttonUpgradeBox[3].enableTouchEvents(false);
				}
				return;
			}
		}
		// Default without a restriction: a slot takes touches only when its item is enabled; null
		// slots are left as they are, since refreshControls hides them.
		for(int i = 0; i < AMOUNT_BOXES; i++){
			UpgradeItem item = placeableGameObject.getUpgradeParameter().upgradeItem[i];
			if(item != null){
				buttonUpgradeBox[i].enableTouchEvents(item.isEnabled());
			}
		}
	}
	
	public void draw(){
		viewUpgradeMenu.draw();
	}
	
	/**
	 * Checks if the camera was scrolled since the last touch down
	 */
	private boolean wasScrolled(){
		// Any change of the viewport's left or top since the saved down counts as a scroll, so a
		// drag does not open a menu.
		if(downCamLeft != cam.getViewport().left || downCamTop != cam.getViewport().top)
			return true;
		return false;
	}
	
	public Boolean onTouchEvent(TouchEvent e) {
		// Visible buttons consume touches first; only unhandled events reach selection logic.
		if(viewUpgradeMenu.onTouchEvent(e)){
			return true;
		}
		int eX = e.getDipX(); int eY = e.getDipY();
		// Adds the viewport offset to turn screen dips into world coordinates.
		eX += cam.getViewport().left; eY += cam.getViewport().top;
			
		switch(e.getAction()){
		case MotionEvent.ACTION_DOWN:
			// While open, a down inside the base, the range circle or a button keeps the menu; any
			// other down resets the target to white, ending its blink, hides the menu and consumes
			// the event.
			if(viewUpgradeMenu.getVisibility()){
				circleMath.setX(placeableGameObject.x);
				circleMath.setY(placeableGameObject.y);
				circleMath.setRadius(placeableGameObject.getFireRange());
	
				if(BaseFactory.getInstance().isWithinBase(eX,eY) && !wasScrolled())
					return true;
				else if( circleMath.contains(eX, eY) || wasButtonTouched(e)){
					return true;
				}else{
					placeableGameObject.setColor(Color.WHITE);
					viewUpgradeMenu.setVisibility(false);
					return true;
				}
			}else{
				// Saves the viewport only when the down hits something selectable, which is what
				// wasScrolled later compares against.
				if(Game.getGameRoot().grid.getGameObject(eX, eY) != null || BaseFactory.getInstance().isWithinBase(eX,eY)){
					downCamLeft = cam.getViewport().left;
					downCamTop = cam.getViewport().top;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if(!viewUpgradeMenu.getVisibility()){
				// A grid object takes priority over a base at the same point.
				if(Game.getGameRoot().grid.getGameObject(eX, eY) != null && !wasScrolled()){
					placeableGameObject = (PlaceableGameObject) Game.getGameRoot().grid.getGameObject(eX, eY);
					
					int alignedX = Game.getGameRoot().grid.getGameObject(eX, eY).x;
					int alignedY = Game.getGameRoot().grid.getGameObject(eX, eY).y;
					
					// Converted to screen coordinates to test the 80 dip margins.
					int x = alignedX - cam.getViewport().left; // position on the screen
					int y = alignedY - cam.getViewport().top;
					
					// keep the menu within the screen
					int w = GLConfig.getInstance().getViewportWidth();
					int h = GLConfig.getInstance().getViewportHeight();
					int rectViewSz = 80;
					
					// Example with h = 480: screen y 430 gives 430 + 80 >= 480, so y becomes 400 +
					// top; screen y 50 gives 50 - 80 <= 0, so y becomes 80 + top.
					if(y + rectViewSz >= h){
						// dont overlap the bottom
						y = (h-rectViewSz) + cam.getViewport().top;
					}else if(y - rectViewSz <= 0){
						y = rectViewSz + cam.getViewport().top;
					}else{
						// ok use original y value
						y = alignedY;
					}
					
					if(x + rectViewSz >= w){
						// dont overlap RHS
						x = (w-rectViewSz) + cam.getViewport().left;
					}else if(x - rectViewSz <= 0){
						x = rectViewSz + cam.getViewport().left;
					}else{
						// ok use original x value
						x = alignedX;
					}
					
					rectUpgradeMenu.left = x;
					rectUpgradeMenu.top = y;					
					viewUpgradeMenu.setInterface(rectUpgradeMenu);
					refreshControls();
					// show receives the aligned tap position, not the clamped menu position, so
					// update checks the object's real tile.
					show(Game.getGameRoot().grid.alignXWithoutCam(eX), Game.getGameRoot().grid.alignYWithoutCam(eY));
					return true;
				}else if(BaseFactory.getInstance().isWithinBase(eX,eY) && !wasScrolled()){
					placeableGameObject = BaseFactory.getInstance().getBase(eX,eY);
					
					// A base menu is placed at the base position with no clamping.
					rectUpgradeMenu.left = placeableGameObject.x;
					rectUpgradeMenu.top = placeableGameObject.y;				
					viewUpgradeMenu.setInterface(rectUpgradeMenu);
					refreshControls();
					show(Game.getGameRoot().grid.alignXWithoutCam(eX), Game.getGameRoot().grid.alignYWithoutCam(eY));
					return true;
					
				}
			}
			break;
		}
		return false;
	}

	private Boolean wasButtonTouched(TouchEvent e) {
		
		if(buttonUpgradeBox[0].wasTouchedOnControl(e) 
		|| 	buttonUpgradeBox[1].wasTouchedOnControl(e) 
		|| 	buttonUpgradeBox[2].wasTouchedOnControl(e) 
		|| 	buttonUpgradeBox[3].wasTouchedOnControl(e))
			return true;
		return false;
	}
			
	private void refreshControls(){
		if(placeableGameObject != null){
			UpgradeParams uParams = placeableGameObject.getUpgradeParameter();
			circleRange.setRadius(placeableGameObject.getFireRange());
	
			// All boxes are laid out with the width of this one sprite; iconSize is half of it, so
			// each button is shifted by half an icon to center on its offset.
			int iconW = Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_upgrade").getWidth();
			
			int currentBox = 0;
			int iconSize = iconW / 2;
			int boxOffsetX = ICON_DISTANCE / 2;
			// Offsets start at half the spacing: in row 0, box 0 sits at x = -50 - iconSize, then
			// boxOffsetX becomes -50, so box 1 sits at 50 - iconSize.
			int boxOffsetY = ICON_DISTANCE / 2;
			// boxes are laid out in a 2x2 grid around the object
			for(int y = 0; y < 2; y++){
				for(int x = 0; x < 2; x++){
					UpgradeItem uItem = uParams.upgradeItem[currentBox];
					// Hidden slots still advance the index and the offset, so each index keeps a
					// fixed corner of the grid.
					if( uItem == null || !uItem.isVisible() ){
						buttonUpgradeBox[currentBox].setVisibility(false);
						textDescr[currentBox].setVisibility(false);
						textPrice[currentBox].setVisibility(false);
						currentBox++;
						boxOffsetX -= ICON_DISTANCE;
						continue;
					}
					buttonUpgradeBox[currentBox].setX(-boxOffsetX - iconSize);
					buttonUpgradeBox[currentBox].setY(-boxOffsetY - iconSize);
					buttonUpgradeBox[currentBox].setBackground(uItem.getIcon());
					
					// scale factors cancels each other out
					int textWidth = (int) (tinyFont.measureText(uItem.getText()) / GLConfig.getInstance().getScaleFactor());
					// Centers the description over the icon: button x plus (iconW - textWidth) /
					// 2.
					textDescr[currentBox].setX(-boxOffsetX - iconSize + (iconW - textWidth) / 2);
					textDescr[currentBox].setY(-boxOffsetY - 5);
					textDescr[currentBox].setFont(tinyFont);
					textDescr[currentBox].setText(uItem.getText()); 
										
					// The price starts at the icon's horizontal center.
					textPrice[currentBox].setX(buttonUpgradeBox[currentBox].getX() + iconSize);
					textPrice[currentBox].setY( -boxOffsetY + 10);
					textPrice[currentBox].setFont(tinyFont);
					// Sell items show their price as a percentage; all others as a dollar amount.
					if(uItem instanceof SellItem)
						textPrice[currentBox].setText(Integer.toString(uItem.getPrice()) + "%");
					else
						textPrice[currentBox].setText("$"+Integer.toString(uItem.getPrice()));
					buttonUpgradeBox[currentBox].setVisibility(true);
					textDescr[currentBox].setVisibility(true);
					textPrice[currentBox].setVisibility(true);
					
					currentBox++;
					boxOffsetX -= ICON_DISTANCE;
				}
				// Resets the column offset and moves down one row for slots 2 and 3.
				boxOffsetX = ICON_DISTANCE / 2;
				boxOffsetY -= ICON_DISTANCE;
			}
		}
	}
	
	@Override
	public void onEvent(Event e) {
		// The tile and the health flag are kept until the next event; after an upgrade,
		// restrictUpgradesTutorial replaces the tile with 0,0.
		if(e instanceof RestrictUpgradeEvent){
			allowUpgradeX = ((RestrictUpgradeEvent)e).getTileX();
			allowUpgradeY = ((RestrictUpgradeEvent)e).getTileY();			
			allowHealthItem = ((RestrictUpgradeEvent)e).allowHealthItem();
		}
	}
}
