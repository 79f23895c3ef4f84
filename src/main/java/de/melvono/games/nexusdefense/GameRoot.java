/*
 * Owns the subsystems of one game session, builds them in load while reporting progress to the
 * activity, then drives them each frame. update advances the objects, build UI, level, game UI and
 * path visualizer in that order, and render draws the map, objects, build UI and game UI, each
 * over the one before. Touch events go to the registered receivers through a ListenerQueue that is
 * reset and handed to the event before each dispatch. The Game is held weakly, and pause, resume
 * and the game speed are forwarded to it.
 */
package de.melvono.games.nexusdefense;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

import de.melvono.games.nexusdefense.SaveLoad.SaveLoad;
import de.melvono.games.nexusdefense.buildui.BuildUI;
import de.melvono.games.nexusdefense.events.EventSystem;
import de.melvono.games.nexusdefense.gameobject.CameraHandler;
import de.melvono.games.nexusdefense.gameobject.GameObjectManager;
import de.melvono.games.nexusdefense.gameobject.base.BaseFactory;
import de.melvono.games.nexusdefense.gameobject.enemies.EnemyFactory;
import de.melvono.games.nexusdefense.gl.GLConfig;
import de.melvono.games.nexusdefense.gl.TouchEvent;
import de.melvono.games.nexusdefense.grid.Grid;
import de.melvono.games.nexusdefense.grid.GridLoader;
import de.melvono.games.nexusdefense.levels.AbstractLevel;
import de.melvono.games.nexusdefense.levels.PathVisualizer;
import de.melvono.games.nexusdefense.tilemap.TileMap;
import de.melvono.games.nexusdefense.tilemap.TileMapLoader;
import de.melvono.games.nexusdefense.tilemap.TileMapViewer;
import de.melvono.games.nexusdefense.util.ListenerQueue;
import de.melvono.games.nexusdefense.util.OnTouchEventReceiver;

import java.lang.ref.WeakReference;

public class GameRoot
{
	/**
	 * Only a flag changed through setPaused; pause and resume here forward to Game and do not
	 * touch it.
	 */
	private boolean isPaused;
	public AbstractLevel level;
	public TileMap map;
	public TileMapViewer mapViewer;
	public GameResources gameResources;
	public GameObjectManager gameObjectManager;
	public GameUI gameUI;
	public BuildUI buildUI;
	public EventSystem eventSystem;
	public Grid grid;
	public Player player;
	public CameraHandler cameraHandler;
	public PathVisualizer pathVisualizer;
	public Vibrator vibrator = null;

	private ListenerQueue<OnTouchEventReceiver> touchCallbacks = new ListenerQueue<OnTouchEventReceiver>();

	/**
	 * Weak reference, so each game.get() returns null once the Game object has been collected.
	 */
	public WeakReference<Game> game;
	
	public GameRoot(Game game)
	{
		this.game = new WeakReference<Game>(game);
	}

	/**
	 * Outside GameResources, the increaseProgress calls here add up to 50. The map is loaded
	 * before the level, viewer and grid, which are built from it.
	 */
	public void load(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(Game.SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE);
		// Vibration is on when the preference is absent; otherwise vibrator stays null and users
		// must check for that.
		if (prefs.getBoolean("vibrate", true))
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		GLConfig.getInstance().setScalePercentage(1.0f);
		SoundManager.getInstance().loadSoundEffects();

		// A new game starts at wave 0, while a loaded save keeps its wave number.
		if (!SaveLoad.getInstance().wasLoad())
		{
			GameParams.getInstance().setWaveNumber(0);
		}

		game.get().activity.setLoadingMessage("Loading event system");
		eventSystem = new EventSystem();
		game.get().activity.increaseProgress(5);

		game.get().activity.setLoadingMessage("Loading object manager");
		gameObjectManager = new GameObjectManager();

		gameResources = new GameResources();
		gameResources.initializeResources(game.get(), context, game.get().activity);
		game.get().activity.increaseProgress(5);

		game.get().activity.setLoadingMessage("Loading game interface");
		gameUI = new GameUI(context);
		game.get().activity.increaseProgress(10);

		game.get().activity.setLoadingMessage("Loading player");
		player = new Player();
		
		game.get().activity.setLoadingMessage("Loading build interface");
		buildUI = new BuildUI();
		game.get().activity.increaseProgress(5);
		
		game.get().activity.setLoadingMessage("Loading map");
		map = TileMapLoader.loadMap(context, GameParams.getInstance().getLevelPath());
		level = AbstractLevel.createLevelFromTileMap(map);
		game.get().activity.increaseProgress(5);
		level.load(map);

		game.get().activity.setLoadingMessage("Loading map viewer");
		mapViewer = new TileMapViewer(map);
		// The map viewer is registered before the build UI, so it comes first in the touch queue.
		registerOnTouchEventReceiver(mapViewer);

		game.get().activity.setLoadingMessage("Loading grid");
		GridLoader gridLoader = new GridLoader();
		grid = gridLoader.generateFromTileMap(map);

		game.get().activity.setLoadingMessage("Loading path visualizer");
		pathVisualizer = new PathVisualizer();
		game.get().activity.increaseProgress(10);

		registerOnTouchEventReceiver(buildUI);
		buildUI.sendMenuShown();

		game.get().activity.setLoadingMessage("Loading base");
		BaseFactory.getInstance().createBases();

		game.get().activity.setLoadingMessage("Loading camera");
		cameraHandler = new CameraHandler();

		StatCollector.reset();

		// The saved content is restored after the bases and camera exist and the statistics have
		// been reset.
		if (SaveLoad.getInstance().wasLoad())
		{
			game.get().activity.setLoadingMessage("Loading savegame");
			SaveLoad.getInstance().loadContent();
		}

		game.get().activity.setLoadingMessage("Loading enemies");
		EnemyFactory.init(level);
		game.get().activity.increaseProgress(10);

		// Runs only when every step above returned without throwing.
		game.get().activity.onFinishedLoading();
	}
	
	public void update(long elapsedTime)
	{
		gameObjectManager.update(elapsedTime);
		buildUI.update(elapsedTime);
		level.update(elapsedTime);
		gameUI.update(elapsedTime);
		pathVisualizer.update(elapsedTime);
	}

	public void render()
	{
		mapViewer.draw();
		gameObjectManager.draw();
		buildUI.draw();
		gameUI.draw();
	}

	public void onTouchEvent(TouchEvent event)
	{
		// Resetting first lets the same queue be walked again for every event, until next()
		// returns null.
		touchCallbacks.reset();
		event.setQueue(touchCallbacks);

		while (true)
		{
			OnTouchEventReceiver touchCallback = touchCallbacks.next();
			if (touchCallback == null)
				break;
			touchCallback.onTouchEvent(event);
		}
	}

	public void pause()
	{
		game.get().pause();
	}

	public void resume()
	{
		game.get().resume();
	}

	public void setGameSpeed(float speed)
	{
		game.get().setGameSpeed(speed);
	}

	public float getGameSpeed()
	{
		return game.get().getGameSpeed();
	}

	public void registerOnTouchEventReceiver(OnTouchEventReceiver receiver)
	{
		touchCallbacks.add(receiver);
	}

	public void setPaused(boolean isPaused)
	{
		this.isPaused = isPaused;
	}

	public boolean isPaused()
	{
		return isPaused;
	}
	
	public Game getGame()
	{
		return game.get();
	}
}
