/*
 * Runs one tower-defence level built from a tile map. load reads the spawn and message objects,
 * finds one path per spawn and places a hidden arrow at each spawn, and the game loop's update
 * then drives the start delay, wave timing, enemy spawning, leak checks and the end of each wave.
 * Waves come from per-wave token arrays that subclasses fill through initPredicateArray and
 * setWave: the six negative constants create enemies, zero waits until no enemy is alive, and any
 * other value pauses spawning for that many ms. Build and sell events recompute paths on a
 * background thread, and a next-wave event starts the next wave. Subclasses add scripted behaviour
 * through the abstract hooks.
 */
package de.melvono.games.nexusdefense.levels;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.GameParams;
import de.melvono.games.nexusdefense.GameUI;
import de.melvono.games.nexusdefense.R;
import de.melvono.games.nexusdefense.SaveLoad.SaveLoad;
import de.melvono.games.nexusdefense.SoundManager;
import de.melvono.games.nexusdefense.StatCollector;
import de.melvono.games.nexusdefense.StatsManager;
import de.melvono.games.nexusdefense.events.BuildEvent;
import de.melvono.games.nexusdefense.events.Event;
import de.melvono.games.nexusdefense.events.EventReceiver;
import de.melvono.games.nexusdefense.events.NextWaveEvent;
import de.melvono.games.nexusdefense.events.RumbleEvent;
import de.melvono.games.nexusdefense.events.SellEvent;
import de.melvono.games.nexusdefense.events.UpdatePathEvent;
import de.melvono.games.nexusdefense.events.WaveEndEvent;
import de.melvono.games.nexusdefense.gameobject.EnemyWorker;
import de.melvono.games.nexusdefense.gameobject.FadingSpawnArrow;
import de.melvono.games.nexusdefense.gameobject.PlaceableGameObject;
import de.melvono.games.nexusdefense.gameobject.base.BaseFactory;
import de.melvono.games.nexusdefense.gameobject.enemies.EnemiesInfo;
import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;
import de.melvono.games.nexusdefense.gameobject.enemies.EnemyFactory;
import de.melvono.games.nexusdefense.gameobject.tower.Tower;
import de.melvono.games.nexusdefense.gl.GLApplication;
import de.melvono.games.nexusdefense.gl.GLConfig;
import de.melvono.games.nexusdefense.gl.GLSystem;
import de.melvono.games.nexusdefense.pathfinding.AStarPathFinder;
import de.melvono.games.nexusdefense.pathfinding.Path;
import de.melvono.games.nexusdefense.pathfinding.PathFinder;
import de.melvono.games.nexusdefense.pathfinding.TileMapWrapper;
import de.melvono.games.nexusdefense.tilemap.TileMap;
import de.melvono.games.nexusdefense.tilemap.TileMapFormatException;
import de.melvono.games.nexusdefense.tilemap.TileMapObject;
import de.melvono.games.nexusdefense.tilemap.TileSet;
import de.melvono.games.nexusdefense.util.DebugLog;
import de.melvono.games.nexusdefense.util.OnTimerTickListener;
import de.melvono.games.nexusdefense.util.Timer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public abstract class AbstractLevel implements EventReceiver
{
	/**
	 * Token that spawns nothing: onSpawnTick returns on it, and updateWaveEnd steps past it once
	 * no enemy is alive.
	 */
	public static final int UNTIL_DEAD = 0;
	/**
	 * Milliseconds between spawn ticks within a wave, until setSpawnTickRate changes it.
	 */
	public static final int DEFAULT_SPAWN_INTERVAL = 750;
	
	/**
	 * Wave tokens: onSpawnTick maps each of these to an EnemyFactory create method, and
	 * countEnemies maps each to an EnemiesInfo counter.
	 */
	public final static int DOGROBO = -1;
	public final static int DOBERMAN = -2;
	public final static int ZX220 = -3;
	public final static int TP65 = -4;
	public final static int SCREAMER = -5;
	public final static int BOSS = -6;
	/**
	 * Static, and replaced on every load, so all level instances share the last one built.
	 */
	public static PathFinder pathFinder;
	/**
	 * Static text, refilled from a string resource by each constructor.
	 */
	public static StringBuilder MESSAGE_BLOCK = new StringBuilder(255);
	/**
	 * update queues the leak-check worker once workerTime passes this many ms.
	 */
	private static final int LEAK_CHECK_INTERVAL = 200; // ms
	/**
	 * Passed to AStarPathFinder as its search depth limit.
	 */
	private static final int PATHFINDER_MAX_DEPTH = 1024;
	
	/**
	 * Sorted by index after parsing, so slot i is the i-th spawn object read from the map and
	 * matches pathList[i] and spawnArrows[i].
	 */
	protected Spawn[] spawns;
	
	/**
	 * One rectangle per distinct target tile, sized to the base around that tile's centre.
	 */
	protected Rect[] leaks;
	public TileMap map;

	private StringBuilder splashMsg = new StringBuilder(255);
	private StringBuilder splashMsg2 = new StringBuilder(255);
	private StringBuilder timeBonus = new StringBuilder(255);
	private StringBuilder timeBonusSub = new StringBuilder(255);
	
	/**
	 * Number of waves started so far, 0 before the first. nextWave raises it before spawning, so
	 * it holds n during wave n.
	 */
	protected int waveNumber = 0;

	/**
	 * waveTime counts ms only while this is set; it is zeroed at wave start and read by
	 * showScoreBonus.
	 */
	private boolean recordWaveTime = false;
	private int waveTime = 0;
	private WaveMessage[] messages;
	private TileSet tileSet;
	private ArrayList<FadingSpawnArrow> spawnArrows = new ArrayList<FadingSpawnArrow>();
	/**
	 * Reset when spawning starts; a nonzero value cancels the time bonus for that wave.
	 */
	private int leaksThisRound = 0;
	/**
	 * Set by refreshHelpers and consumed once by the next update, which redraws the paths.
	 */
	private boolean refreshHelpers = false;
	/**
	 * Set by showPaths; the spawn arrows appear only after this is set and the object manager
	 * reports its delayed adds complete.
	 */
	private boolean postHelpersVisible = false;

	/** Wie lange das Level insgesamt schon laeuft (getstackte zeit) */
	private long levelRuntime = 0;
	
	/** Die vordefinierten Gegner-Tokens je Welle */
	private int maxWavePredicateCount = 10;
	/**
	 * Slot w holds the tokens of wave w+1. It must exist before load, because load calls
	 * showNextEnemies before onLoad.
	 */
	private int[][] predicateEnemies = null;
	
	/**
	 * Ms since the last leak-check pass.
	 */
	private int workerTime = 0;
	/**
	 * Set by onWaveEnd once every token of the wave is used; updateWaveEnd needs it to end the
	 * wave.
	 */
	private boolean spawnsDone;

	/**
	 * One path per spawn, same index as spawns.
	 */
	private Path[] pathList = null;

	/** Verzögerung bevor das Level startet */
	private int startTime = 5000;

	/**
	 * Becomes true once levelRuntime exceeds startTime, and onStart then runs exactly once.
	 */
	private boolean isStarted = false;

	/**
	 * Reused event objects, so leaks and wave ends do not allocate.
	 */
	private WaveEndEvent waveEndEvent = new WaveEndEvent();
	private RumbleEvent rumbleEvent = new RumbleEvent();

	/** Aktuelle Verzoegerungszeit vor dem Start der Welle */
	private int currentStageWaitingTimeMs = Integer.MIN_VALUE;

	/** Pause zwischen den Wellen */
	private int stageSwitchWaitingTime = 1000;

	/**
	 * Wave after which onEnd runs instead of another wave; -1 turns that check off.
	 */
	private int maxWaveCount = 30;

	/**
	 * Reused buffer for the next-wave preview shown in the end-of-wave splash.
	 */
	private EnemiesInfo enemiesInfo = new EnemiesInfo();

	// Spawning
	private Timer spawnTimer = new Timer(DEFAULT_SPAWN_INTERVAL, new OnTimerTickListener()
	{
		@Override
		public void onTimerTick(Timer t)
		{
			// Each tick consumes one token of the current wave.
			onSpawnTick();
		}
	});
	
	/**
	 * Runs the pause for a positive wait token. Its interval is set to the token value just before
	 * it starts.
	 */
	private Timer spawnWaitTimer = new Timer(DEFAULT_SPAWN_INTERVAL, new OnTimerTickListener()
	{
		@Override
		public void onTimerTick(Timer t)
		{
			// Stopped at once, so each wait token fires only once.
			t.stop();
			// Steps past the wait token before spawning the next one.
			spawnedEnemyCount++;
			onSpawnTick();
		}
	});
	/**
	 * Index of the next token in the current wave's array, and also the count of tokens consumed.
	 */
	private int spawnedEnemyCount = 0;
	private boolean isWaveRunning = false;

	/**
	 * Registers for build, sell and next-wave events, so every constructed level receives them
	 * through onEvent.
	 */
	public AbstractLevel() {
		Game.getGameRoot().eventSystem.addEventReceiver(this, BuildEvent.class);
		Game.getGameRoot().eventSystem.addEventReceiver(this, SellEvent.class);
		Game.getGameRoot().eventSystem.addEventReceiver(this, NextWaveEvent.class);
		
		// The end index is clamped to the length, so the whole previous text is replaced.
		MESSAGE_BLOCK.replace(0, MESSAGE_BLOCK.capacity(), GLSystem.getContext().getString(R.string.game_ui_that_would_block_the_path));
		onLeakSound = SoundManager.SoundEffect.ONLEAK;
		
		pathList = null;
	}

	/**
	 * The predicateWavesCount specifies how many waves you will predefine
	 * it is not the amount of stages!
	 * 
	 * Hint: The predicateWavesCount should be the get-wave-modulo value
	 */
	public void initPredicateArray(int predicateWavesCount) {
		// Sets the modulo used when wave numbers are mapped to slots. Waves past this count reuse
		// earlier slots.
		setMaxWavePredicateCount(predicateWavesCount);
		// Arrays start null. Unset slots read as zero enemies in getMaxEnemiesCurrentWave, and
		// collectAllEnemiesInfo stops at the first one.
		predicateEnemies = new int[maxWavePredicateCount][];
	}

	/**
	 * Erzeugt das Level anhand der "class"-Eigenschaft der Map, sonst ein LinearLevel.
	 */
	@SuppressWarnings("boxing")
	public static AbstractLevel createLevelFromTileMap(TileMap map) {
		// The map's "class" property names a fully qualified AbstractLevel subclass with an
		// accessible no-argument constructor. An unknown or missing name falls back to LinearLevel,
		// while a failed instantiation returns null.
		Class<? extends AbstractLevel> cl = getLevelClass(map);

		// Wenn eine Klasse gefunden wurde, versuche diese zu instanzieren.
		if(cl != null) {
			return (AbstractLevel) createInstance(cl);
		} 
		else return new LinearLevel();
	}

	@SuppressWarnings({"boxing", "javadoc"})
	private static Object createInstance(Class cl)
	{
		// Stays null when newInstance throws an access or instantiation exception, so the caller
		// gets null.
		Object obj = null;
		try
		{
			obj = cl.newInstance();
		} catch(IllegalAccessException e)
		{
			e.printStackTrace();
		} catch(InstantiationException e)
		{
			e.printStackTrace();
		}
		return obj;
	}

	@SuppressWarnings({"boxing", "unchecked"})
	private static Class<? extends AbstractLevel> getLevelClass(TileMap t) {
		Class<?> levelClass = null;
		// Class extraktion
		try
		{
			// A missing property gives an empty name, forName throws, and the method returns null.
			String className = t.properties.getProperty("class", "");
			levelClass = Class.forName(className);
		} catch(ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		// HACK Fix for generics
		return (Class<? extends AbstractLevel>)levelClass;
	}

	/**
	 * Sollte zwischengespeichert werden, Pfade werden als neu gesetzt.
	 */
	public void showPaths() {
		// Draws a path only for spawns that are currently activated, each shown for
		// stageSwitchWaitingTime.
		try{
			for(int i = 0; i < pathList.length; i++) {
				if(spawns[i].isActivated()) {
					Game.getGameRoot().pathVisualizer.visualize(pathList[i], this.stageSwitchWaitingTime, getSpawnColor(i));
				}
			}
			postHelpersVisible = true;
		} catch(Throwable e){
			// Set on failure too, for example while pathList is still null, so the spawn arrows
			// still appear.
			postHelpersVisible = true;
		}
		
	}

	/**
	 * Versucht das Array reihenfolge der spawns zu beruecksichtigen
	 */
	public void parseSpawns()
	{
		// Target tiles already turned into a leak rect, so spawns sharing a target add only one.
		ArrayList<Point> processedTargets = new ArrayList<Point>();
		ArrayList<Rect> leaklist = new ArrayList<Rect>();
		ArrayList<TileMapObject> objects = map.getMapObjectLayer()
				.getMapObjects("spawn");
		if(objects != null)
		{
			spawns = new Spawn[objects.size()];
			for(int i = 0; i < objects.size(); i++)
			{
				TileMapObject obj = objects.get(i);
				String sTarget = obj.properties.getProperty("target");
				String sActivatesOnWave = obj.properties.getProperty("activatesOn");
				String sDeactivatesOnWave = obj.properties.getProperty("deactivatesOn");
				// Every spawn needs a target; activatesOn and deactivatesOn are optional.
				if(sTarget == null) throw new TileMapFormatException(
						"<Spawn> parsing error.");

				final int index = i;
				int startX = Math.round(obj.getXInTiles(map));
				int startY = Math.round(obj.getYInTiles(map));
				// The target is read as "x,y" in tiles, with spaces removed first, so "5, 3" gives
				// 5 and 3.
				sTarget = sTarget.replace(" ", "");
				String[] xy = sTarget.split(",");
				// NULL Prüfung muss noch werden
				int targetX = Integer.parseInt(xy[0]);
				int targetY = Integer.parseInt(xy[1]);
				
				if(!processedTargets.contains(new Point(targetX, targetY))) {
					// Centres the base on the target tile. With 32 px tiles, target x 5 and a 64
					// px base: 160 + 16 - 32 gives 144, so the rect spans 144 to 208.
					int pixX = map.getTileWidth() * targetX + (map.getTileWidth() / 2) - (BaseFactory.getInstance().getBaseWidth()  / 2);
					int pixY = map.getTileHeight() * targetY + (map.getTileHeight() / 2) - (BaseFactory.getInstance().getBaseHeight()  / 2);
					Rect leak = new Rect(pixX, 
							 pixY,
							 pixX + BaseFactory.getInstance().getBaseWidth(),
							 pixY + BaseFactory.getInstance().getBaseHeight());
					leaklist.add(leak);
					processedTargets.add(new Point(targetX, targetY));
				}
				
				Spawn spawn = new Spawn(index, startX, startY, targetX, targetY);
				// Without activatesOn the spawn is active from the start, and activatesOn is set
				// to -1 so prepareSpawns never matches it.
				if (sActivatesOnWave != null) {
					spawn.setActivatesOn(Integer.parseInt(sActivatesOnWave));
				} else {
					spawn.setActivated(true);
					spawn.setActivatesOn(-1);
				}
				if (sDeactivatesOnWave != null) {
					spawn.setDeactivatesOn(Integer.parseInt(sDeactivatesOnWave));
				}
				spawns[i] = spawn;
			}
			// Spawns are created in object order with index i, so the sort keeps the same order.
			sortSpawns();
			
			leaks = new Rect[leaklist.size()];
			for(int i=0; i< leaklist.size(); i++)
				leaks[i] = leaklist.get(i);
		}
	}

	private void sortSpawns() {
		if(spawns!=null)
			Arrays.sort(spawns, new Comparator<Spawn>(){
			@Override
			public int compare(Spawn s1, Spawn s2) {
				return s1.getIndex() > s2.getIndex() ? 1 : s1.getIndex() < s2.getIndex() ? -1 : 0;
			}
		});
	}

	private int getSpawnColor(int index) {
		// Every spawn gets the same opaque grey; the index is not used.
		return Color.argb(255,128,128,128);
	}

	/**
	 * Laedt alles Spawnbezogene!
	 */
	public void load(TileMap map)
	{
		// Taken from GameParams, so a resumed game continues at its saved wave.
		this.waveNumber = GameParams.getInstance().getWaveNumber();

		setMap(map);
		parseSpawns();
		parseMessages();

		// Replaces the shared static finder with one built on this map.
		pathFinder = new AStarPathFinder(new TileMapWrapper(map), PATHFINDER_MAX_DEPTH, false);

		pathList = new Path[spawns.length];
		
		// Must come before createSpawnArrows, which reads the first two steps of every path.
		createPaths();
		
		createSpawnArrows();

		GLConfig.getInstance().setInLowFpsMode(false); // hack
		timeBonus.replace(0, timeBonus.capacity(), "");
		// Fills the preview panel for the next wave from predicateEnemies, which the subclass must
		// already have set.
		showNextEnemies();
		
		String additional_graphics = this.map.properties.getProperty("additional_assets");
		if(additional_graphics != null){
			// additional_assets lists names separated by semicolons. Each name is loaded from both
			// the common sprites folder and the campaign folder, and the campaign's shared folder
			// is always loaded.
			String[] split = additional_graphics.split(";");
			for(String s : split){
				Game.getGameRoot().gameResources.loadSprites("sprites/" + s, null);
				Game.getGameRoot().gameResources.loadSprites(GameParams.getInstance().getCurrentCampaignPath() + "/additional_assets" + "/" + s, null);
			}
		}
		Game.getGameRoot().gameResources.loadSprites(GameParams.getInstance().getCurrentCampaignPath() + "/additional_assets" + "/shared", null);
		
		// FIXME hack!
		prepareSpawns();
		onLoad();
	
	}

	private void parseMessages()
	{
		ArrayList<TileMapObject> objects = map.getMapObjectLayer()
				.getMapObjects("wavemessage");
		if(objects != null)
		{
			messages = new WaveMessage[objects.size()];
			for(int i = 0; i < objects.size(); i++)
			{
				TileMapObject obj = objects.get(i);
				String sText = obj.properties.getProperty("text");
				String sWave = obj.properties.getProperty("wave");
				// Both text and wave are required on every wave message object.
				if(sText == null || sWave == null) throw new TileMapFormatException(
						"<WaveMessage> parsing error.");

				messages[i] = new WaveMessage(sText, Integer
						.parseInt(sWave));
			}
		}
	}

	protected void showNextEnemies() {
		// Previews the wave after the current one and passes it to the end-of-wave splash.
		collectEnemiesInfo(enemiesInfo);
		Game.getGameRoot().gameUI.splashEndWave(timeBonus, timeBonusSub, null, enemiesInfo);
	}

	public Boolean createPaths()
	{
		for(int i = 0; i < pathList.length; i++) {
			// Stops at the first spawn with no route and returns false; spawns after it keep their
			// old paths.
			if(!createPath(i)) return false;
		}
		return true;
	}

	/**
	 * Highly Performance critical code section.
	 * Findet den Pfad vom Spawnpunkt zu seinem Ziel.
	 */
	private boolean createPath(int index)
	{
		long timeBefore = SystemClock.uptimeMillis();
		Spawn s = spawns[index];
		Path p = pathFinder.findPath(s.getStartX(), s.getStartY(),
				s.getTargetX(), s.getTargetY());
		// On failure pathList[index] keeps its previous value.
		if(p == null) return false;
		else
		{
			pathList[index] = p;
			long time = SystemClock.uptimeMillis() - timeBefore;
			DebugLog.d("Pathfinder", "Found path from spawn " + index + " in "
					+ time + " ms.");
		}
		return true;
	}

	private void createSpawnArrows() {
		for(int i=0; i<spawns.length; i++) {
			// Ausrichtung anhand der ersten beiden Pfadschritte
			Path p = pathList[i];
			// The direction comes from the first two steps. If their y values are equal the x
			// order picks left or right; otherwise the y order picks up or down. Each path needs
			// at least two steps.
			Path.Step step1 = p.getStep(0);
			Path.Step step2 = p.getStep(1);
			int direction = 0;
			if (step1.getY() == step2.getY()) {
				if (step1.getX() > step2.getX()) {
					direction = FadingSpawnArrow.DIRECTION_LEFT;
				} else {
					direction = FadingSpawnArrow.DIRECTION_RIGHT;
				}
			} else {
				if (step1.getY() > step2.getY()) {
					direction = FadingSpawnArrow.DIRECTION_UP;
				} else {
					direction = FadingSpawnArrow.DIRECTION_DOWN;
				}
			}
			if(direction != -1){
				FadingSpawnArrow arrow = new FadingSpawnArrow();
				spawnArrows.add(arrow);
				Game.getGameRoot().gameObjectManager.put(arrow);
				// Places the arrow at the centre pixel of the spawn tile.
				arrow.x = (spawns[i].getStartX()*getMap().getTileWidth() + getMap().getTileWidth()/2);
				arrow.y = (spawns[i].getStartY()*getMap().getTileHeight() + getMap().getTileHeight()/2);
				arrow.rotate(direction);
				// Hidden until updateHelperVisibility shows it after the first showPaths.
				arrow.setVisible(false);
			}
				
		}
	}
	
	/**
	 * Re-aims arrow i from the current path, so a rebuilt path turns it, and turns on a 1200 ms
	 * fade.
	 */
	private void updateSpawnArrow(int currentArrow) {
		FadingSpawnArrow arrow = spawnArrows.get(currentArrow);
		Path p = pathList[currentArrow];
		Path.Step step1 = p.getStep(0);
		Path.Step step2 = p.getStep(1);
		
		int direction = 0;
		if (step1.getY() == step2.getY()) {
			if (step1.getX() > step2.getX()) {
				direction = FadingSpawnArrow.DIRECTION_LEFT;
			} else {
				direction = FadingSpawnArrow.DIRECTION_RIGHT;
			}
		} else {
			if (step1.getY() > step2.getY()) {
				direction = FadingSpawnArrow.DIRECTION_UP;
			} else {
				direction = FadingSpawnArrow.DIRECTION_DOWN;
			}
		}
		if(direction != -1){
			arrow.rotate(direction);
		}
		arrow.setFadeEffectTimeMs(1200);
		arrow.setFadingEnabled(true);
		arrow.setColor( getSpawnColor(currentArrow) );
	}

	private void setSpawnArrowsVisible(boolean visible) {
		for(int i=0; i<spawnArrows.size(); i++) {
			updateSpawnArrow(i);
			// Only activated spawns show an arrow; the others are hidden even when visible is
			// true.
			if (visible && spawns[i].isActivated()) {
				spawnArrows.get(i).setVisible(true);
			} else {
				spawnArrows.get(i).setVisible(false);
			}
		}
	}
	
	public boolean isWaveRunning()
	{
		return isWaveRunning;
	}

	public Rect[] getLeakRects()
	{
		return leaks;
	}

	/**
	 * Order matters: the spawn timer runs before the counters advance, the wave start is checked
	 * before the wave end, and script hooks run after spawning.
	 */
	public void update(long elapsedTime)
	{
		map.update(elapsedTime);

		// SPAWN!
		spawnTimer.update(elapsedTime);

		// Wenn Verzögerung zu ende, starte.
		if(isStarted == false && levelRuntime > startTime)
		{
			// onStart fires on the first frame after levelRuntime passes startTime, which defaults
			// to 5000 ms.
			isStarted = true;
			onStart();
		}

		// Aktualisiert das StateObjekt des MapHelpers
		if (refreshHelpers) {
			updatePaths();
			refreshHelpers = false;
		}
		
		// True only on the first frame, since levelRuntime grows right after this.
		if ( levelRuntime == 0 ){
			this.showPaths();
		}
		
		// Level spielzeit erhöhen
		levelRuntime += elapsedTime;

		workerTime += elapsedTime;
		currentStageWaitingTimeMs += elapsedTime;

		if (recordWaveTime) {
			waveTime += elapsedTime;
		}
		
		// The wave's spawning starts stageSwitchWaitingTime ms after nextWave sets the counter to
		// 0; with the default 1000, that is the first frame past one second.
		if(currentStageWaitingTimeMs > stageSwitchWaitingTime)
		{
			// Setting the counter to Integer.MIN_VALUE keeps this branch from firing again until
			// nextWave resets it to 0.
			currentStageWaitingTimeMs = Integer.MIN_VALUE;
			spawnsDone = false;
			setLeaksThisRound(0);
			spawnTimer.start();
			recordWaveTime = true;
			waveTime  = 0;
			onWaveStart();
		}

		// Checks leaks about every 200 ms instead of every frame.
		if(workerTime > LEAK_CHECK_INTERVAL)
		{
			Game.getGameRoot().gameObjectManager.queue(leakCheckWorker);
			workerTime = 0;
		}
		
		// Checked every frame, but a wave ends only when no enemy is alive and spawnsDone is set.
		updateWaveEnd(elapsedTime);

		spawnWaitTimer.update(elapsedTime);
		updateScript(elapsedTime);
		applyPathUpdate(elapsedTime);
		updateHelperVisibility(elapsedTime);
		
	}

	private void updateHelperVisibility(long elapsedTime) {
		// show the path only if we have inserted the last new object from the spawn arrows
		if ( postHelpersVisible && Game.getGameRoot().gameObjectManager.isDelayedAddComplete() ) {
			// Arrows are shown only once every queued object, the arrows included, has been added.
			setSpawnArrowsVisible(true);
			Game.getGameRoot().pathVisualizer.showParticles();
			postHelpersVisible = false;
		}
	}

	private void updateWaveEnd(long elapsedTime){
		// FIXME Better Lifecheck
		if(Game.getGameRoot().gameObjectManager.getEnemiesAliveCount() == 0)
		{
			// only if the valid target counters are zero 
			if (spawnsDone && Game.getGameRoot().player.getLifes() > 0) {
				// The wave ends only while the player still has lives.
				setWaveRunning(false);
				spawnsDone = false;
				onAllEnemiesDead();
				// Reaching maxWaveCount calls onEnd and skips the saving and path refresh below.
				if( waveNumber == getMaxWaveCount() && getMaxWaveCount() != -1 ) onEnd();
				else {
					waveEndEvent.waveNumber = waveNumber;
					Game.getGameRoot().eventSystem.fireEvent(waveEndEvent);
					showScoreBonus();
					
					saveCurrentGame();
					
					// Recomputes paths before they are drawn, since spawn activation may have
					// changed in onWaveEnd.
					createPaths();
					updatePaths();
					
					refreshHelpers();
					showPaths();
				}
			} else if (spawnedEnemyCount < getMaxEnemiesCurrentWave() && getCurrentEnemyType() == AbstractLevel.UNTIL_DEAD) {
				// With the field clear and an UNTIL_DEAD token current, steps past it and spawns
				// the next token at once.
				spawnedEnemyCount++;
				onSpawnTick();
			}
		}
	}

	protected void saveCurrentGame() {
		SaveLoad.getInstance().Save();
	}

	private void showScoreBonus() {
		timeBonus.replace(0, timeBonus.capacity(), "");
		// The bonus loses 10 points per whole second of the wave: 45300 ms gives 1000 - 450 = 550,
		// and 100 seconds or more gives 0. It is paid only if nothing leaked this wave.
		int bonus = 1000 - (waveTime/1000)*10;
		if(bonus < 0) bonus = 0;
		if(getLeaksThisRound() <= 0) Game.getGameRoot().player.addScore(bonus);
		
		timeBonusSub.replace(0, timeBonusSub.capacity(), "");
		showNextEnemies();
	}

	public void collectAllEnemiesInfo(EnemiesInfo enemiesInfo) {
		enemiesInfo.clear();
		
		// Totals the tokens of every wave slot filled in order; enemyTypes is not counted here.
		for (int w = 0; w < predicateEnemies.length; w++) {
			if (predicateEnemies[w] == null) break;
			int[] enemies = predicateEnemies[w];
			countEnemies(enemiesInfo, enemies);
		}

	}

	private void collectEnemiesInfo(EnemiesInfo enemiesInfo) {
		// Runs between waves, while waveNumber still holds the finished wave. Since wave n sits in
		// slot n-1, slot waveNumber is the upcoming wave: after wave 3 it reads slot 3, which is
		// wave 4.
		int[] enemies = predicateEnemies[waveNumber%(maxWavePredicateCount)];
		enemiesInfo.clear();
		
		countEnemies(enemiesInfo, enemies);
		
		// Counts how many distinct enemy types the wave contains, from 0 to 6.
		if ( enemiesInfo.dogrobo > 0 ) enemiesInfo.enemyTypes++;
		if ( enemiesInfo.doberman > 0 ) enemiesInfo.enemyTypes++;
		if ( enemiesInfo.zx220 > 0 ) enemiesInfo.enemyTypes++;
		if ( enemiesInfo.tp65 > 0 ) enemiesInfo.enemyTypes++;
		if ( enemiesInfo.screamer > 0 ) enemiesInfo.enemyTypes++;
		if ( enemiesInfo.boss > 0 ) enemiesInfo.enemyTypes++;
	}

	private void countEnemies(EnemiesInfo enemiesInfo, int[] enemies) {
		for(int i=0; i<enemies.length; i++) {
			// Wait and UNTIL_DEAD tokens fall through to default and are not counted.
			switch (enemies[i]) {
			case DOGROBO:
				enemiesInfo.dogrobo++;
				break;
			case DOBERMAN:
				enemiesInfo.doberman++;
				break;
			case ZX220:
				enemiesInfo.zx220++;
				break;
			case TP65:
				enemiesInfo.tp65++;
				break;
			case SCREAMER:
				enemiesInfo.screamer++;
				break;
			case BOSS:
				enemiesInfo.boss++;
				break;
			default:
				break;
			}
		}
	}

	/*
	 * Markiert die Helpers zum Neuzeichnen im naechsten Update, solange keine Welle laeuft.
	 */
	public void refreshHelpers() {
		// Ignored while a wave runs; the paths are redrawn after the wave instead.
		if (!isWaveRunning()) {
			refreshHelpers  = true;
		}
	}
	
	private void applyPathUpdate(long elapsedTime)
	{
		// Applies on the game thread any pending path an enemy reports through getUpdatedPath.
		ArrayList<Enemy> enemies = Game.getGameRoot().gameObjectManager.getEnemies();
		for(int i=0; i<enemies.size(); i++) {
			if(enemies.get(i).getUpdatedPath() != null) {
				enemies.get(i).updatePath();
			}
		}
	}

	private void leakCheck(Enemy e)
	{
		// Falls verloren
		if(e.isAlive() && BaseFactory.getInstance().isWithinBase(e.x, e.y))
		{
			// Only living enemies inside the base count, so an enemy recycled here is not counted
			// twice.
			onLeak(e);
		}
	}

	/* Prueft fuer jeden Gegner, ob er die Basis erreicht hat */
	private EnemyWorker leakCheckWorker = new EnemyWorker()
	{
		@Override
		public void execute(Enemy e)
		{
			leakCheck(e);
		}
	};

	public void nextWave()
	{
		// Marks the wave running before the splash and spawning, so refreshHelpers calls are
		// ignored from here on.
		setWaveRunning(true);

		updateTowersAlreadyNextWave();
		setSpawnArrowsVisible(false);
		
		int income = Game.getGameRoot().player.getIncome();
		
		splashMsg.replace(0, splashMsg.capacity(), GLApplication.getContext().getResources().getString(R.string.game_ui_stage) + " " + (waveNumber +1));
		// Shows the stage number as waveNumber + 1, because the increment comes after this.
		splashMsg2.replace(0, splashMsg.capacity(), "Income for this stage: +" + income + " $");
		Game.getGameRoot().gameUI.splash(splashMsg, splashMsg2, null, 2000);
		
		// From here on the new wave's tokens are read, at slot waveNumber - 1 modulo
		// maxWavePredicateCount.
		waveNumber++;
		currentStageWaitingTimeMs = 0;
		
		Game.getGameRoot().player.giveMoney(income);
		
		StatCollector.setIncome(income);
		StatCollector.setMoney(Game.getGameRoot().player.getMoney());
		StatCollector.setHealth(Game.getGameRoot().player.getLifes());
		StatCollector.setLastStage(waveNumber);
		
		showWaveMessages();
		onPrepareWave();
	}

	private SoundManager.SoundEffect onLeakSound;

	private void showWaveMessages()
	{
		// Runs after the increment, so a message with wave n shows when wave n starts.
		if(messages != null) for(int i = 0; i < messages.length; i++)
			if(messages[i].getWaveNumber() == this.getWaveNumber()) Game
					.getGameRoot().gameUI
					.message(messages[i].getText(), GameUI.STANDARD_MESSAGE_TIME);
	}
	
	/**
	 * Bereitet die Spawnpunkte fuer die naechste Welle vor, das aktiviert bzw deaktiviert bestimmte Spawnpunkte.
	 */
	private void prepareSpawns() {
		// Replays activations for waves 1 through waveNumber + 1. At wave 3 it checks 1 to 4, so
		// spawns for the upcoming wave are ready. If one spawn both activates and deactivates on
		// the same wave, deactivation wins because it is applied second.
		for (int wave = 0; wave < this.getWaveNumber()+1; wave++) {
			for(int i=0; i< this.getSpawnCount(); i++) {
				Spawn s = this.getSpawn(i);
				if (s.getActivatesOn() == wave+1 ) {
					s.setActivated(true);
				}
				if (s.getDeactivatesOn() == wave+1 ) {
					s.setActivated(false);
				}
			}
		}		
	}

	/* Falls man waehrend einer Welle baut, sind die Tuerme nicht aktiv bis zur naechsten Welle. */
	private void updateTowersAlreadyNextWave() {
		// Marks every current tower, so a tower built mid-wave takes part from this wave on.
		for(int i=0; i<Game.getGameRoot().gameObjectManager.getTowers().size(); i++) {
			Game.getGameRoot().gameObjectManager.getTowers().get(i).setAlreadyNextWave();
		}
	}

	public void spawnEnemy(int index, Enemy enemy)
	{
		// Only the upper bound is checked; an out-of-range index is logged and nothing spawns.
		if(index < spawns.length)
		{ // Valid spawn point
			spawnEnemy(spawns[index], enemy);
		} else DebugLog.d("AbstractLevel", "Script-Error: Invalid spawn-index!");
	}
	
	public Spawn getSpawn(int index){
		return spawns[index];
	}
	
	public int getSpawnCount(){
		return this.spawns.length;
	}

	public void spawnEnemy(Spawn s, Enemy e)
	{
		int tW = map.getTileWidth();
		int tH = map.getTileHeight();
		// Puts the enemy at the pixel centre of the spawn tile.
		e.x = s.getStartX() * tW + tW / 2;
		e.y = s.getStartY() * tH + tH / 2;
		e.setSpawn(s);
		// Korrektur des Pfades bei bedarf
		UpdatePathEvent updatePathEvent = new UpdatePathEvent();
		updatePathEvent.setEnemy(e);
		// Runs the path correction on a separate thread; the result is applied later by
		// applyPathUpdate.
		requestPathUpdate(updatePathEvent);
		onPrepareEnemy(e);
		Game.getGameRoot().gameObjectManager.put(e);
	}

	public void onLeak(Enemy e)
	{
		// Recycles the enemy first, then gives rumble, sound and a 500 ms vibration if a vibrator
		// exists, then takes one life.
		e.recycle();
		Game.getGameRoot().eventSystem.fireEvent(rumbleEvent);
		if (onLeakSound != null) {
			SoundManager.getInstance().playSoundEffect(onLeakSound);
		}
		if(Game.getGameRoot().vibrator != null){
			Game.getGameRoot().vibrator.vibrate(500);		
		}
		removeLifes(1);
	}

	public void removeLifes(int i)
	{
		// Takes one life per count and records each as a leak; zero or negative counts do nothing.
		while(i > 0)
		{
			Game.getGameRoot().player.removeLife();
			
			StatCollector.increaseUnitsLeaked();
			StatsManager.getInstance().increment(StatsManager.ENEMIES_LEAKED);
			
			setLeaksThisRound(getLeaksThisRound() + 1);
			i--;
		}
	}

	public void setMap(TileMap map)
	{
		this.map = map;
	}

	public TileMap getMap()
	{
		return map;
	}

	public TileSet getTileSet()
	{
		return tileSet;
	}
	
	public void setTileSet(TileSet tileSet)
	{
		this.tileSet = tileSet;
	}

	public long getLevelRuntime()
	{
		return levelRuntime;
	}

	public int getWaveNumber()
	{
		return waveNumber;
	}

	public void updatePaths()
	{
		Game.getGameRoot().pathVisualizer.clearParticles();
		showPaths();
	}

	@Override
	public void onEvent(Event e)
	{
		// Building or selling changes which tiles are free, so paths are recomputed. A tower built
		// mid-wave is also marked for the current wave.
		if( e instanceof BuildEvent ) {
			requestPathUpdate(e);
			if(isWaveRunning()) {
				BuildEvent b = (BuildEvent) e;
				PlaceableGameObject go = b.getPlaceableGameObject();
				if(go != null && go instanceof Tower) {
					Tower t = (Tower) b.getPlaceableGameObject();
					t.setAlreadyNextWave();
				}
			}
		} else if( e instanceof SellEvent ) {
			requestPathUpdate(e);
		} else if ( e instanceof NextWaveEvent ) {
			nextWave();
		}
	}
	
	private void requestPathUpdate( Event e ) {
		// Verschwindet automatisch nach run()
		Thread thread = new Thread( new PathsUpdater(e, this) );
		// One new thread per request, and each ends when its run returns.
		thread.start();
	}
	
	public abstract void onLoad();

	/**
	 * Wenn eine Welle beendet ist
	 */
	public void onWaveEnd()
	{
		// Called from onSpawnTick when the wave's tokens run out. Spawns are prepared for the next
		// wave here, before updateWaveEnd redraws the paths.
		spawnsDone = true; // endwave hook
		this.prepareSpawns();
	}

	protected abstract void onStart() ;

	protected abstract void onWaveStart() ;

	/**
	 * Wenn alle Gegner der Welle tot sind
	 */
	protected abstract void onAllEnemiesDead();

	public abstract void onPrepareWave() ;

	/**
	 * Um den Gegner an die Welle anzupassen
	 * @param enemy Der Gegner der gleich spawnt
	 */
	public abstract void onPrepareEnemy(Enemy enemy);
	
	/**
	 * Tick.
	 * @param elapsedTime in ms since last frame
	 */
	public abstract void updateScript(long elapsedTime);

	protected abstract void onEnd();
	
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}
	
	public int getStartTime() {
		return startTime;
	}
	
	public void setStarted(boolean isStarted) {
		this.isStarted = isStarted;
	}
	
	public boolean isStarted() {
		return isStarted;
	}
	
	public void setStageSwitchWaitingTime(int stageSwitchWaitingTime) {
		this.stageSwitchWaitingTime = stageSwitchWaitingTime;
	}
	
	public int getStageSwitchWaitingTime() {
		return stageSwitchWaitingTime;
	}
	
	public void setMaxWaveCount(int maxWaveCount) {
		this.maxWaveCount = maxWaveCount;
	}
	
	public int getMaxWaveCount() {
		return maxWaveCount;
	}

	/**
	 * Stellt die Spawn Geschwindigkeit ein, dafaults wird die Spawn-Geschwindigkeit "DEFAULT_SPAWN_INTERVAL" verwendet
	 * 
	 * Dies entspricht der Wartezeit zwischend er Erzeugung der Monster innerhalb einer Welle/Stage...
	 * 
	 * @param interval
	 */
	public void setSpawnTickRate(int interval) {
		// Changes only the regular tick; wait tokens set their own interval.
		this.spawnTimer.setInterval(interval);
	}
	
	/**
	 * Zum setzen der Wellen im voraus... 
	 */
	protected void setWave(int waveNumber, int[] spawningEnemies) {
		// Waves are numbered from 1, so wave 1 goes to slot 0; a wave above maxWavePredicateCount
		// is out of range.
		predicateEnemies[waveNumber-1] = spawningEnemies;
	}

	protected int getCurrentEnemyType() {
		// Before the first wave, this acts as UNTIL_DEAD so nothing spawns.
		if (this.waveNumber == 0 ) return UNTIL_DEAD;
		else return predicateEnemies[(waveNumber-1)%maxWavePredicateCount][spawnedEnemyCount];
	}
	
	public int getMaxEnemiesCurrentWave() {
		if (waveNumber == 0 ) {
			return 0;
		} else {
			// Wraps with the modulo: with 10 predefined waves, wave 12 reuses slot 1, which is
			// wave 2's tokens.
			int[] enemyIds = predicateEnemies[(waveNumber-1)%(maxWavePredicateCount)];
			return enemyIds == null ? 0 : enemyIds.length;
		}
	}

	/**
	 * Spawned eins der Spawning Tokens aus den Predicates (For-each-TICK event)
	 */
	protected void onSpawnTick() {
				
		// Alle Tokens der Welle verbraucht: Welle beenden
		if (!(spawnedEnemyCount < getMaxEnemiesCurrentWave())  ) {
			// Once every token is used, the count resets, spawnsDone is set and the tick timer
			// stops until the next wave starts it.
			spawnedEnemyCount = 0;
			onWaveEnd();
			spawnTimer.stop();
			return;
		}
		
		Enemy e = null;
		switch (getCurrentEnemyType()) {
		case DOGROBO:
			e = EnemyFactory.createDogrobo();
			break;
		case DOBERMAN:
			e = EnemyFactory.createDoberman();
			break;
		case ZX220:
			e = EnemyFactory.createZx220();
			break;
		case TP65:
			e = EnemyFactory.createTP65();
			break;
		case SCREAMER:
			e = EnemyFactory.createScreamer();
			break;
		case BOSS:
			e = EnemyFactory.createBoss();
			break;
		case UNTIL_DEAD:
			return;
		default:
			// Any other token becomes a pause in ms. spawnWaitTimer then steps past the token and
			// ticks once.
			spawnWaitTimer.setInterval(getCurrentEnemyType());
			spawnWaitTimer.start();
			return;
		}
		
		// Round robin over the spawns. With 3 spawns, spawn 1 inactive and currentSpawnId 1: spawn
		// 1 is skipped, the enemy spawns at 2, then the id wraps to 0. If no spawn is active,
		// nothing spawns and the same token is tried again on the next tick.
		for (int i=0; i<getSpawnCount(); i++) {
			if (getSpawn(currentSpawnId).isActivated()) {
				this.spawnEnemy(currentSpawnId, e);
				spawnedEnemyCount++;
				break;
			}
			currentSpawnId++;
			if (currentSpawnId >= getSpawnCount())
				currentSpawnId = 0;
		}
		
		// Moves on past the spawn just used, so the next enemy starts searching at the following
		// spawn.
		currentSpawnId++;
		if (currentSpawnId >= getSpawnCount())
			currentSpawnId = 0;
	}

	/**
	 * Round-robin position, kept between ticks and waves.
	 */
	private int currentSpawnId = 0;

	public void setSpawnedEnemyCount(int spawnedEnemyCount) {
		this.spawnedEnemyCount = spawnedEnemyCount;
	}
	
	public int getSpawnedEnemyCount() {
		return spawnedEnemyCount; 
	}

	public void setPathList(Path[] pathList) {
		this.pathList = pathList;
	}

	public Path[] getPathList() {
		return pathList;
	}

	public void setMaxWavePredicateCount(int maxWavePredicateCount) {
		this.maxWavePredicateCount = maxWavePredicateCount;
	}

	public int getMaxWavePredicateCount() {
		return maxWavePredicateCount;
	}
	
	public void setWaveRunning(boolean isWaveRunning)
	{
		this.isWaveRunning = isWaveRunning;
	}

	private int getLeaksThisRound() {
		return leaksThisRound;
	}

	private void setLeaksThisRound(int leaksThisRound) {
		this.leaksThisRound = leaksThisRound;
	}
	
}
