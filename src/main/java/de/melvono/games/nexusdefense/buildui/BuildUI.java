package de.melvono.games.nexusdefense.buildui;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.StatCollector;
import de.melvono.games.nexusdefense.events.BuildEvent;
import de.melvono.games.nexusdefense.events.BuildEvent.BuildEventType;
import de.melvono.games.nexusdefense.events.Event;
import de.melvono.games.nexusdefense.events.EventReceiver;
import de.melvono.games.nexusdefense.events.NextButtonEvent;
import de.melvono.games.nexusdefense.events.NextWaveEvent;
import de.melvono.games.nexusdefense.events.PathRefreshEvent;
import de.melvono.games.nexusdefense.events.RestrictBuildEvent;
import de.melvono.games.nexusdefense.events.RestrictBuildEvent.RestrictBuildEventType;
import de.melvono.games.nexusdefense.events.UIEvent;
import de.melvono.games.nexusdefense.events.UIScrollDownEvent;
import de.melvono.games.nexusdefense.events.UIScrollUpEvent;
import de.melvono.games.nexusdefense.events.WaveEndEvent;
import de.melvono.games.nexusdefense.gameobject.PlaceableGameObject;
import de.melvono.games.nexusdefense.gameobject.PlaceableGameObject.TowerTrapType;
import de.melvono.games.nexusdefense.gameobject.tower.FlameTower;
import de.melvono.games.nexusdefense.gameobject.tower.GattlingTower;
import de.melvono.games.nexusdefense.gameobject.tower.GrenadeTower;
import de.melvono.games.nexusdefense.gameobject.tower.LaserTower;
import de.melvono.games.nexusdefense.gameobject.tower.RocketTower;
import de.melvono.games.nexusdefense.gameobject.tower.SupportTower;
import de.melvono.games.nexusdefense.gameobject.tower.Tower;
import de.melvono.games.nexusdefense.gameobject.traps.Trap;
import de.melvono.games.nexusdefense.gl.GLCamera;
import de.melvono.games.nexusdefense.gl.GLCanvas;
import de.melvono.games.nexusdefense.gl.GLConfig;
import de.melvono.games.nexusdefense.gl.GLFixedSpriteCollection;
import de.melvono.games.nexusdefense.gl.GLFont;
import de.melvono.games.nexusdefense.gl.GLSystem;
import de.melvono.games.nexusdefense.gl.TouchEvent;
import de.melvono.games.nexusdefense.tilemap.Entity;
import de.melvono.games.nexusdefense.util.OnTimerTickListener;
import de.melvono.games.nexusdefense.util.OnTouchEventReceiver;
import de.melvono.games.nexusdefense.util.Timer;
import de.melvono.games.nexusdefense.util.Timer2;

import java.util.ArrayList;

/**
 * The In-Game UI when player wants to build an object, this will show the different objects he
 * can build.
 * </p>
 * The class also handles the scrolling and the click-build mode
 */
public class BuildUI implements OnTouchEventReceiver, EventReceiver {

	/** Indicates which type of building the user is currently deploying */
	private TowerTrapType buildingToDeploy;

	private UIEvent uiEvent = new UIEvent();
	private NextWaveEvent nextWaveEvent = new NextWaveEvent();
	private BuildEvent buildEvent = new BuildEvent();
	private UIScrollUpEvent uiScrollUpEvent = new UIScrollUpEvent();
	private UIScrollDownEvent uiScrollDownEvent = new UIScrollDownEvent();
	private boolean buttonFlash = false;

	/** Scale factor of the display */
	private float scaleF = GLConfig.getInstance().getScaleFactor();

	/** Temporary tower placeholder */
	private PlaceableGameObject buildObject = null;

	private View viewControls;
	private View viewTower;
	private View viewTrap;
	private View viewFree;

	private Bar barDamage;
	private Bar barRange;
	private Bar barFireRate;
	private Bar barClickMenu;
	private Bar barTitle;

	private GLFixedSpriteCollection spriteAtlasSupport;
	private GLFixedSpriteCollection spriteAtlasGattling;
	private GLFixedSpriteCollection spriteAtlasRocket;
	private GLFixedSpriteCollection spriteAtlasGrenade;
	private GLFixedSpriteCollection spriteAtlasLaser;
	private GLFixedSpriteCollection spriteAtlasFlame;
	private Button buttonSupport;
	private Button buttonGattling;
	private Button buttonRocket;
	private Button buttonGrenade;
	private Button buttonLaser;
	private Button buttonFlame;
	private Button buttonForward;
	private Button buttonNextWave;

	private Text textGrenade;
	private Text textLaser;
	private Text textRocket;
	private Text textHighGround;
	private Text textGattling;
	private Text textSupport;
	private Text textFlame;

	/**
	 * In this area, objects can be build. The area is scrolled up and down.
	 */
	private Rect rectBuild;
	/**
	 * Area at the bottom of the screen occupied by the click menu.
	 */
	private Rect rectClickMenu;
	/**
	 * This part of the screen is "free", meaning no Button lies on it and only the textHighGround.
	 */
	private Rect rectFree;

	private Timer scrollTimer;
	private int scrollFactor, scrollEndCoord;

	private final int SPACE_MENUITEM = 10;

	/** A Semitransparent color of grey */
	private int darkColor = Color.argb(128, 128, 128, 128);

	// The last coordinates where we built a building in case the building was build via click
	// build mode and the path needs to be refreshed which will then build the tower
	private int lastBuildX, lastBuildY;

	// Contains the cost for each tower (gets set when user has chosen a tower to deploy)
	private int buildingCost;

	private UpgradeUI upgradeMenu = new UpgradeUI();

	private Timer2 flashTimer = new Timer2();

	// A list of coordinates where a deploy of a tower is possible.
	// this list gets set in RestrictBuildEvents.
	// If this list is empty, no restriction is set.
	private ArrayList<Point> allowCoordinates = new ArrayList<Point>();
	// The restriction type. Building on the allowed coordinates is only possible if it matches
	// the current deploy type
	private RestrictBuildEventType allowType;
	// If this is set, only the given tower can be deployed
	private TowerTrapType allowOnly = null;
	// The current type of deploy type
	private RestrictBuildEventType currentType;
	// The current Control that is "held"
	private Control currentControl;

	private GLFont font = Game.getGameRoot().gameResources.getTinyFont();

	/** In this mode, the user can click anywhere in the map to build a tower */
	private boolean inClickBuildMode = false;
	/** reference to the camera */
	protected GLCamera cam = GLSystem.getCamera();
	/** a float array containing start and end coords for all lines that need to be drawn */
	private float linesArray[] = new float[512];
	private int linesArrayAmount = 0;
	/** a saved camera viewport to see if the user moved the map */
	private Rect savedCamBuildMode = new Rect();
	/** The touch x and y coordinate of the user before drawing the items */
	private int savedClickModeX, savedClickModeY;
	/** a circle used in the game to determine which Grid the user is currently touching */
	private UICircle circleClickMode = new UICircle(0, 0);

	/**
	 * Creates the In-Game UI when player wants to build an object, this will show the different
	 * objects he can build.
	 */
	public BuildUI() {
		init();
	}

	/**
	 * Restrictions are reset first. createControls must run before addContent and
	 * addOnTouchListener, because both use the buttons it creates.
	 */
	private void init() {
		allowCoordinates.clear();
		allowOnly = null;

		spriteAtlasSupport = Game.getGameRoot().gameResources.getSpriteCollectionByName("supporttower_normal");
		spriteAtlasGrenade = Game.getGameRoot().gameResources.getSpriteCollectionByName("grenadetower_normal");
		spriteAtlasLaser = Game.getGameRoot().gameResources.getSpriteCollectionByName("lasertower_normal");
		spriteAtlasRocket = Game.getGameRoot().gameResources.getSpriteCollectionByName("rockettower_normal");
		spriteAtlasGattling = Game.getGameRoot().gameResources.getSpriteCollectionByName("gattlingtower_normal");
		spriteAtlasFlame = Game.getGameRoot().gameResources.getSpriteCollectionByName("flametower_normal");

		rectBuild = new Rect();
		rectBuild.left = SPACE_MENUITEM;
		// The build rect spans one button height at the bottom of the viewport. It is inset by
		// SPACE_MENUITEM on the left, while the click menu starts at 0.
		rectBuild.top = GLConfig.getInstance().getViewportHeight()
				- Game.getGameRoot().gameResources.getSpriteByName("button_gattlingtower").getHeight();
		rectBuild.right = GLConfig.getInstance().getViewportWidth();
		rectBuild.bottom = GLConfig.getInstance().getViewportHeight();
		
		rectClickMenu = new Rect();
		rectClickMenu.left = 0;
		rectClickMenu.top = GLConfig.getInstance().getViewportHeight()
				- Game.getGameRoot().gameResources.getSpriteByName("button_gattlingtower").getHeight();
		rectClickMenu.right = GLConfig.getInstance().getViewportWidth();
		rectClickMenu.bottom = GLConfig.getInstance().getViewportHeight();
		
		rectFree = new Rect();
		// rectFree starts as a copy of the click menu area, not as a shared reference.
		rectFree.set(rectClickMenu);

		viewTower = new View(rectBuild);
		viewTower.setVisibility(true);
		viewTrap = new View(rectBuild);
		viewTrap.setVisibility(false);
		viewControls = new View(null);
		viewControls.setVisibility(true);
		viewFree = new View(rectFree);
		viewFree.setVisibility(true);
		

		createControls();
		addContent();
		addOnTouchListener();

		Game.getGameRoot().eventSystem.addEventReceiver(this, PathRefreshEvent.class);
		Game.getGameRoot().eventSystem.addEventReceiver(this, WaveEndEvent.class);
		Game.getGameRoot().eventSystem.addEventReceiver(this, UIScrollDownEvent.class);
		Game.getGameRoot().eventSystem.addEventReceiver(this, UIScrollUpEvent.class);
		Game.getGameRoot().eventSystem.addEventReceiver(this, NextButtonEvent.class);
		Game.getGameRoot().eventSystem.addEventReceiver(this, RestrictBuildEvent.class);

		// This is the shared blink clock for the fast-forward and next-wave buttons.
		flashTimer.start(500, -1);

		// Each 33-unit tick moves rectBuild by scrollFactor * 10 until scrollEndCoord is reached.
		scrollTimer = new Timer(33, new OnTimerTickListener() {

			@Override
			public void onTimerTick(Timer t) {
				if (scrollFactor < 0) {
					// Scrolling up stops once the next 10-unit step would reach or pass the
					// target, and then snaps to it. For example, with top at 480 and the target at
					// 400, the menu steps 470, 460 … 410, and the next tick lands exactly on 400.
					if (rectBuild.top + (scrollFactor * 10) <= scrollEndCoord) {
						scrollTimer.stop();
						rectBuild.top = scrollEndCoord;
						// This completes on the event instance stored by the last onEvent call, so
						// the callback of the most recently fired scroll-up runs.
						uiScrollUpEvent.executeOnCompletion();
					}
				} else {
					// Scrolling down checks the current top, not the next step. The menu may
					// therefore move one step past the target before the following tick snaps it
					// back.
					if (rectBuild.top >= scrollEndCoord) {
						scrollTimer.stop();
						rectBuild.top = scrollEndCoord;
						uiScrollDownEvent.executeOnCompletion();
					}
				}
				// The offset is applied only while the timer still runs, so the tick that stopped
				// and snapped does not move the rect again.
				if (scrollTimer.isStarted()) {
					rectBuild.offset(0, (scrollFactor * 10));
				}
				// This runs on every tick, including the final one, so the tower view's touch and
				// draw area follows the scrolled rect.
				viewTower.setInterface(rectBuild);
			}
		});

		// createControls disables this button, so it is switched back on only after everything is
		// set up.
		buttonNextWave.enableTouchEvents(true);
	}

	/**
	 * Sends the Rect of this UI to the event system
	 */
	public void sendMenuShown() {
		// Nothing is sent before init has created rectBuild.
		if (rectBuild != null) {
			uiEvent.setMenuRect(rectBuild);
			uiEvent.setMenuShown(true);
			Game.getGameRoot().eventSystem.fireEvent(uiEvent);
		}
	}

	/**
	 * Sets the type of building the user is deploying.
	 * 
	 * @param buildingToDeploy
	 */
	private void setDeployBuilding(TowerTrapType buildingToDeploy) {
		this.buildingToDeploy = buildingToDeploy;
	}

	/**
	 * Returns the type of building the user is deploying.
	 */
	private TowerTrapType getDeployBuilding() {
		return buildingToDeploy;
	}

	public void update(long elapsedTime) {
		updateFastForward();
		updateNextWave();
		updateMoney();
		updateHighGround();

		viewTower.update(elapsedTime);
		viewControls.update(elapsedTime);
		viewFree.update(elapsedTime);
		upgradeMenu.update(elapsedTime);

		scrollTimer.update(elapsedTime);

		// The timer gets elapsed time divided by game speed, so the flashing does not speed up
		// with fast-forward. At speed 2.0, 40 elapsed feeds 20.
		if (flashTimer.update((long) (elapsedTime / Game.getGameRoot().getGameSpeed())))
			buttonFlash = !buttonFlash;

		// The button positions are recomputed every frame from display width over screen scale
		// factor, not from the viewport width used in createControls.
		int viewPortWidth = (int) (GLConfig.getInstance().getDisplayWidth() / GLConfig.getInstance().getScreenScaleFactor());

		buttonForward.x = viewPortWidth - Game.getGameRoot().gameResources.getSpriteByName("button_faster").getWidth();
		buttonNextWave.x = viewPortWidth - Game.getGameRoot().gameResources.getSpriteByName("button_nextwave").getWidth();

		buttonNextWave.y = Game.getGameRoot().gameResources.getSpriteByName("button_nextwave").getHeight() + 10;

		if (inClickBuildMode)
			updateClickBuildMode(elapsedTime);
	}

	/**
	 * Updates the click-build mode if selected.
	 * Will update the circle position
	 * @param elapsedTime The current elapsed time since the last update
	 */
	private void updateClickBuildMode(long elapsedTime) {
		// The circle is only updated while the camera viewport is unchanged since the touch
		if (savedCamBuildMode.equals(cam.getViewport())) {
			// Set position where the user touched previously
			circleClickMode.setX(savedClickModeX);
			circleClickMode.setY(savedClickModeY);
			circleClickMode.setDrawFixed(false);
			circleClickMode.scalePosition(true);

			// Use the radius of the held draggable
			circleClickMode.setRadius(currentControl.getDraggable().getRadius());
			// Set color based on our buildable grid
			if (Game.getGameRoot().grid.isBuildable(savedClickModeX, savedClickModeY)
					&& !Game.getGameRoot().gameObjectManager.isGameObjectAt(savedClickModeX, savedClickModeY)) {
				circleClickMode.setColor(Color.argb(128, 0, 90, 0));
			} else {
				circleClickMode.setColor(Color.argb(128, 90, 0, 0));
			}
			circleClickMode.update(elapsedTime);
		}
	}

	private boolean isBuildAllowed(int x, int y) {
		if (allowCoordinates.size() != 0) {
			// Pixel coordinates become tile indices by integer division. x = 100 with a tile width
			// of 32 gives tile 3. An empty list means there is no restriction. A matching tile
			// still fails unless allowType equals the type of the held control.
			int tileX = x / Game.getGameRoot().map.getTileWidth();
			int tileY = y / Game.getGameRoot().map.getTileHeight();
			for (int i = 0; i < allowCoordinates.size(); i++) {
				if (allowCoordinates.get(i).x == tileX && allowCoordinates.get(i).y == tileY
						&& allowType == currentType)
					return true;
			}
			return false;
		} else
			return true;
	}

	private void addBuilding(TouchEvent event) {
		buildObject = null;
		if (inClickBuildMode) {
			Game.getGameRoot().map.enableScrolling(true);
			// Only build if the camera has not moved since the touch
			if (!savedCamBuildMode.equals(cam.getViewport()))
				return;
			// We got the coordinates of the touch event...
			// we still need to correctly align it with the grid
			lastBuildX = Game.getGameRoot().grid.alignXWithoutCam(event.getDipX() + cam.getViewport().left);
			lastBuildY = Game.getGameRoot().grid.alignYWithoutCam(event.getDipY() + cam.getViewport().top);
			// Aligns the sprite normally as in our manual draw mode
			lastBuildX += Math.round(currentControl.getDraggable().getDeltaX());
			lastBuildY += Math.round(currentControl.getDraggable().getDeltaY());
		} else {
			lastBuildX = currentControl.getDraggable().getX();
			lastBuildY = currentControl.getDraggable().getY();
		}
		// We first make the area visible again and perform a build action if we can actually build
		// in this area...
		Game.getGameRoot().eventSystem.fireEvent(uiScrollUpEvent);

		// Grid needs to be buildable, no gameobject present or moving there and the restrictions
		// must allow a build on this grid.
		if (Game.getGameRoot().grid.isBuildable(lastBuildX, lastBuildY)
				&& !Game.getGameRoot().gameObjectManager.isGameObjectAt(lastBuildX, lastBuildY)
				&& !Game.getGameRoot().gameObjectManager.isGameObjectMovingTo(lastBuildX, lastBuildY)
				&& isBuildAllowed(lastBuildX, lastBuildY)) {
			// Now build the object with center point from touch-coordinates
			buildObject = PlaceableGameObject.createNewInstance(getDeployBuilding());
			// buildingCost comes from the object's base cost, not from the prices shown on the
			// buttons.
			buildingCost = buildObject.getBaseCost();

			if (buildObject != null) {
				buildObject.x = lastBuildX;
				buildObject.y = lastBuildY;
			}

			// Whatever map object lies on the target tile is removed before placing.
			Game.getGameRoot().map.getMapObjectLayer().removeMapObject(buildObject.getTileX(), buildObject.getTileY(),
					Game.getGameRoot().map);

			// Towers are not paid for or placed here. buildTower does that on a PathRefreshEvent,
			// using buildObject, buildingCost and lastBuildX/Y. Those must stay unchanged until
			// that event arrives.
			if (buildObject instanceof Tower) {
				// Just fire the event, the tower gets placed once the path was refreshed
				buildEvent.setPlaceableGameObject(buildObject);
				buildEvent.setType(BuildEventType.TOWER);
				Game.getGameRoot().eventSystem.fireEvent(buildEvent);

				// Now let's see if we are standing on high ground
				if (Game.getGameRoot().map.getEntities().hasEntity(buildObject.getTileX(), buildObject.getTileY(), Entity.HIGHGROUND))
					buildObject.setOnHighGround();
			} else if (buildObject instanceof Trap) {
				// Traps are placed right away
				Game.getGameRoot().player.spentMoney(buildingCost);
				Game.getGameRoot().grid.placeGameObject(lastBuildX, lastBuildY, buildObject);
				Game.getGameRoot().gameObjectManager.put(buildObject);
				buildEvent.setPlaceableGameObject(buildObject);
				buildEvent.setType(BuildEventType.TRAP);
				Game.getGameRoot().eventSystem.fireEvent(buildEvent);
			}
		} else if (inClickBuildMode) {
			// We couldn't build anything, reset click mode
			enableClickBuildMode(false);
		}

		currentControl.hideDraggable();
	}

	/**
	 * The high-ground hint is shown only while a tower draggable is visible on a tile marked
	 * HIGHGROUND.
	 */
	private void updateHighGround() {
		if (currentControl != null && currentControl.getDraggable().getVisibility()
				&& currentType == RestrictBuildEventType.TOWER) {
			int tileX = currentControl.getDraggable().getX() / Game.getGameRoot().grid.getTileWidth();
			int tileY = currentControl.getDraggable().getY() / Game.getGameRoot().grid.getTileHeight();
			textHighGround.setVisibility(Game.getGameRoot().map.getEntities().hasEntity(tileX, tileY, Entity.HIGHGROUND));
		} else
			textHighGround.setVisibility(false);
	}

	private void createControls() {
		int x = 0;
		// The bar height is the font height in dips, so the bar text fits one line.
		int y = (int) (this.font.getFullHeight() / this.scaleF);
		int damageWidth = 75;
		int rangeWidth = 75;
		int fireRateWidth = 75;
		// Seven button widths with 10-unit gaps, without the trailing gap. A 64-wide button gives
		// 74 * 7 - 10 = 508.
		int width = (Game.getGameRoot().gameResources.getSpriteByName("button_gattlingtower").getWidth() + SPACE_MENUITEM)
				* 7 - SPACE_MENUITEM;

		int buttonWidth = Game.getGameRoot().gameResources.getSpriteByName("button_gattlingtower").getWidth();
		int buttonHeight = Game.getGameRoot().gameResources.getSpriteByName("button_gattlingtower").getHeight();

		barClickMenu = new Bar(0, 0);
		barClickMenu.setFillColor(Color.DKGRAY);
		barClickMenu.setLineColor(Color.BLACK);
		barClickMenu.setFillFactor(1.0f);
		barClickMenu.setWidth(width);
		barClickMenu.setHeight(rectClickMenu.height());

		barTitle = new Bar(0, -4);
		barTitle.setFillColor(Color.GRAY);
		barTitle.setLineColor(Color.BLACK);
		barTitle.setFillFactor(1.0f);
		barTitle.setHeight(y);
		barTitle.setWidth(width);

		barDamage = new Bar(x, y);
		barDamage.setFillColor(Color.GRAY);
		barDamage.setLineColor(Color.BLACK);
		barDamage.setText("Damage");
		barDamage.setHeight(y);
		barDamage.setWidth(damageWidth);
		x += barDamage.getWidth() + 20;

		barFireRate = new Bar(x, y);
		barFireRate.setFillColor(Color.GRAY);
		barFireRate.setLineColor(Color.BLACK);
		barFireRate.setText("Fire rate");
		barFireRate.setHeight(y);
		barFireRate.setWidth(fireRateWidth);
		x += barFireRate.getWidth() + 20;

		barRange = new Bar(x, y);
		barRange.setFillColor(Color.GRAY);
		barRange.setLineColor(Color.BLACK);
		barRange.setHeight(y);
		barRange.setWidth(rangeWidth);
		barRange.setText("Range");

		// The label sits in viewFree, the area with no buttons.
		textHighGround = new Text(10, 20);
		textHighGround.setText("Highground tower (30% more damage)");
		textHighGround.setVisibility(false);

		// The x set here is only the start; update repositions it every frame.
		buttonForward = new Button(GLConfig.getInstance().getViewportWidth()
				- Game.getGameRoot().gameResources.getSpriteByName("button_faster").getWidth(), 0);
		buttonForward.setBackground(Game.getGameRoot().gameResources.getSpriteByName("button_faster"));
		buttonForward.setTouchBackground(null);

		buttonNextWave = new Button(GLConfig.getInstance().getViewportWidth()
				-  Game.getGameRoot().gameResources.getSpriteByName("button_nextwave").getWidth(),
				Game.getGameRoot().gameResources.getSpriteByName("button_nextwave").getHeight() +10);
		buttonNextWave.setBackground(Game.getGameRoot().gameResources.getSpriteByName("button_nextwave"));
		buttonNextWave.setTouchBackground(null);
		buttonNextWave.setDisabledColor(darkColor);
		buttonNextWave.enableTouchEvents(false);

		buttonGattling = new Button(0, 0);
		buttonGattling.setBackground(Game.getGameRoot().gameResources
				.getSpriteByName("button_gattlingtower"));
		buttonGattling.setTouchBackground(Game.getGameRoot().gameResources
				.getSpriteByName("button_gattlingtower_sel"));
		// The draggable shows the tower's fire range and is shifted by its sprite offsets.
		buttonGattling.setDraggable(spriteAtlasGattling.spriteAt(0), GattlingTower.BASE_FIRE_RANGE, GattlingTower.DELTA_X, GattlingTower.DELTA_Y);
		buttonGattling.setDisabledColor(darkColor);
		buttonGattling.setOnClick(TowerTrapType.GATTLING_TOWER, new ClickMenu());
		// The price label is placed at the button's horizontal centre. The shown prices are the
		// towers' base costs, as are the thresholds in updateMoney.
		textGattling = new Text(buttonGattling.getX() + (buttonWidth / 2), buttonHeight / 2 + 10);
		textGattling.setText("$" + Integer.toString(GattlingTower.BASE_COST));

		// Each button is offset by (buttonWidth + 10) times its slot index.
		buttonGrenade = new Button((buttonWidth + SPACE_MENUITEM) * 1, 0);
		buttonGrenade.setBackground(Game.getGameRoot().gameResources.getSpriteByName("button_grenadetower"));
		buttonGrenade.setTouchBackground(Game.getGameRoot().gameResources.getSpriteByName("button_grenadetower_sel"));
		buttonGrenade.setDraggable(spriteAtlasGrenade.spriteAt(0), GrenadeTower.BASE_FIRE_RANGE, GrenadeTower.DELTA_X, GrenadeTower.DELTA_Y);
		buttonGrenade.setDisabledColor(darkColor);
		buttonGrenade.setOnClick(TowerTrapType.GRENADE_TOWER, new ClickMenu());
		textGrenade = new Text(buttonGrenade.getX() + (buttonWidth / 2), buttonHeight / 2 + 10);
		textGrenade.setText("$" + Integer.toString(GrenadeTower.BASE_COST));

		buttonRocket = new Button((buttonWidth + SPACE_MENUITEM) * 2, 0);
		buttonRocket.setBackground(Game.getGameRoot().gameResources.getSpriteByName("button_rockettower"));
		buttonRocket.setTouchBackground(Game.getGameRoot().gameResources.getSpriteByName("button_rockettower_sel"));
		buttonRocket.setDraggable(spriteAtlasRocket.spriteAt(0), RocketTower.BASE_FIRE_RANGE, RocketTower.DELTA_X, RocketTower.DELTA_Y);
		buttonRocket.setDisabledColor(darkColor);
		buttonRocket.setOnClick(TowerTrapType.ROCKET_TOWER, new ClickMenu());
		textRocket = new Text(buttonRocket.getX() + (buttonWidth / 2), buttonHeight / 2 + 10);
		textRocket.setText("$" + Integer.toString(RocketTower.BASE_COST));

		buttonSupport = new Button((buttonWidth + SPACE_MENUITEM) * 3, 0);
		buttonSupport.setBackground(Game.getGameRoot().gameResources.getSpriteByName("button_supporttower"));
		buttonSupport
				.setTouchBackground(Game.getGameRoot().gameResources.getSpriteByName("button_supporttower_sel"));
		buttonSupport.setDraggable(spriteAtlasSupport.spriteAt(0), SupportTower.BASE_FIRE_RANGE, SupportTower.DELTA_X, SupportTower.DELTA_Y);
		buttonSupport.setDisabledColor(darkColor);
		buttonSupport.setOnClick(TowerTrapType.SUPPORT_TOWER, new ClickMenu());
		textSupport = new Text(buttonSupport.getX() + (buttonWidth / 2), buttonHeight / 2 + 10);
		textSupport.setText("$" + Integer.toString(SupportTower.BASE_COST));

		buttonLaser = new Button((buttonWidth + SPACE_MENUITEM) * 4, 0);
		buttonLaser.setBackground(Game.getGameRoot().gameResources.getSpriteByName("button_lasertower"));
		buttonLaser.setTouchBackground(Game.getGameRoot().gameResources.getSpriteByName("button_lasertower_sel"));
		buttonLaser.setDraggable(spriteAtlasLaser.spriteAt(0), LaserTower.BASE_FIRE_RANGE, LaserTower.DELTA_X, LaserTower.DELTA_Y);
		buttonLaser.setDisabledColor(darkColor);
		buttonLaser.setOnClick(TowerTrapType.LASER_TOWER, new ClickMenu());
		textLaser = new Text(buttonLaser.getX() + (buttonWidth / 2), buttonHeight / 2 + 10);
		textLaser.setText("$" + Integer.toString(LaserTower.BASE_COST));

		buttonFlame = new Button((buttonWidth + SPACE_MENUITEM) * 5, 0);
		buttonFlame.setBackground(Game.getGameRoot().gameResources.getSpriteByName("button_flametower"));
		buttonFlame.setTouchBackground(Game.getGameRoot().gameResources.getSpriteByName("button_flametower_sel"));
		buttonFlame.setDraggable(spriteAtlasFlame.spriteAt(0), FlameTower.BASE_FIRE_RANGE, FlameTower.DELTA_X, FlameTower.DELTA_Y);
		buttonFlame.setDisabledColor(darkColor);
		buttonFlame.setOnClick(TowerTrapType.FLAME_TOWER, new ClickMenu());
		textFlame = new Text(buttonFlame.getX() + (buttonWidth / 2), buttonHeight / 2 + 10);
		textFlame.setText("$" + Integer.toString(FlameTower.BASE_COST));
	}

	private void addContent() {
		viewTower.add(buttonGrenade);
		viewTower.add(textGrenade);
		viewTower.add(buttonRocket);
		viewTower.add(textRocket);
		viewTower.add(buttonLaser);
		viewTower.add(textLaser);
		viewTower.add(buttonSupport);
		viewTower.add(textSupport);
		viewTower.add(buttonGattling);
		viewTower.add(textGattling);
		viewTower.add(buttonFlame);
		viewTower.add(textFlame);
		viewControls.add(buttonForward);
		viewControls.add(buttonNextWave);
		viewFree.add(textHighGround);
	}

	private void addOnTouchListener() {
		
		// Touching a tower button records the type, the held control and the restriction type.
		// addBuilding, isBuildAllowed and click mode all read these.
		buttonRocket.setOnTouchEvent(new OnTouchEventReceiver() {
			@Override
			public void onTouchEvent(TouchEvent e) {
				setDeployBuilding(TowerTrapType.ROCKET_TOWER);
				currentControl = buttonRocket;
				currentType = RestrictBuildEventType.TOWER;
			}
		});
		buttonSupport.setOnTouchEvent(new OnTouchEventReceiver() {
			@Override
			public void onTouchEvent(TouchEvent e) {
				setDeployBuilding(TowerTrapType.SUPPORT_TOWER);
				currentControl = buttonSupport;
				currentType = RestrictBuildEventType.TOWER;
			}
		});
		buttonGrenade.setOnTouchEvent(new OnTouchEventReceiver() {
			@Override
			public void onTouchEvent(TouchEvent e) {
				setDeployBuilding(TowerTrapType.GRENADE_TOWER);
				currentControl = buttonGrenade;
				currentType = RestrictBuildEventType.TOWER;
			}
		});
		buttonLaser.setOnTouchEvent(new OnTouchEventReceiver() {
			@Override
			public void onTouchEvent(TouchEvent e) {
				setDeployBuilding(TowerTrapType.LASER_TOWER);
				currentControl = buttonLaser;
				currentType = RestrictBuildEventType.TOWER;
			}
		});
		buttonGattling.setOnTouchEvent(new OnTouchEventReceiver() {
			@Override
			public void onTouchEvent(TouchEvent e) {
				setDeployBuilding(TowerTrapType.GATTLING_TOWER);
				currentControl = buttonGattling;
				currentType = RestrictBuildEventType.TOWER;
			}
		});
		buttonFlame.setOnTouchEvent(new OnTouchEventReceiver() {
			@Override
			public void onTouchEvent(TouchEvent e) {
				setDeployBuilding(TowerTrapType.FLAME_TOWER);
				currentControl = buttonFlame;
				currentType = RestrictBuildEventType.TOWER;
			}
		});


		buttonForward.setOnTouchEvent(new OnTouchEventReceiver() {
			@Override
			public void onTouchEvent(TouchEvent e) {
				// This toggles between 1.0 and 2.0. Returning to 1.0 restores the sprite because
				// the flash may have left the background null.
				if (Game.getGameRoot().getGameSpeed() != 1.0f) {
					buttonForward.setBackground(Game.getGameRoot().gameResources
							.getSpriteByName("button_faster"));
					Game.getGameRoot().setGameSpeed(1.0f);
				} else
					Game.getGameRoot().setGameSpeed(2.0f);
			}
		});


		buttonNextWave.setOnTouchEvent(new OnTouchEventReceiver() {
			@Override
			public void onTouchEvent(TouchEvent e) {
				// Touches are disabled before firing, so repeated taps send only one event. The
				// sprite is restored because the flash may have cleared it.
				buttonNextWave.enableTouchEvents(false);
				buttonNextWave.setBackground(Game.getGameRoot().gameResources
						.getSpriteByName("button_nextwave"));
				// A new event instance is created for every wave request.
				nextWaveEvent = new NextWaveEvent();
				Game.getGameRoot().eventSystem.fireEvent(nextWaveEvent);

			}
		});

		// Touching the click-menu bar brings the build menu back up.
		barClickMenu.setOnTouchEvent(new OnTouchEventReceiver() {
			@Override
			public void onTouchEvent(TouchEvent e) {
				Game.getGameRoot().eventSystem.fireEvent(uiScrollUpEvent);
			}
		});
	}

	public void draw() {
		viewTower.draw();
		// The map grid is shown only while click-build mode is on.
		Game.getGameRoot().mapViewer.setGridEnabled(inClickBuildMode);
		
		if (inClickBuildMode)
			drawClickBuildMode();

		viewControls.draw();
		viewFree.draw();
		upgradeMenu.draw();
	}


	public void drawClickBuildMode() {
		// Each line takes four floats (x1, y1, x2, y2) in scaled units, so i steps by 4 and stops
		// after linesArrayAmount lines. The 512-float array holds at most 128 lines.
		for (int i = 0; (i / 4) < linesArrayAmount; i = i + 4) {
			// The camera offset is in dips, so it is multiplied by the scale factor before being
			// subtracted from the scaled coordinates.
			GLCanvas.drawLine(linesArray[i] - (cam.getViewport().left * GLConfig.getInstance().getScaleFactor()) + 1,
					linesArray[i + 1] - (cam.getViewport().top * GLConfig.getInstance().getScaleFactor()) + 1,
					linesArray[i + 2] - (cam.getViewport().left * GLConfig.getInstance().getScaleFactor()) + 1,
					linesArray[i + 3] - (cam.getViewport().top * GLConfig.getInstance().getScaleFactor()) + 1, Color.argb(50,
							0, 0, 0), (GLConfig.getInstance().getScaleFactor() * 1.0f));
		}
		// The circle is drawn only while the camera matches the viewport saved at the last touch.
		if (savedCamBuildMode.equals(cam.getViewport())) {
			circleClickMode.draw();
		}
	}
	public void updateFastForward() {
		if (Game.getGameRoot().getGameSpeed() != 1.0f) {
			// While fast-forward is active, the background alternates between null and the sprite
			// at the flash rate.
			if (buttonFlash)
				buttonForward.setBackground(null);
			else
				buttonForward.setBackground(Game.getGameRoot().gameResources.getSpriteByName("button_faster"));
		}
	}

	public void updateNextWave() {
		// The button blinks only while it can be pressed.
		if (buttonNextWave.areTouchEventsEnabled()) {
			if (buttonFlash)
				buttonNextWave.setBackground(null);
			else
				buttonNextWave.setBackground(Game.getGameRoot().gameResources
						.getSpriteByName("button_nextwave"));
		}
	}


	/**
	 * This runs every frame. Each button is enabled only when the player can afford it.
	 */
	private void updateMoney() {
		int money = Game.getGameRoot().player.getMoney();
		if (money < GattlingTower.BASE_COST) {
			buttonGattling.enableTouchEvents(false);
		} else
			buttonGattling.enableTouchEvents(true);
		if (money < SupportTower.BASE_COST) {
			buttonSupport.enableTouchEvents(false);
		} else
			buttonSupport.enableTouchEvents(true);
		if (money < GrenadeTower.BASE_COST) {
			buttonGrenade.enableTouchEvents(false);
		} else
			buttonGrenade.enableTouchEvents(true);
		if (money < LaserTower.BASE_COST) {
			buttonLaser.enableTouchEvents(false);
		} else
			buttonLaser.enableTouchEvents(true);
		if (money < RocketTower.BASE_COST) {
			buttonRocket.enableTouchEvents(false);
		} else
			buttonRocket.enableTouchEvents(true);
		if (money < FlameTower.BASE_COST) {
			buttonFlame.enableTouchEvents(false);
		} else
			buttonFlame.enableTouchEvents(true);
		// allowOnly disables every other tower button. It does not enable the allowed one if money
		// is short.
		if (allowOnly != null)
			switch (allowOnly) {
				case GRENADE_TOWER:
					buttonSupport.enableTouchEvents(false);
					buttonGattling.enableTouchEvents(false);
					buttonLaser.enableTouchEvents(false);
					buttonRocket.enableTouchEvents(false);
					buttonFlame.enableTouchEvents(false);
					break;
				case LASER_TOWER:
					buttonSupport.enableTouchEvents(false);
					buttonGrenade.enableTouchEvents(false);
					buttonGattling.enableTouchEvents(false);
					buttonRocket.enableTouchEvents(false);
					buttonFlame.enableTouchEvents(false);
					break;
				case ROCKET_TOWER:
					buttonSupport.enableTouchEvents(false);
					buttonGrenade.enableTouchEvents(false);
					buttonLaser.enableTouchEvents(false);
					buttonGattling.enableTouchEvents(false);
					buttonFlame.enableTouchEvents(false);
					break;
				case GATTLING_TOWER:
					buttonSupport.enableTouchEvents(false);
					buttonGrenade.enableTouchEvents(false);
					buttonLaser.enableTouchEvents(false);
					buttonRocket.enableTouchEvents(false);
					buttonFlame.enableTouchEvents(false);
					break;
				case FLAME_TOWER:
					buttonSupport.enableTouchEvents(false);
					buttonGrenade.enableTouchEvents(false);
					buttonLaser.enableTouchEvents(false);
					buttonRocket.enableTouchEvents(false);
					buttonGattling.enableTouchEvents(false);
					break;
				case SUPPORT_TOWER:
					buttonGattling.enableTouchEvents(false);
					buttonGrenade.enableTouchEvents(false);
					buttonLaser.enableTouchEvents(false);
					buttonRocket.enableTouchEvents(false);
					buttonFlame.enableTouchEvents(false);
					break;
				default:
					break;
			}
	}

	/**
	 * This is true only while the held control's draggable is visible, meaning a drag is in
	 * progress.
	 */
	private Boolean wasBuildingDeployed() {
		if (currentControl != null && currentControl.getDraggable() != null
				&& currentControl.getDraggable().getVisibility())
			return true;
		else
			return false;
	}

	@Override
	public void onTouchEvent(TouchEvent event) {
		if (!Game.getGameRoot().isPaused()) {
			Boolean wasDeployed = wasBuildingDeployed();
			// The user has touched the UI build menu and has a tower deployed
			// Or the user is in click-build mode
			if (wasDeployed || inClickBuildMode) {
				// Releasing places or attempts the build, and the release is not passed on to the
				// views.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					addBuilding(event);
					return;
				} else if ((event.getAction() == MotionEvent.ACTION_DOWN)
						|| event.getAction() == MotionEvent.ACTION_MOVE && inClickBuildMode) {
					// The viewport saved here is compared later. If the camera moves in between,
					// drawing, circle updates and the build are all skipped.
					savedCamBuildMode.set(cam.getViewport());
					// Set position where the user touched
					savedClickModeX = Game.getGameRoot().grid.alignXWithoutCam(event.getDipX() + cam.getViewport().left);
					savedClickModeY = Game.getGameRoot().grid.alignYWithoutCam(event.getDipY() + cam.getViewport().top);
					// Map scrolling stays off during placement until addBuilding turns it back on.
					Game.getGameRoot().map.enableScrolling(false);
				}
			}
			// The control buttons get the touch first.
			if (!viewControls.onTouchEvent(event)) {
				// Upgrade menu has DrawPriority
				if (upgradeMenu.isShown()) {
					// If we touched into the upgrade menu, no further action is performed
					if (wasDeployed || !upgradeMenu.onTouchEvent(event))
						viewTower.onTouchEvent(event);
				} else if (!viewTower.onTouchEvent(event) && !wasDeployed) {
					upgradeMenu.onTouchEvent(event);
				}
			}
		}
	}


	@Override
	public void onEvent(Event e) {
		if (e instanceof WaveEndEvent) {
			// While build restrictions are active, the next-wave button is not re-enabled at wave
			// end.
			if (allowCoordinates.size() == 0)
				buttonNextWave.enableTouchEvents(true);
		}

		// Once we have calculated a new path, the tower can now be build
		if (e instanceof PathRefreshEvent && ((PathRefreshEvent) e).isPathAvailable() && ((PathRefreshEvent) e).isBuild())
			buildTower();
		if (e instanceof UIScrollDownEvent) {
			// The target for scrolling down is the full screen height in dips, which moves the
			// menu off screen.
			scrollEndCoord = (int) ((GLConfig.getInstance().getDisplayHeight() / GLConfig.getInstance().getScreenScaleFactor()));
			scrollFactor = 1;
			scrollTimer.start();
			// The received event is kept so its completion callback runs when scrolling ends.
			uiScrollDownEvent = (UIScrollDownEvent) e;
		}
		if (e instanceof UIScrollUpEvent) {
			// The target for scrolling up is one button height above the bottom edge.
			scrollEndCoord = (int) ((GLConfig.getInstance().getDisplayHeight() 
					/ GLConfig.getInstance().getScreenScaleFactor()))
					- Game.getGameRoot().gameResources.getSpriteByName("button_grenadetower").getHeight();
			scrollFactor = -1;
			scrollTimer.start();
			uiScrollUpEvent = (UIScrollUpEvent) e;
		}
		if (e instanceof NextButtonEvent) {
			buttonNextWave.setBackground(Game.getGameRoot().gameResources.getSpriteByName("button_nextwave"));
			buttonNextWave.enableTouchEvents(((NextButtonEvent) e).isNextButtonEnabled());
		}
		if (e instanceof RestrictBuildEvent) {
			// The restricted tiles and type are replaced by each event.
			allowCoordinates = ((RestrictBuildEvent) e).getCoordinates();
			allowType = ((RestrictBuildEvent) e).getType();
			// Sets only the tower to be buildable if it is set in the event
			if (((RestrictBuildEvent) e).getAllowOnly() != null)
				allowOnly = ((RestrictBuildEvent) e).getAllowOnly();
		}
	}


	/**
	 * This relies on the buildObject, cost and position saved by addBuilding for a tower.
	 */
	private void buildTower() {
		enableClickBuildMode(false);

		StatCollector.increaseTowerBuilt();
		Game.getGameRoot().player.spentMoney(buildingCost);
		Game.getGameRoot().grid.placeGameObject(lastBuildX, lastBuildY, buildObject);
		Game.getGameRoot().gameObjectManager.put(buildObject);
	
	}

	public void enableClickBuildMode(boolean enabled) {
		// The click build mode can only be enabled while a control is held
		if (enabled && currentControl != null) {
			inClickBuildMode = true;
		}
		else {
			inClickBuildMode = false;
			// Reset the saved camera viewport
			savedCamBuildMode.setEmpty();
		}
	}

	/**
	 * This is the click handler attached to each tower button.
	 */
	public class ClickMenu {
		/**
		 * Enables the Click-Buildable mode and scrolls down the actual menu
		 * 
		 * @param towerTrapType
		 *            The tower we want to buy
		 */
		public void onClick(TowerTrapType towerTrapType) {
			// This only works after a tower button touch has set currentControl.
			if (currentControl != null) {
				enableClickBuildMode(true);
				// A no-op callback replaces any earlier completion on the shared scroll-down
				// event.
				uiScrollDownEvent.setOnCompletion(new OnCompletion() {

					@Override
					public void run() {}
				});
				Game.getGameRoot().eventSystem.fireEvent(uiScrollDownEvent);
			}
		}
	}
}
