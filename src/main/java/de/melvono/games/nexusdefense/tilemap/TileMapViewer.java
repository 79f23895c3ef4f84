/*
 * Draws a tiled map with OpenGL and scrolls the shared camera when the user drags. The constructor
 * builds one textured GLGrid per world layer from its tile set atlas, points the camera at the
 * starting camera object, and fills a Z-ordered scene with map sprites plus a map-sized grid
 * overlay. draw() renders the layer grids shifted by the camera offset, then the scene on top.
 * onTouchEvent turns drag deltas into handleScroll calls, except during gestures that touched an
 * open menu; the menu's state and rectangle arrive as UIEvents through onEvent.
 */
package de.melvono.games.nexusdefense.tilemap;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.MotionEvent;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.events.Event;
import de.melvono.games.nexusdefense.events.EventReceiver;
import de.melvono.games.nexusdefense.events.UIEvent;
import de.melvono.games.nexusdefense.gl.GLAnimation;
import de.melvono.games.nexusdefense.gl.GLCamera;
import de.melvono.games.nexusdefense.gl.GLConfig;
import de.melvono.games.nexusdefense.gl.GLDrawable;
import de.melvono.games.nexusdefense.gl.GLGrid;
import de.melvono.games.nexusdefense.gl.GLHelper;
import de.melvono.games.nexusdefense.gl.GLRenderObject;
import de.melvono.games.nexusdefense.gl.GLScene;
import de.melvono.games.nexusdefense.gl.GLSprite;
import de.melvono.games.nexusdefense.gl.GLSystem;
import de.melvono.games.nexusdefense.gl.GLTexture;
import de.melvono.games.nexusdefense.gl.TouchEvent;
import de.melvono.games.nexusdefense.util.OnTouchEventReceiver;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Implementation of a tiled map viewer for our game library. Supports touch
 * scrolling.
 * 
 */
public class TileMapViewer implements OnTouchEventReceiver, EventReceiver
{

	public static final String ERROR_TEXT = "Error loading Map.";

	public static final int OUT_OF_MEMORY_ERROR = -1;

	public static final boolean HORIZONTALSCROLL_ENABLED = true;

	public static final boolean VERTICALSCROLL_ENABLED = true;

	/**
	 * Per-axis drag delta, in dip, that must be exceeded before that axis scrolls; smaller moves
	 * only clear the map's scrolling flag.
	 */
	public static final float TOUCH_THRESHOLD = 4;

	private TileMap map;

	private GLCamera cam;

	/**
	 * Holds only world layers, so draw() skips any other layer when its lookup returns null.
	 */
	private HashMap<TileLayer, GLGrid> vertexGrids;

	
	private ArrayList<GLGrid> vertexGridReferences;

	/**
	 * Last touch position in dip; it is reset on down and on every move so each move yields an
	 * incremental delta.
	 */
	private int startX = 0;

	private int startY = 0;

	private boolean isMenuOpen = false;
	
	private GLScene renderScene = new GLScene(GLScene.Ordering.Z_ORDERED, true);

	private boolean isGridEnabled = false;
	
	private int mapWidth;
	
	private int mapHeight;
	
	private int mapTileWidth;
	
	private int mapTileHeight;

	private int mapWidthPixels;
	
	private int mapHeightPixels;
	
	private Rect menuRect;

	private GLSprite gridSprite;
	
	private GLRenderObject gridObject;

	/**
	 * Once a touch lands inside the open menu this stays true until ACTION_UP, so the whole
	 * gesture is kept from scrolling the map.
	 */
	private boolean isTouchingMenu;
	
	private static final boolean DRAW_ALL_RENDER_MODE = false;
	
	
	/**
	 * Order matters: the pixel sizes must exist before setupStartingCamera clamps to them. The
	 * overlay spans the full map in pixels, with texture coordinates running to mapWidth by
	 * mapHeight.
	 */
	public TileMapViewer(TileMap map)
	{
		this.map = map;
		mapWidth = map.getWidth();
		mapHeight = map.getHeight();
		mapTileWidth = map.getTileWidth();
		mapTileHeight = map.getTileHeight();
		mapWidthPixels = mapWidth * mapTileWidth;
		mapHeightPixels = mapHeight * mapTileHeight;
		cam = GLSystem.getCamera();
		initializeVertexGrid();
		setupStartingCamera();
		loadSpriteObjects();
		gridSprite = new GLSprite(GLTexture.create("sprites/misc/2x2.png", 0,
				GLTexture.BITMAP_OPTIONS_ARGB4444, GL10.GL_NEAREST));
		gridSprite.setTextureCoords(0, 0, mapWidth, mapHeight);
		gridObject = new GLRenderObject();
		gridObject.setDrawable(gridSprite);
		gridObject.setWidth(mapWidthPixels);
		gridObject.setHeight(mapHeightPixels);
		gridObject.setPosition(0, 0);
		renderScene.add(gridObject);
		Game.getGameRoot().eventSystem.addEventReceiver(this, UIEvent.class);
	}
	
	/**
	 * Removes only the first scene object whose position exactly equals (x, y), matching the map
	 * coordinates passed to setPosition in loadSpriteObjects.
	 */
	public void removeSpriteObject(int x, int y)
	{
		for (int i = 0; i < renderScene.count(); i++)
		{
			
			if(renderScene.get(i).getX() == x && renderScene.get(i).getY() == y)
			{
				renderScene.remove(i);
				break;
			}
		}
	}
	
	/**
	 * For each "sprite" object a named sprite is used first; otherwise a "collection" becomes an
	 * animation with the "interval" property, 250 when absent. A non-numeric interval makes
	 * parseInt throw. Objects with neither are skipped, and a missing sprite list adds nothing.
	 */
	private void loadSpriteObjects() 
	{
		ArrayList<TileMapObject> list = map.getMapObjectLayer().getMapObjects("sprite");
		if(list == null)
			return;
		for(TileMapObject o : list)
		{
			GLDrawable drawable = null;
			String sprite = o.properties.getProperty("sprite", "none");
			if(sprite != null && !sprite.equals("none"))
				drawable = Game.getGameRoot().gameResources.getSpriteByName(sprite);
			if(drawable == null)
			{
				String collection = o.properties.getProperty("collection", "none");
				if(collection != null && !collection.equals("none"))
				{
					int interval = Integer.parseInt(o.properties.getProperty("interval", "250"));
					drawable = new GLAnimation(Game.getGameRoot().gameResources.getSpriteCollectionByName(collection), interval);
				}
			}
			if(drawable != null)
			{
				GLRenderObject renderObject = new GLRenderObject();
				float scale = GLConfig.getInstance().getScaleFactor();
				renderObject.setPosition(o.getX(), o.getY());
				renderObject.setWidth((int) (o.getWidth() * scale));
				renderObject.setHeight((int) (o.getHeight() * scale));
				renderObject.setDrawable(drawable);
				renderObject.setToDefaultDimensions();
				renderScene.add(renderObject);
			}
		}
	}

	/**
	 * An object with no "wave" property counts as wave 0. Each wave-0 object calls lookAt on its
	 * centre in list order, clamped to the map rectangle. For example, an object at (64, 32) sized
	 * 128x64 centres the camera on (128, 64).
	 */
	private void setupStartingCamera()
	{
		ArrayList<TileMapObject> list = map.getMapObjectLayer().getMapObjects("camera");
		if(list != null)
		{
			for(int i=0;i<list.size();i++)
			{
				TileMapObject obj = list.get(i);
				
				String str = obj.properties.getProperty("wave");
				int wave = 0;
				if(str != null)
				{
					wave = Integer.parseInt(str);
				}
				
				if(wave == 0)
				{
					int x = obj.getX() + obj.getWidth() / 2;
					int y = obj.getY() + obj.getHeight() / 2;
					cam.lookAt(x, y, new Rect(0,0,mapWidthPixels,mapHeightPixels));
				}
			}
		}
	}

	/**
	 * Layers are drawn with transparency off, in layer order, under a pushed matrix, so the shift
	 * and scale do not leak into the scene drawn afterwards. A map with no world layers draws
	 * nothing, not even sprites.
	 */
	public void draw() 
	{
		float scaleF, scalePercentage;
		int layerCount = map.getWorldLayerCount();
		if (layerCount < 1)
		{
			return;
		}
		else
		{
			scaleF = GLConfig.getInstance().getScaleFactor();
			scalePercentage = GLConfig.getInstance().getScalePercentage();
			Rect cameraRect = cam.getViewport();
			int visibleTilesX = cameraRect.width() / mapTileWidth;
			int visibleTilesY = cameraRect.height() / mapTileHeight;
			int firstTileX = cameraRect.left / mapTileWidth;
			int firstTileY = cameraRect.top / mapTileHeight;
			// The viewport is in map pixels and GL draws in scaled units, so the offset is scaled
			// and negated: left 100 with scale factor 1.5 gives -150.
			int negativeDisplayScrollX = (int) (-cam.getViewport().left * scaleF);
			int negativeDisplayScrollY = (int) (-cam.getViewport().top * scaleF);
			GL10 gl = GLSystem.getGL();
			gl.glPushMatrix();
			gl.glTranslatef(negativeDisplayScrollX, negativeDisplayScrollY, 0);
			gl.glScalef(scalePercentage, scalePercentage, scalePercentage);
			GLHelper.disableTransparency(gl);
			{
				for (int i = 0; i < map.getLayerCount(); i++)
				{
					// Only world layers have a grid.
					GLGrid mesh = vertexGrids.get(map.getTileLayer(i));
					if (mesh == null)
						continue;
					mesh.beginDrawing(map.getTileLayer(i).getTileSet().getTexture());
					mesh.draw();
					mesh.endDrawing();
				}
			}
			GLHelper.enableTransparency(gl);
			gl.glPopMatrix();
			
			gridObject.setVisible(isGridEnabled);
			// Dividing by the scale factor gives back the unscaled offset (-150 / 1.5 = -100),
			// truncated to an int.
			renderScene.draw((int) (negativeDisplayScrollX / scaleF),(int) (negativeDisplayScrollY / scaleF), GLConfig.getInstance().getScaleFactor());

		}
	}

	/**
	 * Touches are ignored while the game is paused. The menu hit test uses raw coordinates divided
	 * by the screen scale factor, while scrolling uses dip. A delta is negated, so dragging the
	 * finger 10 dip right moves the camera 10 left.
	 */
	public void onTouchEvent(TouchEvent event)
	{
		if (!Game.getGameRoot().isPaused())
		{
			int x = event.getDipX();
			int y = event.getDipY();
			if(isTouchingMenu(event.getX() / GLConfig.getInstance().getScreenScaleFactor(), event.getY() / GLConfig.getInstance().getScreenScaleFactor()))
			{
				isTouchingMenu = true;
			}
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				isTouchingMenu = false;
			}
			if(!isTouchingMenu)
			{
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						startX = x;
						startY = y;
						break;
					case MotionEvent.ACTION_MOVE:
						{
							int distX = (x - startX) * -1;
							int distY = (y - startY) * -1;
							startX = x;
							startY = y;
							handleScroll(distX, distY);
							break;
						}
					default:
						break;
				}
			}
		}
	}
	
	
	/**
	 * Edges count as outside because the comparisons are strict. It reads menuRect only when a
	 * UIEvent has reported the menu as shown.
	 */
	private boolean isTouchingMenu(float x, float y) 
	{
		if(isMenuOpen)
		{
			int iX = (int) x;
			int iY = (int) y;
			if(iX > menuRect.left && iX < menuRect.right)
			{
				if(iY > menuRect.top && iY < menuRect.bottom)
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Each axis clamps to the map. For example, with a 1000 px map width, viewport 480, scrollX
	 * 500 and distX 30, 500 is not below 490, so scrollX becomes 520. With scrollX 10 and distX
	 * -20, it snaps to 0. The vertical branch runs last, so its call decides the final scrolling
	 * flag.
	 */
	protected void handleScroll(int distX, int distY)
	{
		if(map.isScrollingEnabled())
		{
			int scrollX = cam.getViewport().left;
			int scrollY = cam.getViewport().top;
			if (HORIZONTALSCROLL_ENABLED)
			{
				// Calc X difference
				if (distX > TOUCH_THRESHOLD)
				{
					map.setScrolling(true);
					if (scrollX < mapWidthPixels - GLConfig.getInstance().getViewportWidth() - distX)
					{
						scrollX += distX;
					}
					else
					{
						scrollX = mapWidthPixels - GLConfig.getInstance().getViewportWidth();
					}
				}
				else
				{
					if (distX < -TOUCH_THRESHOLD)
					{
						map.setScrolling(true);
						if (scrollX >= -distX)
						{
							scrollX += distX;
						}
						else
						{
							map.setScrolling(false);
							scrollX = 0;
						}
					}
					else
					{
						map.setScrolling(false);
					}
				}
			}
			else
			{
				map.setScrolling(false);
			}
			if (VERTICALSCROLL_ENABLED)
			{
				// Calc Y difference
				if (distY > TOUCH_THRESHOLD)
				{
					map.setScrolling(true);
					if (scrollY < mapHeightPixels - GLConfig.getInstance().getViewportHeight() - distY)
					{
						scrollY += distY;
					}
					else
					{
						scrollY = mapHeightPixels - GLConfig.getInstance().getViewportHeight();
					}
				}
				else
				{
					if (distY < -TOUCH_THRESHOLD)
					{
						map.setScrolling(true);
						if (scrollY >= -distY)
						{
							scrollY += distY;
						}
						else
						{
							map.setScrolling(false);
							scrollY = 0;
						}
					}
					else
					{
						map.setScrolling(false);
					}
				}
			}
			else
			{
				map.setScrolling(false);
			}
			// Applied on every call, even when neither axis passed the threshold.
			cam.offsetTo(scrollX, scrollY);
		}
		
	}

	/**
	 * The "medium" map quality sets sampling 2 for texture creation, and any other value uses 1. A
	 * tile set's texture is created only once and then shared by every layer that uses it.
	 */
	private void initializeVertexGrid()
	{
		vertexGrids = new HashMap<TileLayer, GLGrid>();
		vertexGridReferences = new ArrayList<GLGrid>();
		float scaleF = GLConfig.getInstance().getScaleFactor();
		GLGrid grid;
		GLTexture tex;
		int layerCount, atlasTileWidth, atlasTileHeight, x, y, index, currentTile,
				layerWidth, layerHeight;
		int spriteTilesPerX;
		float tileWidth, tileHeight, u0, v0, u1, v1, w, h;

		layerWidth = map.getWidth();
		layerHeight = map.getHeight();
		tileWidth = map.getTileWidth() * scaleF;
		tileHeight = map.getTileHeight() * scaleF;
		layerCount = map.getLayerCount();
		TileLayer tileLayer;
		
		//Get our map quality from our preferences
		SharedPreferences prefs = GLSystem.getContext().getSharedPreferences(Game.SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE);
		String quality = prefs.getString("mapquality", "high");
		int sampling = 1;
		if(quality.equals("medium"))
			sampling = 2;

		for (int k = 0; k < layerCount; k++)
		{
			tileLayer = map.getTileLayer(k);
			// Check layer type to load it correctly
			if (checkTileLayerType(tileLayer))
			{
				if (tileLayer.getTileSet().getTexture() == null)
				{
					tex = GLTexture.create(tileLayer.getTileSet().getAssetPath(), sampling,
							GLTexture.BITMAP_OPTIONS_RGB565, GL10.GL_NEAREST);
					tileLayer.getTileSet().setTexture(tex);
				}
				tex = tileLayer.getTileSet().getTexture();
				grid = new GLGrid(layerWidth, layerHeight);
				atlasTileWidth = tileLayer.getTileSet().getTileWidth();
				atlasTileHeight = tileLayer.getTileSet().getTileHeight();
				// Integer division gives the number of atlas columns. A texture narrower than one
				// atlas tile gives 0, and the modulo below would then throw.
				spriteTilesPerX = (tex.getBaseWidth() / atlasTileWidth);
				grid.generateGrid(tileWidth, tileHeight);
				// Every map cell has its own grid slot, empty cells included
				index = 0;
				// The index advances even for negative (empty) tiles, so slot index = y *
				// layerWidth + x and empty slots keep their generated coordinates.
				for (y = 0; y < layerHeight; y++)
				{
					for (x = 0; x < layerWidth; x++)
					{
						currentTile = tileLayer.getTile(x, y);
						if (currentTile >= 0)
						{
							w = tex.getBaseWidth();
							h = tex.getBaseHeight();
							// For example, tile 5 in a 128x128 atlas of 32 px tiles (4 per row) is
							// column 1, row 1, giving u0 = v0 = 0.25 and u1 = v1 = 0.5.
							u0 = (((currentTile % spriteTilesPerX) * atlasTileWidth) + 0) / w;
							v0 = (((currentTile / spriteTilesPerX) * atlasTileHeight) + 0) / h;
							u1 = (((currentTile % spriteTilesPerX) * atlasTileWidth) + atlasTileWidth) / w;
							v1 = (((currentTile / spriteTilesPerX) * atlasTileHeight) + atlasTileHeight) / h;
							// Flipping swaps the coordinate pair rather than moving vertices.
							if (tileLayer.isHorizontalFlipped(x, y))
							{
								float tmp = u0;
								u0 = u1;
								u1 = tmp;
							}
							if (tileLayer.isVerticalFlipped(x, y))
							{
								float tmp = v0;
								v0 = v1;
								v1 = tmp;
							}
							grid.setTextureCoords(index, u0, v0, u1, v1);
						}
						index++;
					}
				}
				vertexGrids.put(tileLayer, grid);
				vertexGridReferences.add(grid);
			}

		}
	}

	private boolean checkTileLayerType(TileLayer tileLayer)
	{
		if (tileLayer.getType() != TileLayer.TileLayerType.WORLD)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Each UIEvent overwrites both the menu flag and the rectangle used by isTouchingMenu.
	 */
	public void onEvent(Event e)
	{
		if(e instanceof UIEvent)
		{
			UIEvent uiEvent = (UIEvent) e;
			isMenuOpen = uiEvent.isMenuShown();
			menuRect = uiEvent.getMenuRect();
		}
	}
	
	/**
	 * Takes effect on the next draw(), which copies it to the overlay's visibility.
	 */
	public void setGridEnabled(boolean isGridEnabled)
	{
		this.isGridEnabled = isGridEnabled;
	}
	
	public boolean isGridEnabled()
	{
		return isGridEnabled;
	}
	


}
