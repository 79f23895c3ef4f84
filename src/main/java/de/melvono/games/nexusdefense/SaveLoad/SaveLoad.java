/*
 * Snapshots a running game into one private file and rebuilds it later. Save copies towers, traps,
 * player values and base upgrades into serializable records on the caller's thread, then run
 * serializes those four objects on a new thread. Load reads them back in the same order and
 * applies the game mode to GameParams at once. loadContent, called separately afterwards, places
 * the objects on the grid and restores the player values, and wasLoad tells callers whether such
 * restored content is still waiting. The campaign map id is kept in SharedPreferences instead of
 * the file.
 */
package de.melvono.games.nexusdefense.SaveLoad;

import android.content.Context;
import android.content.SharedPreferences;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.GameParams;
import de.melvono.games.nexusdefense.gameobject.PlaceableGameObject;
import de.melvono.games.nexusdefense.gameobject.base.Base;
import de.melvono.games.nexusdefense.gameobject.base.BaseFactory;
import de.melvono.games.nexusdefense.gameobject.tower.Tower;
import de.melvono.games.nexusdefense.gameobject.traps.Trap;
import de.melvono.games.nexusdefense.gl.GLApplication;
import de.melvono.games.nexusdefense.tilemap.Entity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Singleton whose four record fields are the hand-off between Save and run, and between Load and
 * loadContent.
 */
public class SaveLoad implements Runnable {

	private static final SaveLoad	instance	= new SaveLoad();
	
	public static SaveLoad getInstance() {
		return instance;
	}
	
	private ArrayList<SavedTower>		savedTowerList	= new ArrayList<SavedTower>();
	private ArrayList<SavedTrap>		savedTrapList	= new ArrayList<SavedTrap>();
	private SavedPlayer					savedPlayer		= new SavedPlayer();
	private ArrayList<SavedBase>		savedBaseList  = new ArrayList<SavedBase>();
	
	/**
	 * True from a successful Load until loadContent has applied the records.
	 */
	private boolean wasLoad = false;
	
	public void Save() {
		// The lists are cleared so records from an earlier save or load are not written twice;
		// savedPlayer is reused because savePlayer overwrites every one of its fields.
		savedTowerList.clear();
		savedTrapList.clear();
		savedBaseList.clear();
		
		saveTowers();
		saveTraps();
		savePlayer();
		saveBases();

		// write the collected state to disk in the background
		Thread t = new Thread(this);
		t.start();
	}
	
	@Override
	public void run() {
		FileOutputStream f_out = null;
		try {
			// MODE_PRIVATE replaces any earlier save. The write order below must match Load, which
			// reads the four objects back by position.
			f_out = GLApplication.getContext().openFileOutput("nexus_save_1_1.bin", Context.MODE_PRIVATE);
			ObjectOutputStream obj_out = new ObjectOutputStream(f_out);
			obj_out.writeObject(savedTowerList);
			obj_out.writeObject(savedTrapList);
			obj_out.writeObject(savedPlayer);
			obj_out.writeObject(savedBaseList);
			// Closing the object stream also closes f_out, so only the failure path closes f_out
			// directly.
			obj_out.close();
		} 
		catch (IOException e) {
			e.printStackTrace();
			if (f_out != null) {
				try {
					f_out.close();
				} catch (IOException e1) {
				}
			}
		}
	}
	
	public boolean deleteSaveGame() {
		// Returns false when no file was removed, for example when no save exists.
		return GLApplication.getContext().deleteFile("nexus_save_1_1.bin");
	}
	
	public String getMapName () 
	{
		// Before any Save or Load this is the fresh SavedPlayer's map name, which is null.
		return savedPlayer.getMapName();
	}
	
	/**
	 * Only opens the file and reads the stream header, not the records, so true does not promise
	 * that Load can read all four objects.
	 */
	public Boolean canLoad() {
		ObjectInputStream obj_in;
		try {
			FileInputStream f_in = GLApplication.getContext().openFileInput("nexus_save_1_1.bin");
			obj_in = new ObjectInputStream(f_in);
		} 
		catch (IOException e) {
			return false;
		}
		try {
			obj_in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	@SuppressWarnings("unchecked")
	public Boolean Load() {
		ObjectInputStream obj_in;
		try {
			FileInputStream f_in = GLApplication.getContext().openFileInput("nexus_save_1_1.bin");
			obj_in = new ObjectInputStream(f_in);
		} catch (IOException e) {
			return false;
		}
		
		Object towers;
		Object traps;
		Object player;
		Object bases;
		
		try {
			// Read in the order run wrote them: towers, traps, player, bases. Any failure returns
			// false and leaves the current records untouched.
			towers = obj_in.readObject();
			traps = obj_in.readObject();
			player = obj_in.readObject();
			bases = obj_in.readObject();
		} catch (ClassNotFoundException | IOException e1) {
			return false;
		}
		
		try {
			obj_in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The list casts are unchecked, so wrong element types only show when the lists are
		// iterated; the SavedPlayer cast is checked here.
		savedTowerList = (ArrayList<SavedTower>) towers;
		savedTrapList = (ArrayList<SavedTrap>) traps;
		savedPlayer = (SavedPlayer) player;
		savedBaseList = (ArrayList<SavedBase>) bases;
		
		// Mode, difficulty and wave reach GameParams now, before loadContent; the other records
		// wait for loadContent.
		loadGameMode();
		
		wasLoad = true;
		
		return true;
	}
	
	public boolean wasLoad () {
		return wasLoad;
	}
	
	public void loadContent() {
		loadTowers();
		loadTraps();
		loadBases();
		loadPlayer();
		
		wasLoad = false;
		
		// Paths and helpers are rebuilt only after every object is placed, because loadTowers
		// changed which tiles are BLOCKED.
		Game.getGameRoot().level.createPaths();
		Game.getGameRoot().level.refreshHelpers();
	}
	
	public void saveTowers() {
		for (final Tower tower : Game.getGameRoot().gameObjectManager.getTowers()) {
			final SavedTower t = new SavedTower();
			
			// Towers keep pixel coordinates, while traps are stored by tile.
			t.setX(tower.x);
			t.setY(tower.y);
			t.setTowerType(tower.getType());
			// Each of the four upgrade slots is copied only when this tower has it; empty slots
			// are skipped.
			if (tower.getUpgradeParameter().upgradeItem[0] != null)
				t.setUpgradelevel(0, tower.getUpgradeParameter().upgradeItem[0].getUpgradeLevel());
			if (tower.getUpgradeParameter().upgradeItem[1] != null)
				t.setUpgradelevel(1, tower.getUpgradeParameter().upgradeItem[1].getUpgradeLevel());
			if (tower.getUpgradeParameter().upgradeItem[2] != null)
				t.setUpgradelevel(2, tower.getUpgradeParameter().upgradeItem[2].getUpgradeLevel());
			if (tower.getUpgradeParameter().upgradeItem[3] != null)
				t.setUpgradelevel(3, tower.getUpgradeParameter().upgradeItem[3].getUpgradeLevel());
			
			savedTowerList.add(t);
		}
	}
	
	public void loadTowers()
	{
		for (final SavedTower tower : savedTowerList) 
		{
			final PlaceableGameObject t = PlaceableGameObject.createNewInstance(tower.getTowerType());
			
			final int x = tower.getX();
			final int y = tower.getY();
			
			t.x = x;
			t.y = y;
			
			t.setAlreadyNextWave();
			
			Game.getGameRoot().grid.placeGameObject(x, y, t);
			
			// High ground is checked after placement, on the tile the object now reports.
			if (Game.getGameRoot().map.getEntities().hasEntity(t.getTileX(), t.getTileY(), Entity.HIGHGROUND))
				t.setOnHighGround();

			
			// Levels go only into slots the new instance has; a saved level for a slot it lacks is
			// dropped.
			if (t.getUpgradeParameter().upgradeItem[0] != null)
				t.getUpgradeParameter().upgradeItem[0].setUpgradeLevel(tower.getUpgradelevel(0));
			if (t.getUpgradeParameter().upgradeItem[1] != null)
				t.getUpgradeParameter().upgradeItem[1].setUpgradeLevel(tower.getUpgradelevel(1));
			if (t.getUpgradeParameter().upgradeItem[2] != null)
				t.getUpgradeParameter().upgradeItem[2].setUpgradeLevel(tower.getUpgradelevel(2));
			if (t.getUpgradeParameter().upgradeItem[3] != null)
				t.getUpgradeParameter().upgradeItem[3].setUpgradeLevel(tower.getUpgradelevel(3));
			
			Game.getGameRoot().gameObjectManager.put(t);
			
			// The tile under the tower becomes BLOCKED and loses any map object, so createPaths in
			// loadContent routes around it.
			Game.getGameRoot().map.getEntities().addEntity(t.getTileX(), t.getTileY(), Entity.BLOCKED);
			Game.getGameRoot().map.getMapObjectLayer()
			.removeMapObject(t.getTileX(), t.getTileY(), Game.getGameRoot().map);
		}
	}
	
	public void saveTraps() {
		for (final Trap trap : Game.getGameRoot().gameObjectManager.getTraps()) {
			final SavedTrap t = new SavedTrap();
			
			t.setTileX(trap.getTileX());
			t.setTileY(trap.getTileY());
			t.setTrapType(trap.getType());
			if (trap.getUpgradeParameter().upgradeItem[0] != null)
				t.setUpgradelevel(0, trap.getUpgradeParameter().upgradeItem[0].getUpgradeLevel());
			if (trap.getUpgradeParameter().upgradeItem[1] != null)
				t.setUpgradelevel(1, trap.getUpgradeParameter().upgradeItem[1].getUpgradeLevel());
			if (trap.getUpgradeParameter().upgradeItem[2] != null)
				t.setUpgradelevel(2, trap.getUpgradeParameter().upgradeItem[2].getUpgradeLevel());
			if (trap.getUpgradeParameter().upgradeItem[3] != null)
				t.setUpgradelevel(3, trap.getUpgradeParameter().upgradeItem[3].getUpgradeLevel());
			savedTrapList.add(t);
		}
	}
	
	public void loadTraps() {
		for (final SavedTrap trap : savedTrapList) {
			final PlaceableGameObject t = PlaceableGameObject.createNewInstance(trap.getTrapType());
			
			// traps are stored by tile; place them at the tile centre
			final int x = trap.getTileX() * Game.getGameRoot().grid.getTileWidth()
			+ Game.getGameRoot().grid.getTileWidth() / 2;
			// Tile centre: with tile height 32 and tileY 3, y = 3*32 + 32/2 = 112; x is worked out
			// the same way.
			final int y = trap.getTileY() * Game.getGameRoot().grid.getTileHeight()
			+ Game.getGameRoot().grid.getTileHeight() / 2;
			
			t.x = x;
			t.y = y;
			// Unlike towers, traps get no BLOCKED entity, high-ground check or map-object removal
			// here.
			Game.getGameRoot().grid.placeGameObject(x, y, t);
			if (t.getUpgradeParameter().upgradeItem[0] != null)
				t.getUpgradeParameter().upgradeItem[0].setUpgradeLevel(trap.getUpgradelevel(0));
			if (t.getUpgradeParameter().upgradeItem[1] != null)
				t.getUpgradeParameter().upgradeItem[1].setUpgradeLevel(trap.getUpgradelevel(1));
			if (t.getUpgradeParameter().upgradeItem[2] != null)
				t.getUpgradeParameter().upgradeItem[2].setUpgradeLevel(trap.getUpgradelevel(2));
			if (t.getUpgradeParameter().upgradeItem[3] != null)
				t.getUpgradeParameter().upgradeItem[3].setUpgradeLevel(trap.getUpgradelevel(3));
			
			Game.getGameRoot().gameObjectManager.put(t);
		}
	}
	
	public void savePlayer() {
		savedPlayer.setHealth(Game.getGameRoot().player.getLifes());
		savedPlayer.setIncome(Game.getGameRoot().player.getIncome());
		savedPlayer.setMoney(Game.getGameRoot().player.getMoney());
		savedPlayer.setWave(Game.getGameRoot().level.getWaveNumber());
		savedPlayer.setMapName(GameParams.getInstance().getLevelPath());
		savedPlayer.setScore(Game.getGameRoot().player.getScore());
		savedPlayer.setSurvivalMode(GameParams.getInstance().isSurvivalMode());
		savedPlayer.setDifficulty(GameParams.getInstance().getDifficulty());
		
		// The campaign map id goes into SharedPreferences, not the save file, and commit() writes
		// it synchronously.
		SharedPreferences.Editor e = GLApplication.getContext().getSharedPreferences(Game.SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE).edit();
		e.putInt("last_campid", GameParams.getInstance().getCampaignMapId());
		e.commit();
	}
	
	public void loadPlayer() {
		Game.getGameRoot().player.setLifes(savedPlayer.getHealth());
		Game.getGameRoot().player.setIncome(savedPlayer.getIncome());
		Game.getGameRoot().player.setMoney(savedPlayer.getMoney());
		Game.getGameRoot().player.setScore(savedPlayer.getScore());
		
		SharedPreferences prefs = GLApplication.getContext().getSharedPreferences(Game.SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE);
		// Gets -1 when no campaign id was ever stored.
		GameParams.getInstance().setCampaignMapId(prefs.getInt("last_campid", -1));
	}
	
	private void loadGameMode()
	{
		GameParams.getInstance().setSurvivalMode(savedPlayer.isSurvivalMode());
		GameParams.getInstance().setDifficulty(savedPlayer.getDifficulty());
		GameParams.getInstance().setWaveNumber(savedPlayer.getWave());
	}
	
	public void saveBases() {
		// Bases are stored in list order without ids; loadBases relies on that order matching ids
		// 0, 1, 2 and so on.
		for (final Base base : BaseFactory.getInstance().getBaseList()) {
			final SavedBase sb = new SavedBase();

			if (base.getUpgradeParameter().upgradeItem[0] != null)
				sb.setUpgradelevel(0, base.getUpgradeParameter().upgradeItem[0].getUpgradeLevel());
			if (base.getUpgradeParameter().upgradeItem[1] != null)
				sb.setUpgradelevel(1, base.getUpgradeParameter().upgradeItem[1].getUpgradeLevel());
			if (base.getUpgradeParameter().upgradeItem[2] != null)
				sb.setUpgradelevel(2, base.getUpgradeParameter().upgradeItem[2].getUpgradeLevel());
			if (base.getUpgradeParameter().upgradeItem[3] != null)
				sb.setUpgradelevel(3, base.getUpgradeParameter().upgradeItem[3].getUpgradeLevel());
			

			savedBaseList.add(sb);
		}
	}
	
	public void loadBases() {
		int id = 0;
		for (final SavedBase savedBase : savedBaseList) {
			// The nth saved record goes to base id n, for example the third record to id 2.
			final Base base = BaseFactory.getInstance().getBaseById(id);
			
			if (base.getUpgradeParameter().upgradeItem[0] != null)
				base.getUpgradeParameter().upgradeItem[0].setUpgradeLevel(savedBase.getUpgradelevel(0));
			if (base.getUpgradeParameter().upgradeItem[1] != null)
				base.getUpgradeParameter().upgradeItem[1].setUpgradeLevel(savedBase.getUpgradelevel(1));
			if (base.getUpgradeParameter().upgradeItem[2] != null)
				base.getUpgradeParameter().upgradeItem[2].setUpgradeLevel(savedBase.getUpgradelevel(2));
			if (base.getUpgradeParameter().upgradeItem[3] != null)
				base.getUpgradeParameter().upgradeItem[3].setUpgradeLevel(savedBase.getUpgradelevel(3));
			
			
			id++;
		}
	}
	
}
