package de.melvono.games.nexusdefense;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import de.melvono.games.nexusdefense.SaveLoad.SaveLoad;
import de.melvono.games.nexusdefense.gl.GLConfig;
import de.melvono.games.nexusdefense.gl.GLEngine;
import de.melvono.games.nexusdefense.gl.GLGame;
import de.melvono.games.nexusdefense.gl.GLSpriteBatch;
import de.melvono.games.nexusdefense.gl.TouchEvent;
import de.melvono.games.nexusdefense.mainmenu.GameEndActivity;
import de.melvono.games.nexusdefense.mainmenu.MainMenu;
import de.melvono.games.nexusdefense.mainmenu.PersistentCampaignState;
import de.melvono.games.nexusdefense.util.DebugLog;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * This is the class which represents our game subclass of GLGame.
 * This class manages everything thats happening inside a singleplayer game.
 *
 */
public class Game extends GLGame
{
	
	/**
	 * Static String or referencing our shared preferences
	 */
	public static String SHARED_PREFERENCES_TAG = "ndprefs";
	
	/**
	 * Reusable StringBuilder which is updated everytime when the GAME WON message changes
	 */
	public final static StringBuilder WON_MESSAGE = new StringBuilder(255);
	/**
	 * Reusable StringBuilder which is updated everytime when the GAME LOST message changes
	 */
	public final static StringBuilder LOST_MESSAGE = new StringBuilder(255);
	
	/**
	 * End types passed to quitGame and kept in lastQuit. Any other value skips the switch and only
	 * refreshes the GameInfo fields.
	 */
	public final static int GAME_LOST = 0;
	public final static int GAME_WON = 1;
	public final static int GAME_ABORTED = 2;
	public final static int TUTORIAL_WON = 3;
	
	/**
	 * Static reference to the most current GameRoot object, can be used to access the instances of all major game classes
	 */
	public static GameRoot root;
	
	/**
	 * Holds whatever initialize stored last, so it is null before the first initialize.
	 */
	public static GameRoot getGameRoot() 
	{
		return root;
	}
	
	public static void setGameRoot(GameRoot gameRoot) 
	{
		Game.root = gameRoot;
	}
	
	/**
	 * Static reference to the most current Game object, can be used to access the instance through out the whole game
	 */
	public static Game game = null;
	
	public static Game getCurrentGame() 
	{
		return game;
	}
	
	public static void setCurrentGame(Game game) 
	{
		Game.game = game;
	}
	
	/**
	 * The reference to our game root (this is set inside initialize)
	 */
	private GameRoot gameRoot = null;
	
	/**
	 * Reference to the activity which started the game
	 */
	public NexusDefense activity;
	
	/**
	 * Reference to our GameFader which runs in an extra timer and does the fading
	 */
	private GameFadeOut gameFader;
	
	/**
	 * This flag indicates how this game was finished
	 */
	public int lastQuit;
	
	public Game(NexusDefense activity)
	{
		this.activity = activity;
		this.gameFader = new GameFadeOut(activity);
	}
	
	/**
	 * called when loading this game instance
	 */
	@Override
	protected void initialize(GLEngine engine) 
	{		
		// If the gameroot in this class or the static current game is not NULL, reset both to NULL
		if(gameRoot != null || game != null)
		{
			// Both references are cleared before a new GameRoot is built, so a failure below
			// leaves null rather than a root from an earlier game.
			gameRoot = null;
			game = null;			
		}	
		
		Context context = this.getGameContext();
		
		// Read if we are in debugging mode
        boolean isDebugging = context.getSharedPreferences(SHARED_PREFERENCES_TAG, NexusDefense.MODE_PRIVATE).getBoolean("enableDebugging", false);
        // store debugging state in the engine and the debug log
        engine.setDebugging(isDebugging);
        DebugLog.setDebugLogging(isDebugging);
        
        // Read if we should output the frames per second
        boolean showFPS = context.getSharedPreferences(Game.SHARED_PREFERENCES_TAG, NexusDefense.MODE_PRIVATE).getBoolean("showFPS", false);
        // store info in engine for later rendering
        engine.setShowFPS(showFPS);
        
        // set loading image
        engine.setLoadingImage(BitmapFactory.decodeResource(context.getResources(),	R.drawable.loading));
		// set displayed tip message
        Random r = new Random();
        // The gametips array must hold at least one entry, because nextInt(0) throws.
        String tips[] = context.getResources().getStringArray(R.array.gametips);
		engine.setLoadingMessage(tips[r.nextInt(tips.length)]);
		
        Typeface defaultFont = Typeface.createFromAsset(context.getAssets(), GameResources.FONT);
        engine.setDefaultFont(defaultFont);
		
		// The root is built before it is published statically, so getGameRoot never returns a root
		// from this game before its constructor has finished.
		gameRoot = new GameRoot(this);
		setGameRoot(this.gameRoot);
		setCurrentGame(this);
		// increase amount of played games
		StatsManager.getInstance().increment(StatsManager.GAMES_PLAYED);
				
		engine.setLimitFPS(context.getSharedPreferences(Game.SHARED_PREFERENCES_TAG, NexusDefense.MODE_PRIVATE).getBoolean("limitFPS", false));
	}

	/**
	 * called when we need to load the content for the current level
	 */
	@Override
	protected NexusDefense loadContent() 
	{		
		// simply load the game root content
		gameRoot.load(getGameContext());
		
		return activity;
	}

	@Override
	protected void unloadContent() 
	{
		// After this, render, update, onTouchEvent, onPause and onResume dereference gameRoot
		// without a check, so they must not run until initialize has run again.
		gameRoot = null;
	}

	@Override
	protected void render() 
	{
		// Begin and end are guarded by the same flag so that every begin is paired with an end.
		if (GLConfig.getInstance().allowBatching()) GLSpriteBatch.begin();
		// render main game
		gameRoot.render();
		// The fader draws after the batch closes, so the overlay lands on top of the game.
		if (GLConfig.getInstance().allowBatching()) GLSpriteBatch.end();
		// draw a fading out overlay only if we've won or lost
		gameFader.render();
	}
	
	@Override
	protected void update(long elapsedTime) 
	{
		gameRoot.update(elapsedTime);
		gameFader.update(elapsedTime);
	}
	
	@Override
	protected void onTouchEvent(TouchEvent e) 
	{
		gameRoot.onTouchEvent(e);
	}
	
	@Override
	protected void	shutdown()
	{
	}

	/**
	 * Opens the main menu when the player quit the game.
	 * Has to be called from UI, no additional thread will be created!
	 */
	private void quitToMainMenu()
	{
		// get last map/level stats
		StatCollector.saveLast();
		
		// set target activity
		gameFader.setGameOverActivityTarget(MainMenu.class);
		// start fade out, activity will open automatically when the fading ended
		gameFader.fadeOut();
	}

	/**
	 * Opens the game stats when the game was won or lost
	 * Has to be called from UI, no additional thread will be created!
	 */
	private void quitToStats()
	{
		// get last map/level stats
		StatCollector.saveLast();

		// set target activity
		gameFader.setGameOverActivityTarget(GameEndActivity.class);
		// start fade out, activity will open automatically when the fading ended
		gameFader.fadeOut();
	}
	
	/**
	 * This method is called when the game ends: won, lost, aborted or a
	 * tutorial was beaten.
	 */
	public void quitGame(int endType)
	{
		// remember the reason why this game will be finished
		lastQuit = endType;
		
		// Set the correct game end message in the UI.
		// The FadeTimer will power the transition to the next activity in the background
		switch (endType) 
		{
			// the player won the game:
			case GAME_WON:
				// always update campaign state
				this.updateCampaignState();
								
				// clear save game, because game is finished
				SaveLoad.getInstance().deleteSaveGame();
				StatsManager.getInstance().increment(StatsManager.GAMES_WON);
				// splash text
				WON_MESSAGE.replace(0, WON_MESSAGE.length(), "VICTORY!");
				// The shared builder is overwritten in place and handed to the UI, so its text
				// must be set before splash is called.
				getGameRoot().gameUI.splash(WON_MESSAGE);
				// set last game won flag
				GameInfo.lastGameWon = true;
				// start fade and quit
				this.quitToStats();
				// The switch to the next activity happens later from the fade timer, so the
				// GameInfo code below still runs against this root.
				break;
				
			// the player lost the game:
			case GAME_LOST:
				// clear save game, because game is lost
				SaveLoad.getInstance().deleteSaveGame();
				StatsManager.getInstance().increment(StatsManager.GAMES_LOST);
				// splash text
				LOST_MESSAGE.replace(0, LOST_MESSAGE.length(), "GAME OVER!");
				getGameRoot().gameUI.splash(LOST_MESSAGE);
				// set last game won flag
				GameInfo.lastGameWon = false;
				// start fade and quit
				this.quitToStats();
				break;
				
			// the player aborted the game
			case GAME_ABORTED:
				// Abort skips the fade, keeps the save game and does not call
				// StatCollector.saveLast.
				StatsManager.getInstance().increment(StatsManager.GAMES_ABORTED);
				// return immediatelly to MainMenu
				Intent intent = new Intent(activity, MainMenu.class);
				activity.startActivity(intent);

				// finish the activity and remove it
				activity.finish();
				// set last game won flag
				GameInfo.lastGameWon = false;
				// The GameInfo fields below are still written after finish has been called.
				break;
				
			// the player beat the tutorial
			case TUTORIAL_WON:
				// clear save game
				SaveLoad.getInstance().deleteSaveGame();

				// always update campaign state
				this.updateCampaignState();
				
				// splash text
				WON_MESSAGE.replace(0, WON_MESSAGE.length(), "VICTORY!");
				// The tutorial goes back to the main menu, not to the stats screen. It also skips
				// GAMES_WON and StatCollector.saveLast.
				getGameRoot().gameUI.splash(WON_MESSAGE);
				// set target activity to MainMenu
				gameFader.setGameOverActivityTarget(MainMenu.class);
				// start fade out, activity will open automatically when the fading ended
				gameFader.fadeOut();
				GameInfo.lastGameWon = true;
				break;
			default: 
				break;
		}
		
		// A missing player, level or map falls back to 0, 0 or "", never to the -1 defaults in
		// GameInfo.
		if(getGameRoot().player != null)
			GameInfo.lastScore = getGameRoot().player.getScore();
		else
			GameInfo.lastScore = 0;
		
		if(getGameRoot().level != null)
			GameInfo.lastWaveNumber = getGameRoot().level.getWaveNumber();
		else
			GameInfo.lastWaveNumber = 0;
		
		if(getGameRoot().map != null)
			GameInfo.lastMapName = getGameRoot().map.getName();
		else
			GameInfo.lastMapName = "";
	}


	/**
	 * Updates campaign difficulty/state
	 */
	private void updateCampaignState() {
		String campaignPath = GameParams.getInstance().getCurrentCampaignPath();
		// A null path means the map is not part of a campaign, so nothing is recorded.
		if (campaignPath != null) {
			// load save game
			PersistentCampaignState camState = new PersistentCampaignState(activity, campaignPath);
			// mark the map as completed: 1 on easy, 2 on normal, 3 on hard
			if (GameParams.getInstance().getDifficulty() == GameParams.DIFFICULTY_EASY) {
				// Difficulty maps to a completed state: easy 0 becomes 1, normal 1 becomes 2, hard
				// 2 becomes 3. Any other difficulty records nothing.
				camState.setCompletedState(GameParams.getInstance().getCampaignMapId(), PersistentCampaignState.COMPLETED_EASY);
			} else if (GameParams.getInstance().getDifficulty() == GameParams.DIFFICULTY_NORMAL) {
				camState.setCompletedState(GameParams.getInstance().getCampaignMapId(), PersistentCampaignState.COMPLETED_NORMAL);
			} else if (GameParams.getInstance().getDifficulty() == GameParams.DIFFICULTY_HARD) {
				camState.setCompletedState(GameParams.getInstance().getCampaignMapId(), PersistentCampaignState.COMPLETED_HARD);
			}
		}
	}
	
	@Override
	protected void onPause() 
	{
		gameRoot.setPaused(true);
	}
	
	@Override
	protected void onResume()
	{
		gameRoot.setPaused(false);
	}
	
	@Override
	protected void onConfigurationSetup(GLConfig conf)
	{
		// NOTE: automatic texture sampling options
        String sampling_value = getGameContext().getSharedPreferences(SHARED_PREFERENCES_TAG, NexusDefense.MODE_PRIVATE).getString("mipmap", "none");
        // any unknown value picks a sampling option from the screen density
        if (!sampling_value.equals("veryhigh") && !sampling_value.equals("high") && !sampling_value.equals("medium")) {
			// densityDpi is an int widened to float. For example, 160 gives "medium" and 240 gives
			// "high".
			float dpi = getGameContext().getResources().getDisplayMetrics().densityDpi;
			if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
				// DPI DOMAIN 0 - 160 is:
				sampling_value = "medium";
			} else if (dpi > DisplayMetrics.DENSITY_MEDIUM) {
				// DPI DOMAIN > 160 is:
				sampling_value = "high";
			}
        }
        // veryhigh gives sampling 1 and resolution 2, high gives 1 and 1, and medium gives 2 and
        // 0.
        if ( sampling_value.equals("veryhigh")) {
        	conf.setSamplingValue(1);
        	conf.setTextureResolution(GLConfig.TEXTURE_RESOLUTION_HIGH);
        } else if ( sampling_value.equals("high") ) {
        	conf.setSamplingValue(1);
        	conf.setTextureResolution(GLConfig.TEXTURE_RESOLUTION_MEDIUM);
        } else if ( sampling_value.equals("medium") ) {
        	conf.setSamplingValue(2);
        	conf.setTextureResolution(GLConfig.TEXTURE_RESOLUTION_LOW);
        }
        
        
        // NOTE: dithering options
        boolean dithering = getGameContext().getSharedPreferences(SHARED_PREFERENCES_TAG, NexusDefense.MODE_PRIVATE).getBoolean("dither", true);
        // This is written to the shared GLConfig instance, not to conf, and it defaults to on.
        GLConfig.getInstance().setDithering(dithering);
        
        
        // NOTE: color depth options
        String colorDepth = getGameContext().getSharedPreferences(SHARED_PREFERENCES_TAG, NexusDefense.MODE_PRIVATE).getString("colorDepth", "none");
        // "none" or any other value leaves the color depth in conf unchanged.
        if (colorDepth.equals("16")) {
        	conf.setDefaultColorDepth(GLConfig.ColorDepth.ARGB_4444);
        } else if (colorDepth.equals("32")) {
        	conf.setDefaultColorDepth(GLConfig.ColorDepth.ARGB_8888);
        }
        
        
        // NOTE: filtering options
        String filter = getGameContext().getSharedPreferences(SHARED_PREFERENCES_TAG, NexusDefense.MODE_PRIVATE).getString("filter", "none");
        // "none" or any other value leaves the filter method in conf unchanged.
        if (filter.equals("nearest")) {
        	conf.setFilterMethod(GL10.GL_NEAREST);
        } else if (filter.equals("linear")) {
        	conf.setFilterMethod(GL10.GL_LINEAR);
        }
        
	}
	
	
}
