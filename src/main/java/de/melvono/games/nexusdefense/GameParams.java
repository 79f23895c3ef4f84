package de.melvono.games.nexusdefense;

/**
 * This class stores params used by the game.
 */
public class GameParams {

    /**
	 * Static instance of this class, ensuring that only a single instance of game params is used
	 */
	private static GameParams instance = new GameParams();
	
	/**
	 * The path to the map file which represents the next level/ map
	 */
	private String levelPath = null;
	
	/**
	 * Returns a single instance reference to the game parameter object.
	 * @return Static game parameter object instance, which is shared through the whole time game is running
	 */
	public static GameParams getInstance() 
	{
		// This single instance is created eagerly and keeps its values across games, so each field
		// stays as it was last set until something sets it again.
		return instance;
	}
	
	
	/**
	 * Default setting for starting money
	 */
	private int startingMoney = 75;
	
	/**
	 * Default setting for starting energy
	 */
	private int startingEnergy = 0;
	
	/**
	 * Default setting for starting lifes
	 */
	private int startingLifes = 10;
	
	/**
	 * Default setting for starting income
	 */
	private int startingIncome = 0;
	
	/**
	 * Currently played campaign, or NULL if no campaign is played
	 */
	private String currentCampaign = null;
	
	/**
	 * Currently played map id, if in campaign, otherwise -1
	 */
	private int campaignMapId = -1;
	
	/**
	 * Flag which indicates if survival mode is activated
	 */
	private boolean survivalMode = false; 
	
	/**
	 * Current selected difficulty
	 */
	private int difficulty = DIFFICULTY_NORMAL;
	
	/**
	 * Difficulty: easy
	 */
	public static final int DIFFICULTY_EASY = 0;
	/**
	 * Difficulty: normal
	 */
	public static final int DIFFICULTY_NORMAL = 1;
	/**
	 * Difficulty: hard
	 */
	public static final int DIFFICULTY_HARD = 2;
	
	/**
	 * The wave number to start with
	 */
	private int waveNumber = 0;
	
	/**
	 * At 1.6 a tile speed value of 10 scales to 16, and at 0.6 it scales to 6. These are fixed
	 * constants with no setters.
	 */
	public static final float ROAD_TILES_MOVEMENT_SPEED_FACTOR = 1.6f;

	public static final float SHALLOW_WATER_MOVEMENT_SLOW_SPEED_FACTOR = 0.6f;
	
	public static final int DAMAGE_TILES_DAMAGE = 2;
	
	public static final int HEAL_TILES_HEAL_PERCENT = 10;
	
	public void setSurvivalMode(boolean isSurvivalMode)
	{
		this.survivalMode = isSurvivalMode;
	}
	
	public boolean isSurvivalMode()
	{
		return survivalMode;
	}
	
	public void setStartingMoney(int startingMoney) 
	{
		this.startingMoney = startingMoney;
	}

	public int getStartingMoney() 
	{
		return this.startingMoney;
	}
	
	public void setStartingEnergy(int startingEnergy) 
	{
		this.startingEnergy = startingEnergy;
	}

	public int getStartingEnergy() 
	{
		return this.startingEnergy;
	}
	
	public void setStartingLifes(int startingLifes) 
	{
		this.startingLifes = startingLifes;
	}

	public int getStartingLifes() 
	{
		return this.startingLifes;
	}
	
	/**
	 * @param fileName path of the map file to play
	 */
	public void setLevelPath(String fileName) 
	{
		// The path stays null until it is set, and it keeps the previous game's path afterwards.
		this.levelPath = fileName;
	}

	/**
	 * Gets the path of the map file to play
	 * @return The name of the file/ map path
	 */
	public String getLevelPath() 
	{
		return this.levelPath;
	}


	/**
	 * There is no setter, so this always returns 0.
	 */
	public int getStartingIncome() 
	{
		return this.startingIncome;
	}
	
	/**
	 * Sets the path to the file containing the settings for the current campaign
	 * @param campaignPath path to the file which contains the settings for the current campaign
	 */
	public void setCurrentCampaignPath(String campaignPath)
	{
		this.currentCampaign = campaignPath;
	}
	
	/**
	 * Gets the path to the settings file for the current campaign, if any
	 */
	public String getCurrentCampaignPath()
	{
		return this.currentCampaign;
	}
	
	
	/**
	 * Sets the current played map id, if in campaign, otherwise -1
	 */
	public void setCampaignMapId(int id)
	{
		// No check is made here. -1 is only the initial value, and it is not restored
		// automatically when a non-campaign game starts.
		this.campaignMapId = id;
	}
	
	
	/**
	 * Gets the current played map id, if in campaign, otherwise -1
	 */
	public int getCampaignMapId()
	{
		return this.campaignMapId;
	}


	/**
	 * Sets the game difficulty to one of DIFFICULTY_*
	 */
	public void setDifficulty(int difficulty)
	{
		// The value is not validated. Anything outside 0 to 2 is stored as given, and
		// updateCampaignState then records no completion. The initial value 1 is
		// DIFFICULTY_NORMAL.
		this.difficulty = difficulty;
	}
	
	
	/**
	 * Gets the game difficulty set
	 * @return one of DIFFICULTY_*
	 */
	public int getDifficulty()
	{
		return this.difficulty;
	}


	public void setWaveNumber(int waveNumber)
	{
		this.waveNumber = waveNumber;
	}
	
	public int getWaveNumber()
	{
		return this.waveNumber;
	}

}
