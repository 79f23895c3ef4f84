package de.melvono.games.nexusdefense.gameobject.enemies;

import android.graphics.Color;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.GameParams;
import de.melvono.games.nexusdefense.SoundManager;
import de.melvono.games.nexusdefense.StatCollector;
import de.melvono.games.nexusdefense.StatsManager;
import de.melvono.games.nexusdefense.events.AreaDamage;
import de.melvono.games.nexusdefense.events.Event;
import de.melvono.games.nexusdefense.events.EventReceiver;
import de.melvono.games.nexusdefense.events.LineDamage;
import de.melvono.games.nexusdefense.gameobject.DrawableGameObject;
import de.melvono.games.nexusdefense.gameobject.GameObject;
import de.melvono.games.nexusdefense.gameobject.GameObjectListener;
import de.melvono.games.nexusdefense.gameobject.GameObjectManager;
import de.melvono.games.nexusdefense.gameobject.ParticleGameObject;
import de.melvono.games.nexusdefense.gl.GLAnimation;
import de.melvono.games.nexusdefense.gl.GLCanvas;
import de.melvono.games.nexusdefense.gl.GLConfig;
import de.melvono.games.nexusdefense.levels.Spawn;
import de.melvono.games.nexusdefense.pathfinding.Path;
import de.melvono.games.nexusdefense.tilemap.Entity;
import de.melvono.games.nexusdefense.tilemap.TileMap;
import de.melvono.games.nexusdefense.util.Intersection;
import de.melvono.games.nexusdefense.util.StringHelper;
import de.melvono.games.nexusdefense.util.Timer2;

import java.util.EnumSet;
import java.util.Random;

/**
 * Walks a Path tile by tile and takes area and line damage through the event system. Tile effects
 * are slow, speed, heal and damage. Instances are pooled, so reset() must restore every per-enemy
 * field.
 */
public class Enemy extends DrawableGameObject implements EventReceiver {

	public static enum EnemyType {
		AIR, GROUND
	};

	private static final int HEALTHBAR_HEIGHT = 3;
	private static final int HEALTHBAR_WIDTH = 50;
	public static final int POISON_COLOR = Color.GREEN;
	private static SoundManager.SoundEffect[] deathSounds = { SoundManager.SoundEffect.EXPLODE1,
			SoundManager.SoundEffect.EXPLODE2 };
	public static final int SLOW_COLOR = Color.BLUE;

	private static Random rand = new Random();

	public static final int CORPSE_STAY_TIMER = 1000;

	public static final int DOTTYPE_DAMAGETILE = 0;

	public static final int DOTTYPE_POISON = 1;

	/** Heal / damage per tile */
	public static final int HEALTYPE_HEALTILE = 2;

	/** Heal / damage global */
	public static final int HEALTYPE_GLOBALHEAL = 3;

	/**
	 * Casts without a check, so attach this listener only to ParticleGameObjects taken from their
	 * pool, as die() does for the floating bounty text.
	 */
	public static GameObjectListener RETURN_TO_POOL_LISTENER = new GameObjectListener() {

		@Override
		public void onEvent(GameObject obj, int msg) {
			ParticleGameObject.returnToPool((ParticleGameObject) obj);
			obj.recycle();
		}
	};

	/** Death animation */
	protected GLAnimation anim_death;

	/** Animation walking down */
	protected GLAnimation anim_down;

	/** Animation walking left */
	protected GLAnimation anim_left;

	/** Animation walking right */
	protected GLAnimation anim_right;
	/** Animation walking up */
	protected GLAnimation anim_up;
	/** Counts how much health the enemy will loose per step with poison debuff */
	private int appliedPoisonDamage = 0;

	/** Counts how much health the enemy will loose /obtains per step with global dot debuff */
	private int appliedTileDotDamage = 0;
	/** Bounty for killing the enemy */
	private int bounty = 0;

	private StringBuilder caption = new StringBuilder(20);

	/** Current Path the object should follow */
	private Path currentPath;

	/** Current step the object should go to while following the current path */
	public int currentPathStep;
	/** Last stored position on the tilemap */
	private int lastProcessedTileX, lastProcessedTileY;
	/** Path which will be set after it finishing his current path */
	private Path updatedPath = null;
	/** used for the dot switching color (poison <-> damage tile) */
	private boolean damageTileSwitch = false;
	private int defaultRunSpeed = 0;
	/** Amount of health */
	private int health = 100;
	/** Controls whether the object is already killed */
	private boolean isAlive = true;
	/** Checks whether the enemy is armored or not */
	private boolean isArmored = false;
	/** Checks if the enemy currently follows a path */
	private boolean isFollowingPath = false;
	/** amount of max health */
	private int maxHealth = 100;
	private int baseHealth = 100;
	private float linearHealthFactor = 0;

	private final int ORIGIN_DEATH_X = 171;

	private final int ORIGIN_DEATH_Y = 114;
	private String plusString = "+";
	/** Timer for damage poison */
	private Timer2 poisonTimer = new Timer2();

	/** World Spawn which created this enemy */
	private Spawn spawn;

	/** Speed for walking from field to field */
	private int runSpeed = 0;

	/** reference on the tilemap on which this enemy is moving */
	private TileMap tileMap;

	/** current skin of the enemy */
	private EnemySkin skin = EnemySkin.SKIN1;

	private int targetRunningX;

	private int targetRunningY;
	/** Timer for speed boost and slow debuff to have a fixed slow/speed time */
	private Timer2 speedTimer = new Timer2();

	/**
	 * Contains the number of the animation frame which will be set if the object has stopped walking.
	 */
	private int stopAnimationFrame = 0;

	/** Timer for tile effects (heal poison) */
	private Timer2 tileDotTimer = new Timer2();

	/** Time in ms until the dead corpse is removed */
	private int timeToRemoveCorpse = -1;

	private EnemyType type = EnemyType.GROUND;

	public Enemy() {
		super();
		reset();
	}

	/**
	 * Picks the walking animation matching the dominant direction of the movement
	 */
	private void calcAnimation(float distX, float distY) {
		// When |distX| equals |distY| the vertical animation wins. A distY of 0 takes the "up"
		// branch and a distX of 0 takes the "left" branch, so (5, 0) plays right and (0, 0) plays
		// up.
		if (distY > 0) {
			// down
			if (distX > 0) {
				// right
				if (Math.abs(distX) > Math.abs(distY)) {
					// right
					setRightAnimation();
				} else {
					// down
					setDownAnimation();
				}
			} else {
				// left
				if (Math.abs(distX) > Math.abs(distY)) {
					// left
					setLeftAnimation();
				} else {
					// down
					setDownAnimation();
				}
			}
		} else {
			// up
			if (distX > 0) {
				// right
				if (Math.abs(distX) > Math.abs(distY)) {
					// right
					setRightAnimation();
				} else {
					// up
					setUpAnimation();
				}
			} else {
				// left
				if (Math.abs(distX) > Math.abs(distY)) {
					// left
					setLeftAnimation();
				} else {
					// up
					setUpAnimation();
				}
			}
		}
	}

	/**
	 * Kills the enemy if still alive and sets the death animation
	 */
	public void die() {
		if (isAlive) {
			stopPathFinding();
			stopMovement();

			setDeathAnimation();

			getAnimation().start(1);
			Game.getGameRoot().player.giveMoney(getBounty());
			Game.getGameRoot().player.addScore(getBounty());
			isAlive = false;
			// update() counts this down and recycles the enemy once it drops below zero, so the
			// corpse stays for about one second.
			timeToRemoveCorpse = CORPSE_STAY_TIMER;
			StatCollector.increaseUnitsKilled();

			// give the player an flowing text with the player gain
			ParticleGameObject flowingCashText = ParticleGameObject.getFromPool();
			flowingCashText.setTimeToLive(800);
			flowingCashText.x = x;
			flowingCashText.y = y;
			// replace() clamps the end to the current length, so this wipes the previous caption
			// to "+" while reusing the builder. A bounty of 15 gives "+$15".
			caption.replace(0, caption.capacity(), plusString);

			caption.append('$');
			StringHelper.appendInteger(caption, getBounty());
			flowingCashText.setCaption(caption);
			flowingCashText.moveInterpolatedTo(x, y - 50, 1250);
			flowingCashText.setOnDeadListener(RETURN_TO_POOL_LISTENER);
			Game.getGameRoot().gameObjectManager.put(flowingCashText);

			StatsManager.getInstance().increment(StatsManager.ENEMIES_KILLED);
			playDeathSound();
		}

	}

	/**
	 * Initializes a dot effect on the enemy (damage > 0 a damage dot, damage < 0 for a healing dot)
	 * 
	 * @param damage
	 *            The value of the damage/heal on this unit. < 0 for an healing, > 0 for a damage dot
	 * @param timeMs
	 *            time in ms the damage/heal effect will last
	 * @param ticks
	 *            amount of damage ticks on this unit
	 */
	public void dot(int damage, int timeMs, int ticks) {
		// ticks must not be 0. Each share is rounded to the nearest whole amount: 4 / 5 gives 1 per
		// tick, and -10 / 5 gives a heal of 2 per tick.
		int baseDmg = Math.round((float) damage / ticks);
		// A dot still running is folded in: its per-tick amount is split over the new ticks and
		// added to the new per-tick amount. A dot that has ended adds nothing.
		int baseOtherDmg = tileDotTimer.isTicking() ? appliedTileDotDamage / ticks : 0;

		appliedTileDotDamage = baseDmg + baseOtherDmg;

		int timerRounds;
		// Rounds still left on a running timer are added to the new ticks, and timeMs is spread
		// over all of them. The sum must stay above 0 for the division below.
		timerRounds = (tileDotTimer.isTicking() ? tileDotTimer.getMaxTicks() - tileDotTimer.getCurrentTick() : 0) + ticks;

		tileDotTimer.start(timeMs / timerRounds, timerRounds);
	}

	/**
	 * Draws the bar above drawRect, centred horizontally, with the fill rounded half up. At scale
	 * 1 and 30/100 health the fill is 50 * 0.3 + 0.5, so 15 px. It is red up to one third of max
	 * health, yellow up to two thirds, and green above.
	 */
	private void drawHealthBar() {
		if (isAlive) {// draw healthbar
			float scaleF = GLConfig.getInstance().getScaleFactor();
			int barH = (int) (HEALTHBAR_HEIGHT * scaleF);
			int barW = (int) (HEALTHBAR_WIDTH * scaleF);
			int y = drawRect.top - barH;
			int x = drawRect.centerX() - barW / 2;
			float healthFill = (float) health / maxHealth;
			int w = (int) (barW * healthFill + 0.5f);
			int color;
			if (maxHealth / 3 >= health) {
				color = Color.RED;
			} else if (maxHealth * (2f / 3f) >= health) {
				color = Color.YELLOW;
			} else {
				color = Color.GREEN;
			}
			GLCanvas.drawRect(x, y, w, barH, color);
		}
	}

	public void followPath(Path path) {
		followPath(path, 0);
	}

	/**
	 * Sets the enemy to move to the entrance and follow the path to the exit
	 */
	public void followPath(Path path, int index) {
		if (isAlive) {
			if (path != null) {
				currentPathStep = index;
				currentPath = path;
				Path.Step step = path.getStep(currentPathStep);
				runToTile(step.getX(), step.getY());
				isFollowingPath = true;
				recalculateMovement();
			} else {
				stopPathFinding();
			}
		}
	}

	/**
	 * setAnimationSpeed() gives all five animations the same interval, so the down animation
	 * stands for all of them.
	 */
	private int getAnimationSpeed() {
		return anim_down.getInterval();
	}

	public int getBounty() {
		return bounty;
	}

	/**
	 * 
	 * @return Returns the current path the enemy is following or null if there isn't a path
	 */
	public Path getCurrentPath() {

		return currentPath;
	}

	public int getHealth() {
		return health;
	}

	public int getMaxHealth() {
		return maxHealth;
	}

	/**
	 * 
	 * @return tile x the enemy is moving to or -1 if he isn't moving
	 */
	public int getMovingToTileX() {
		int x = getMovingToX();
		// Converts the pixel target to a tile. -1 from getMovingToX() is passed through as "not
		// moving".
		return (x != -1) ? (x / tileMap.getTileWidth()) : -1;
	}

	public int getMovingToTileY() {
		int y = getMovingToY();
		return (y != -1) ? (y / tileMap.getTileHeight()) : -1;
	}

	public int getPositionOnTileMapX() {
		// Only an exact -1 maps to -1. The parked position -500 from reset() gives -500 / 32 = -15
		// with 32 px tiles.
		return (x != -1) ? x / tileMap.getTileWidth() : -1;
	}

	public int getPositionOnTileMapY() {
		return (y != -1) ? y / tileMap.getTileHeight() : -1;
	}

	public int getRunSpeed() {
		return runSpeed;
	}

	public EnemySkin getSkin() {
		return skin;
	}

	public Spawn getSpawn() {
		return spawn;
	}

	public int getStopAnimationFrame() {
		return stopAnimationFrame;
	}

	public EnemyType getType() {
		return type;
	}

	/**
	 * @return the path this enemy should follow next after current path has ended
	 */
	public Path getUpdatedPath() {
		return updatedPath;
	}

	/**
	 * Reduces the health; the enemy dies when its health drops to 0 or below
	 * 
	 * @param damage
	 */
	public void hit(int damage) {
		if (isAlive) {
			// A heal (negative damage) stops at maxHealth.
			health = Math.min(health - damage, maxHealth);
			if (health <= 0) {
				die();
			}
		}
	}

	public boolean isAlive() {
		return isAlive;
	}

	/**
	 * 
	 * @return Returns if enemy is considered as armored
	 */
	public boolean isArmored() {
		return isArmored;
	}

	/**
	 * 
	 * @return Checks if the enemy is currently moving from tile to tile
	 */
	public boolean isFollowingPath() {
		return isFollowingPath;
	}

	/**
	 * 
	 * @param factor
	 *            factor >1 as speedup and <1 as slowdown
	 * @param timeMs
	 *            time the speed modification will last in ms
	 */
	public void modifySpeed(float factor, int timeMs) {
		// The reset comes first so factors never compound. The new speed is always defaultRunSpeed
		// * factor: a default of 50 at 0.6 gives 30.
		resetSpeedModifier();
		speedTimer.start(timeMs, 1);
		setAppliedRunSpeed((int) (getRunSpeed() * factor));
		setAnimationSpeed((int) (getAnimationSpeed() * factor));
	}

	@Override
	public void onEvent(Event e) {
		if (e instanceof AreaDamage) {
			AreaDamage areaDamage = (AreaDamage) e;
			// Area damage tests only the centre point, while line damage below tests the whole
			// bounding box.
			if (areaDamage.area.contains(x, y)) {
				hit(areaDamage.damage);
			}
		}
		if (e instanceof LineDamage) {
			LineDamage lineDamage = (LineDamage) e;
			if (Intersection.rectIntersectsLine(getBoundingBox(), lineDamage.damagePointStart.x,
					lineDamage.damagePointStart.y, lineDamage.damagePointEnd.x, lineDamage.damagePointEnd.y)) {
				hit(lineDamage.damage);
			}
		}
	}

	@Override
	public void onFinishedMoving() {
		// Advances to the next step when a segment ends. After the last step, path following stops
		// and updatedPath is not picked up here.
		if (isFollowingPath) {
			currentPathStep++;
			// still steps for walking ahead
			if (currentPathStep < currentPath.getLength()) {
				Path.Step step = currentPath.getStep(currentPathStep);
				runToTile(step.getX(), step.getY());
			} else {
				stopPathFinding();
			}
		}
	}

	@Override
	public void onRemove() {
		super.onRemove();
		// Marking the enemy dead makes hit(), die(), followPath() and setHealth() ignore it from
		// now on.
		isAlive = false;
		Game.getGameRoot().eventSystem.removeEventReceiver(this, AreaDamage.class);
		Game.getGameRoot().eventSystem.removeEventReceiver(this, LineDamage.class);
	}

	private void playDeathSound() {
		deathSounds[rand.nextInt(deathSounds.length)].play(true);
	}

	public void poison(int damage, int timeMs, int ticks) {
		// Restarts poison rather than stacking it. Damage 30 over 3000 ms in 3 ticks hits for 10
		// every 1000 ms. ticks must not be 0.
		poisonTimer.start(timeMs / ticks, ticks);
		appliedPoisonDamage = damage / ticks;
		setColor(POISON_COLOR);
	}

	@Override
	public void postLayerDraw() {
		drawHealthBar();
	}

	/**
	 * Effects fire once per tile entered. Lingering on the same tile does not reapply them, but
	 * entering a tile with no entities clears speed changes.
	 */
	void processTileEntities() {
		int currentTileX = getPositionOnTileMapX();
		int currentTileY = getPositionOnTileMapY();
		// get the current entities this enemy stands on
		EnumSet<Entity> entities = Game.getGameRoot().map.getEntities().getAllEntities(currentTileX, currentTileY);
		// check if the current tile entities changed
		if ((lastProcessedTileX != currentTileX) || (lastProcessedTileY != currentTileY)) {
			// check if there is any entity special on this tile
			if (entities != null) {
				if (entities.contains(Entity.ENEMY_SLOW)) {
					int width = Math.max(tileMap.getTileWidth(), tileMap.getTileHeight());
					// The slow lasts as long as crossing one tile at the slowed speed, plus 250
					// ms. A 32 px tile at runSpeed 50 gives 32 / 30 s, so 1066 + 250 = 1316 ms.
					// This uses the current runSpeed, which may already be modified.
					float t = width / (runSpeed * GameParams.SHALLOW_WATER_MOVEMENT_SLOW_SPEED_FACTOR);
					int timeMs = (int) (t * 1000f) + 250;// + 250 just to be sure if rounding fails
					modifySpeed(GameParams.SHALLOW_WATER_MOVEMENT_SLOW_SPEED_FACTOR, timeMs);
				}
				if (entities.contains(Entity.ENEMY_HEAL)) {
					// Heals 10% of max health over 5 s in 5 ticks. A max of 200 gives dot(-20,
					// 5000, 5), so +4 per second.
					int heal = Math.round(getMaxHealth() * 0.1f);
					dot(-heal, 5000, 5);
				}
				if (entities.contains(Entity.ENEMY_DAMAGE)) {
					int dmg = Math.round(getMaxHealth() * 0.04f);
					dot(dmg, 1000, 5);
				}
				if (entities.contains(Entity.ENEMY_SPEED)) {
					int width = Math.max(tileMap.getTileWidth(), tileMap.getTileHeight());
					float t = width / (runSpeed * GameParams.ROAD_TILES_MOVEMENT_SPEED_FACTOR);
					int timeMs = (int) (t * 1000f) + 250;// + 250 just to be sure if rounding fails
					modifySpeed(GameParams.ROAD_TILES_MOVEMENT_SPEED_FACTOR, timeMs);
				}

			} else {
				// reset all negative/positive effects if current tile has no effects
				resetSpeedModifier();
			}
			// Stored only after processing, so the same tile is not processed twice in a row.
			lastProcessedTileX = currentTileX;
			lastProcessedTileY = currentTileY;
		}
	}

	/** Resets the speed of the enemy when he's already moving to a target */
	private void recalculateMovement() {
		runTo(targetRunningX, targetRunningY);
	}

	@Override
	public void reset() {
		// Puts a pooled enemy back into its initial state. It is parked off-map at -500, and fresh
		// timers drop any pending slow, poison or dot ticks. The damage receivers are registered
		// on every reset.
		super.reset();
		tileMap = Game.getGameRoot().map;
		setDrawingLayerType(GameObjectManager.DrawingLayerType.ENEMIES);
		x = -500;
		y = -500;
		maxHealth = 100; // absolute Health of the enemy
		health = 100; // health currently running down

		isAlive = true;
		runSpeed = 0;
		stopAnimationFrame = 0;
		isFollowingPath = false;
		timeToRemoveCorpse = -1;
		bounty = 0;
		currentPathStep = 0;
		currentPath = null;
		spawn = null;
		skin = EnemySkin.SKIN1;
		updatedPath = null;
		speedTimer = new Timer2();
		poisonTimer = new Timer2();
		tileDotTimer = new Timer2();
		setVisible(true);
		Game.getGameRoot().eventSystem.addEventReceiver(this, AreaDamage.class);
		Game.getGameRoot().eventSystem.addEventReceiver(this, LineDamage.class);
	}

	public void resetAnimationSpeed() {
		setAnimationSpeed(getSkin().getDefaultAnimationSpeed());
	}

	/** returns back to default run and animation speed */
	public void resetSpeedModifier() {
		// When a path is set, setAppliedRunSpeed() re-issues the current movement at the restored
		// speed.
		setAppliedRunSpeed(defaultRunSpeed);
		resetAnimationSpeed();
		speedTimer.stop();
	}

	public void runTo(int x, int y) {
		// The target is stored even when the enemy is dead or has no speed, so a later
		// recalculateMovement() heads to the same point.
		targetRunningX = x;
		targetRunningY = y;
		if (isAlive && runSpeed > 0) {
			float distX = x - this.x;
			float distY = y - this.y;

			int absDistX = Math.abs((int) (distX));
			int absDistY = Math.abs((int) (distY));
			int absDistX2 = absDistX * absDistX;
			int absDistY2 = absDistY * absDistY;
			// Travel time is distance / speed. An offset of (30, 40) is 50 px, and at 25 px/s that
			// gives 2000 ms.
			float pixelsToRun = (float) Math.sqrt(absDistX2 + absDistY2);
			float secondsToRun = pixelsToRun / runSpeed;
			int millis = (int) (1000f * secondsToRun);
			moveInterpolatedTo(x, y, millis);
			// No animation change for a zero-length move, because calcAnimation() would fall
			// through to "up".
			if (absDistX > 0 || absDistY > 0) {
				calcAnimation(distX, distY);
			}
		}
	}

	/**
	 * Runs in a straight line to a specific tile on the map and ends up in the center of the tile
	 * 
	 * @param tileX
	 * @param tileY
	 */
	public void runToTile(int tileX, int tileY) {
		int tileWidth = tileMap.getTileWidth();
		int tileHeight = tileMap.getTileHeight();
		// Aims at the tile centre: tile 3 with 32 px tiles gives 3 * 32 + 16 = 112.
		runTo(tileX * tileWidth + tileWidth / 2, tileY * tileHeight + tileHeight / 2);
	}

	/**
	 * Sets the enemy to be alive or dead
	 * 
	 * @param isAlive
	 */
	public void setAlive(boolean isAlive) {
		this.isAlive = isAlive;
	}

	/**
	 * Also changes the death animation, so a speed change while dying alters how fast the death
	 * frames play.
	 */
	private void setAnimationSpeed(int anim_speed) {
		anim_death.setInterval(anim_speed);
		anim_down.setInterval(anim_speed);
		anim_left.setInterval(anim_speed);
		anim_right.setInterval(anim_speed);
		anim_up.setInterval(anim_speed);
	}

	/**
	 * Applies the speed of the enemy while he´s moving to a tile
	 * 
	 * @param runSpeed
	 *            speed to run pixels / second
	 */
	public void setAppliedRunSpeed(int runSpeed) {
		this.runSpeed = runSpeed;
		// Re-issues runTo() from the current position so the interpolation time matches the new
		// speed.
		if (currentPath != null) {
			recalculateMovement();
		}
	}

	/**
	 * Sets whether this enemy is armored or not
	 * 
	 * @param isArmored
	 */
	public void setArmored(boolean isArmored) {
		this.isArmored = isArmored;
	}

	/**
	 * Sets the bounty (gain in gold) when the enemy is killed
	 * 
	 * @param bounty
	 */
	public void setBounty(int bounty) {
		this.bounty = bounty;
	}

	/**
	 * Sets the current path the Enemy should follow
	 * 
	 * @param currentPath
	 */
	public void setCurrentPath(Path currentPath) {
		this.currentPath = currentPath;
	}

	/**
	 * Sets the death animation when the enemy is dead
	 */
	protected void setDeathAnimation() {
		setRotation(rand.nextInt(360));
		setAnimation(anim_death);
		setOrigin(ORIGIN_DEATH_X, ORIGIN_DEATH_Y);
		getAnimation().start(1);
	}

	/**
	 * Sets the speed this enemy will run (without speed or slow debuffs)
	 * 
	 * @param runSpeed
	 */
	public void setDefaultRunSpeed(int runSpeed) {
		defaultRunSpeed = runSpeed;
		setAppliedRunSpeed(runSpeed);
	}

	/**
	 * Sets the animation when the enemy is walking down
	 */
	protected void setDownAnimation() {
		setAnimation(anim_down);
		getAnimation().start();
	}

	/**
	 * Controlls if the enemy is following a path
	 * 
	 * @param isFollowingPath
	 */
	public void setFollowingPath(boolean isFollowingPath) {
		this.isFollowingPath = isFollowingPath;
	}

	/**
	 * Clamps health to maxHealth, so call setMaxHealth() first when raising both. A value of 0 or
	 * less sets 0 and kills the enemy. The call is ignored when the enemy is dead.
	 */
	public void setHealth(int health) {
		if (isAlive) {
			if (health > this.maxHealth) {
				this.health = this.maxHealth;
			} else if (health <= 0) {
				this.health = 0;
				die();
			} else {
				this.health = health;
			}
		}
	}

	/**
	 * Sets the animation when the enemy is walking left
	 */
	protected void setLeftAnimation() {
		setAnimation(anim_left);
		getAnimation().start();
	}

	public void setMaxHealth(int maxHealth) {
		this.maxHealth = maxHealth;
	}

	public void setBaseHealth(int baseHealth) {
		this.baseHealth = baseHealth;
	}

	public void setLinearHealthFactor(float linearHealthFactor) {
		this.linearHealthFactor = linearHealthFactor;
	}

	/**
	 * Sets max and current health from the base health, growing linearly with the strength:
	 * base * (1 + factor * (strength - 1)), so strength 1 gives the base health.
	 */
	public void setEnemyStrength(int strength) {
		int h = Math.round(baseHealth * (1 + linearHealthFactor * (strength - 1)));
		setMaxHealth(h);
		setHealth(h);
	}

	/**
	 * Sets the animation when the enemy is walking right
	 */
	protected void setRightAnimation() {
		setAnimation(anim_right);
		getAnimation().start();
	}

	public void setSkin(EnemySkin skin) {
		// The field is set before the callback, so getSkin() already returns the new skin inside
		// it.
		this.skin = skin;
		skin.setSkin(this);

	}

	/**
	 * Sets the spawn this enemy which attacked from
	 * 
	 * @param spawn
	 */
	public void setSpawn(Spawn spawn) {
		this.spawn = spawn;
	}

	public void setStopAnimationFrame(int stopAnimationFrame) {
		this.stopAnimationFrame = stopAnimationFrame;
	}

	public void setType(EnemyType type) {
		this.type = type;
	}

	/**
	 * Sets the animation when the enemy is walking up
	 */
	protected void setUpAnimation() {
		setAnimation(anim_up);
		getAnimation().start();
	}

	public void setUpdatedPath(Path updatedPath) {
		this.updatedPath = updatedPath;
	}

	/**
	 * Default action to freeze the current animation
	 */
	protected void stopAnimation() {
		if (getAnimation() != null) {
			getAnimation().stop();
			getAnimation().setFrame(stopAnimationFrame);
		}
	}

	/**
	 * Leaves updatedPath in place, so a pending path survives the stop.
	 */
	private void stopPathFinding() {
		isFollowingPath = false;
		currentPathStep = 0;
		currentPath = null;
		stopAnimation();
	}

	@Override
	public void update(long elapsedTime) {
		// The order matters: tile effects, speed expiry, poison, corpse countdown, slow tint, then
		// the tile dot. The slow tint is set before the dot, so the dot flash never overrides the
		// blue.
		super.update(elapsedTime);
		processTileEntities();
		if (speedTimer.update(elapsedTime)) {
			resetSpeedModifier();
		}
		if (poisonTimer.update(elapsedTime)) {
			hit(appliedPoisonDamage);
		}
		if (!isAlive) {
			timeToRemoveCorpse -= elapsedTime;
			if (timeToRemoveCorpse < 0) {
				recycle();
			}
		}
		// Any speed below the default counts as slowed. Only blue is cleared here, so a poison
		// green stays.
		if (runSpeed < defaultRunSpeed) {
			setColor(SLOW_COLOR);
		} else {
			if (getColor() == SLOW_COLOR) {
				setColor(Color.WHITE);
			}
		}
		if (tileDotTimer.update(elapsedTime)) {
			if (getColor() != SLOW_COLOR) {
				if (!damageTileSwitch) {
					setColor(POISON_COLOR);
				} else {
					setColor(Color.WHITE);
				}
			}
			// Toggles on every tick even while slowed, so the flashing keeps its rhythm once the
			// slow ends.
			damageTileSwitch = !damageTileSwitch;
			hit(appliedTileDotDamage);
			// After the last dot tick, the tint goes back to white unless the enemy is slowed.
			if (!tileDotTimer.isTicking()) {
				if (getColor() != SLOW_COLOR) {
					setColor(Color.WHITE);
				}
			}
		}
	}

	/**
	 * Updates the current path for following in the future (after it finished the current path)
	 */
	public void updatePath() {
		// Swaps in the pending path and restarts it from step 0.
		if (updatedPath != null) {
			currentPath = updatedPath;
			updatedPath = null;
			followPath(currentPath);
		}
	}
}
