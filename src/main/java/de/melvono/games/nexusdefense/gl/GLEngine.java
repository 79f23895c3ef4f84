/*
 * Drives the game by coupling a GL surface view and its renderer with a separate GLGameThread, and
 * takes turns so that updating and drawing alternate rather than overlap. The constructor wires
 * the game to the context and the shared GLConfig. load sets up the game, GL and the input pool,
 * and doLoadContent starts the update thread once content exists. Each doUpdate drains queued
 * touch input, advances the game by scaled elapsed time, then signals the draw side and blocks.
 * Each doRender waits for that signal, draws, counts frames for the FPS display and the low-FPS
 * check, then releases the update side. feedInputQueue and processInput share one mutex over a
 * fixed event pool.
 */
package de.melvono.games.nexusdefense.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Debug;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.NexusDefense;
import de.melvono.games.nexusdefense.events.LowFpsEvent;
import de.melvono.games.nexusdefense.util.DebugLog;
import de.melvono.games.nexusdefense.util.StringHelper;

/**
 * @brief An engine capable of drawing. 
 * 
 * @details
 * This encapsulates a renderer class and a view, so you can simply initialize
 * the engine and display its view.
 */
public class GLEngine {
	
	/**
	 * @brief Defines the policy that is applied when setting the viewport.
	 * 
	 */
	public enum ResolutionPolicy {
		/**
		 * @brief Scales for medium-density modes.
		 */
		MEDIUM_DENSITY_ORIENTED_SCALED,
		/**
		 * @brief Scales for high-density modes.
		 */
		HIGH_DENSITY_ORIENTED_SCALED,
		/**
		 * @brief Returns the resolution unmodified.
		 */
		DONT_SCALE
	}
	
	public static final String ENGINE_TAG = "GLEngine";

	/**
	 * Frames per second threshold that checkLowFps compares against the average over its window of
	 * roughly 10 seconds.
	 */
	public static final int LOW_FPS_LIMIT = 17;
	
	static {
		
		// Runs once when the class is initialized, before any constructor; if the library cannot
		// be loaded, the class cannot be used.
		System.loadLibrary("ndnative");
	}
	
	public GLEngine(GLGame g, Context c) {
		this.view = new GLSurfaceView(c);
		this.game = g;
		this.context = c;
		this.game.setGameContext(c);
		this.updateThread = new GLGameThread(this);
		// The game can adjust the shared GLConfig here, before setViewportResolution records the
		// screen size below.
		this.game.onConfigurationSetup(GLConfig.getInstance());

		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		
		// Stores the full pixel size and the height-based scale in GLConfig; font sizing and the
		// loading-message layout read them later.
		GLConfig.setViewportResolution(this, screenWidth, screenHeight);
		
		this.game.setEngine(this);
	}
	
	private long lastTick = 0;
	private boolean isPaused = false;
	/**
	 * Order matters: the game initializes, then the renderer is created and attached to the view,
	 * then the input pool is built; feedInputQueue before this point would find no pool.
	 */
	protected void load(Context context)  {
		game.initialize(this);
		setupGL(context);
		createInputQueue();
	}
	
	public void setLoadingImage(Bitmap loadingImage) {
		this.loadingImage = loadingImage;
	}
	
	public void setDefaultFont(Typeface typeface) {
		this.loadingTypeface = typeface;
	}
	
	protected final void initialize() {
		this.defaultFont = new GLFont();
		Typeface t = Typeface.SANS_SERIF;
		if(this.loadingTypeface != null) {
			t = this.loadingTypeface;
		}
		
		// Font size scales with screen height from 18 at the 320-pixel reference, so a
		// 480-pixel-high screen gives (int)(18 * 1.5) = 27.
		this.defaultFont.load(t, (int)(18 * GLConfig.getInstance().getScreenScaleFactor()), true);
		
	}
	
	protected final void loadLoadingScreen() {
		
		this.drawLoadingMessage();
	
	}
	
	private void drawLoadingMessage() {
		if(this.loadingMessage != null) {
			
			// Wraps to three quarters of the display width, e.g. 600 pixels on an 800-wide screen,
			// then centres the lines at mid-width and three quarters of the way down.
			String[] msgs = this.defaultFont.breakText(this.loadingMessage, 
					GLConfig.getInstance().getDisplayWidth() - GLConfig.getInstance().getDisplayWidth()/4);
			this.loadingMessageX = GLConfig.getInstance().getDisplayWidth()/2;
			this.loadingMessageY = GLConfig.getInstance().getDisplayHeight() - GLConfig.getInstance().getDisplayHeight()/4;

			this.defaultFont.print(msgs, this.loadingMessageX, this.loadingMessageY, GLFont.TextAlignment.CENTER);
			
			
		}
	}
	
	
	private void setupGL(Context context) {
		renderer = new GLRenderer(context, this);
		// The loading image is only passed on here, so setLoadingImage must be called before load.
		renderer.setLoadingImage(this.loadingImage);
		
		this.view.setKeepScreenOn(true);
		this.view.setRenderer(renderer);
		
		//Debug: Display the effectively used screen-resolution
		DebugLog.d(ENGINE_TAG, "Scaled AspectRatio: " + String.valueOf((float)(GLConfig.getInstance().getDisplayWidth())/GLConfig.getInstance().getDisplayHeight()));
		// The first line logs the physical ratio; this one logs the ratio after dividing by the
		// combined scale factor.
		DebugLog.d(ENGINE_TAG, "Scaled AspectRatio: " + String.valueOf((float)(GLConfig.getInstance().getViewportWidth())/GLConfig.getInstance().getViewportHeight()));
	}
	
	public static final int INPUT_QUEUE_CAPACITY = 20;
	private InputEvent[] inputEventsPool;
	private InputQueue inputQueue;
	
	private void createInputQueue() {
		// Pooled events are reused slot by slot, so at most 20 can wait between two processInput
		// calls and further ones are dropped.
		this.inputQueue = new InputQueue(INPUT_QUEUE_CAPACITY);
		this.inputEventsPool = new InputEvent[INPUT_QUEUE_CAPACITY];
		for(int i = 0; i < this.inputEventsPool.length; i++) {
			inputEventsPool[i] = new InputEvent();
		}
	}
	
	protected void doLoadContent() {
		DebugLog.d(ENGINE_TAG, "Loading content...");
		printMemoryStats();
		// The update thread starts only after content is loaded and a GC has been forced, and the
		// progress bar is hidden last.
		NexusDefense activity = (NexusDefense) game.loadContent();
		DebugLog.d(ENGINE_TAG, "Content loaded successfully!");
		DebugLog.d(ENGINE_TAG, "Forcing GC!");
		Runtime.getRuntime().gc();
		printMemoryStats();		
		updateThread.start();
		activity.hideProgressBar();
	}
	
	
	
	public void printMemoryStats() {
		DebugLog.d(ENGINE_TAG, "Native memory usage: " + String.valueOf(Debug.getNativeHeapAllocatedSize()));
	}
	
	public void onLowMemory() {
		DebugLog.d(ENGINE_TAG, "Dalvik-VM reports that we have low memory!");
	}
	
	protected void doUnloadContent() {
		game.unloadContent();
		Runtime.getRuntime().gc();
		
	}
	
	public void doShutdown() {
		DebugLog.d(ENGINE_TAG, "Shutdown...");
		// Textures are released and a render is requested before stopping; notifyCanEnd then wakes
		// any thread blocked in State, so neither side stays waiting.
		this.renderer.unloadTextures(); //Unload all loaded textures from the GPU.
		this.view.requestRender();
		this.setRunning(false);
		this.threadLocker.notifyCanEnd();
		this.game.shutdown();
	}
	
	public void pause() {
		this.isPaused = true;
		this.game.onPause();
	}
	
	public void unpause() {
		this.isPaused = false;
		// Resetting lastTick keeps the paused time out of the next delta; without it the first
		// update after resuming would jump by the whole pause.
		this.lastTick = this.time();
		this.game.onResume();
	}
	
	
	private boolean isFirstUpdate = true;
	
	protected void doUpdate() {	
		this.processInput();		
		// Input is processed even while paused, so touches still reach the game.
		if(!this.isPaused) {
			if(this.isFirstUpdate) {
				// Seeds lastTick so the first delta is near zero rather than the whole clock
				// value.
				this.lastTick = this.time();
				this.isFirstUpdate = false;
			}
			
			long elapsedTime = this.time() - this.lastTick;
	
			// Elapsed milliseconds are scaled and truncated: 40 ms at speed 1.5 gives 60, and at
			// 0.5 gives 20.
			this.game.update((long)(elapsedTime * this.gameSpeed));

			// The timestamp is taken after update, so the time update itself takes is left out of
			// the next delta, while the wait for drawing below is counted.
			this.lastTick = this.time();
			
			// Hands the turn to the draw side and blocks until doRender calls notifyCanUpdate or
			// shutdown sets canEnd; the paused branch does the same so drawing continues.
			this.threadLocker.notifyCanDraw();
			this.threadLocker.waitUntilCanUpdate();
		} else {
			this.threadLocker.notifyCanDraw();
			this.threadLocker.waitUntilCanUpdate();
		}

	}
	
	/**
	 * Switches into low-fps mode once the average frame rate over a 10 second window falls below LOW_FPS_LIMIT.
	 */
	private void checkLowFps() {
		// Evaluates a window only when it has run for more than 10 seconds, outside low-fps mode,
		// while the game is unpaused and the update thread is alive.
		if(!GLConfig.getInstance().inLowFpsMode() && !game.isPaused() && frame_elapsedTimeLow > 10000 && updateThread.isAlive()) {
			// Integer average over a window of about 10 s: 160 frames give 16, below 17, so the
			// event fires; 170 frames give 17 and it does not.
			if(frameCounterLow/10 < LOW_FPS_LIMIT) {
				Game.getGameRoot().eventSystem.fireEvent(this.lowFpsEvent);
				GLConfig.getInstance().setInLowFpsMode(true);
			}
			
			// Counters reset whether or not the event fired; once low-fps mode is set, this block
			// no longer runs.
			frameCounterLow = 0;
			frame_elapsedTimeLow = 0;
			
		}

		
	}
	
	private StringBuilder fpsMsg = new StringBuilder(255);
	private void showFps() {
		// Shows the frames counted over a bit more than one second, then starts a new count.
		if(showFPS && frame_elapsedTime > 1000) {
			// Overwrites the whole buffer with the prefix so the same builder is reused on every
			// refresh.
			fpsMsg.replace(0, fpsMsg.capacity(), "FPS: ");
			StringHelper.appendInteger(fpsMsg, frameCounter);
			Game.getGameRoot().gameUI.setDrawFPS(fpsMsg);
			frameCounter = 0;
			frame_elapsedTime = 0;
			
		}
	}
	
	private long last_frame_timestep = 0;
	private long frame_elapsedTime = 0;
	private long frame_elapsedTimeLow = 0;
	private int frameCounter = 0;
	private int frameCounterLow = 0;
	private boolean limitFPS = false;
	
	protected void doRender() {
		
		threadLocker.waitUntilCanDraw();
		long time = this.time();
		long time_delta = time - this.last_frame_timestep;
		// The first frame has no earlier timestamp, so its delta counts as zero rather than the
		// whole clock value.
		if(this.last_frame_timestep == 0) {
			time_delta = 0;
		}
		this.frame_elapsedTime += time_delta;
		this.frame_elapsedTimeLow += time_delta;
		this.last_frame_timestep = time;
		if(limitFPS) {
			/*
			 * Limit to about 30 fps, i.e. about 33ms per frame:
			 * sleep for the rest of the frame if the last one was shorter.
			 */
			if(time_delta < 33) {
				// E.g. a 20 ms frame sleeps 13 ms; a frame of 33 ms or more does not sleep.
				long t = 33 - time_delta; //Rest for the next frame
				try{
					Thread.sleep(t);
				}catch(InterruptedException e) {}
			}
		}
		
		game.render();
		
		// Centres the text by taking half its measured width and half the font's full height off
		// the display centre.
		if(this.isPaused && this.canDrawPauseText) {
			int x = GLConfig.getInstance().getDisplayWidth()/2 - this.defaultFont.measureText(this.pauseMessage)/2;
			int y = GLConfig.getInstance().getDisplayHeight()/2 - this.defaultFont.getFullHeight()/2;
			this.defaultFont.print(this.pauseMessage, x, y, Color.WHITE);
		}
		
		this.frameCounter++;
		this.frameCounterLow++;
		this.checkLowFps();
		this.showFps();
		// Comes last so drawing and counters are finished before doUpdate may continue.
		this.threadLocker.notifyCanUpdate();

		
		
		
	}
	
	private long time() {

		// Milliseconds since boot, counting during deep sleep as well, so deltas do not go
		// backwards.
		return SystemClock.elapsedRealtime();

	}
	
	private Object inputQueueMutex = new Object();
	private int inputQueueCursor = 0;
	
	public void feedInputQueue(MotionEvent event) {
		synchronized(this.inputQueueMutex) {
			// When the pool is full the event is dropped; only processInput resets the cursor.
			if(this.inputQueueCursor < INPUT_QUEUE_CAPACITY) {
				this.inputEventsPool[this.inputQueueCursor].feed(event);
				this.inputQueue.put(this.inputEventsPool[this.inputQueueCursor]);
				this.inputQueueCursor++;
			}
		}
	}
	
	private void processInput() {
		// Uses the same mutex as feedInputQueue, so no event is written into a slot while the
		// queue is being handed to the game.
		synchronized (this.inputQueueMutex) { 
			
			while(this.inputQueue.hasNext()) {
				InputEvent ie = this.inputQueue.process();
		
				if(ie.getInputType() == InputEvent.INPUTTYPE_MOTIONEVENT) { // touch input
					this.game.onTouchEvent(ie.getTouchEvent());
				}
			}
			
			// The queue has been drained, so every pool slot is free again.
			this.inputQueueCursor = 0;
		}
		
	}
	
	public void doResolutionChange(int width, int height) {
		this.onResolutionChanged(width, height);
	}
	
	/**
	 * Stores the size passed to doResolutionChange, separately from the GLConfig viewport values
	 * derived from the display at construction.
	 */
	protected void onResolutionChanged(int width, int height) {
		this.viewportWidth = width;
		this.viewportHeight = height;
	}
	
	protected int getViewportWidth() {
		return this.viewportWidth;
	}
	
	protected int getViewportHeight() {
		return this.viewportHeight;
	}
	
	private int viewportWidth;
	private int viewportHeight;
	
	private GLGame game;
	private GLRenderer renderer;
	private Context context;
	private GLSurfaceView view;
	private Thread updateThread;
	
	public GLSurfaceView getView() {
		return this.view;
	}
	
	private boolean isDebugging = false;
	
	public void setDebugging(boolean isDebugging) {
		this.isDebugging = isDebugging;
	}
	
	public boolean isDebugging() {
		return this.isDebugging;
	}

	private GLFont defaultFont;
	
	/**
	 * @brief Sets a default font for text-drawing.
	 * 
	 * @param defaultFont The default font to use
	 */
	public void setDefaultFont(GLFont defaultFont) {
		this.defaultFont = defaultFont;
	}
	
	/**
	 * @brief Returns the current engine default font.
	 */
	public GLFont getDefaultFont() {
		return this.defaultFont;
	}
	
	private String loadingMessage;
	private int loadingMessageX;
	private int loadingMessageY;
	private boolean showFPS = false;
	
	public void setLoadingMessage(String msg) {
		this.loadingMessage = msg;
	}
	
	public String getLoadingMessage() {
		return this.loadingMessage;
	}
	
	public boolean isPaused() {
		return this.isPaused;
	}
	
	private String pauseMessage = "Paused";
	private boolean canDrawPauseText = true;

	public void setPauseMessage(String msg) {
		this.pauseMessage = msg;
	}

	public String getPauseMessage() {
		return this.pauseMessage;
	}

	public void setCanDrawPauseText(boolean drawText) {
		this.canDrawPauseText = drawText;
	}

	public boolean isCanDrawPauseText() {
		return this.canDrawPauseText;
	}
	
	public void onPause() {
		this.view.onPause();
		this.pause();
		this.game.onPause();
	}
	
	public void onResume() {
		this.view.onResume();
		this.unpause();
		this.game.onResume();
	}
	
	@Override
	public void finalize() {
		DebugLog.d(ENGINE_TAG, "Engine successfully destroyed.");
	}
	
	private boolean isRunning = true;
	
	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}
	
	public boolean isRunning() {
		return this.isRunning;
	}
	
	private float gameSpeed = 1.0f;//Default gamespeed is normal speed

	public void setGameSpeed(float gameSpeed) {
		this.gameSpeed = gameSpeed;
	}

	public float getGameSpeed() {
		return gameSpeed;
	}
	
	private int loadingImageDpi = DisplayMetrics.DENSITY_HIGH;
	
	public void setLoadingImageDpi(int loadingImageDpi) {
		this.loadingImageDpi = loadingImageDpi;
	}

	public int getLoadingImageDpi() {
		return loadingImageDpi;
	}

	private Bitmap loadingImage;

	private final GLEngine.State threadLocker = new GLEngine.State();
	
	/**
	 * Turn-taking between update and draw: mDrawing true means it is the draw side's turn. canEnd
	 * overrides both waits, so after shutdown neither wait blocks again.
	 */
	private static class State {
		
		private boolean mDrawing = false;
		private boolean canEnd = false;
		
		public synchronized void notifyCanDraw() {
			
			this.mDrawing = true;
			
			notifyAll();
			
		}
		
		public synchronized void notifyCanUpdate() {
			this.mDrawing = false;
			notifyAll();
			
		}
		
		public synchronized void notifyCanEnd() {
			this.canEnd = true;
			notifyAll();
		}
		
		public synchronized void waitUntilCanDraw() {
			// Loops instead of waiting once, so spurious wakeups and swallowed interrupts just
			// re-check the flags.
			while(!this.mDrawing && !this.canEnd) {
                try {
                    wait();
                } catch(InterruptedException e) {
                	
                }
            }
		}
		
		public synchronized void waitUntilCanUpdate() {
			
            while(this.mDrawing && !this.canEnd) {
                try {
                    wait();
                } catch(InterruptedException e) {
                	
                }
            }
            

		}

	}
	
	public void setView(GLSurfaceView view) {
		this.view = view;
	}
	
	public void setShowFPS(boolean show) {
		this.showFPS = show;
	}
	
	private LowFpsEvent lowFpsEvent = new LowFpsEvent();
	
	public boolean isLimitFPS() {
		return limitFPS;
	}
	
	public void setLimitFPS(boolean limitFPS) {
		this.limitFPS = limitFPS;
	}
	
	private Typeface loadingTypeface = null;

	}
