package de.melvono.games.nexusdefense.gameobject.tower;

import android.graphics.Point;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.Player;
import de.melvono.games.nexusdefense.SoundManager;
import de.melvono.games.nexusdefense.gameobject.GameObjectManager;
import de.melvono.games.nexusdefense.gameobject.PlaceableGameObject;
import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;
import de.melvono.games.nexusdefense.gameobject.projectiles.Projectile;
import de.melvono.games.nexusdefense.gl.GLAnimation;
import de.melvono.games.nexusdefense.grid.Grid;
import de.melvono.games.nexusdefense.util.TObjectPool;

import java.util.Random;

//--------------------------------------------------------------------------------
// START Tower (abstract superclass) <Tower extends PlaceableGameObject>
// This is an abstract class for towers. This is the base class which define the
// base attributes of a tower
//--------------------------------------------------------------------------------
public abstract class Tower extends PlaceableGameObject {

    //-------------------------------------------------
    // CONSTANTS
    //-------------------------------------------------
    public static final int WAIT_MIN = 250;
    public static final int WAIT_MAX = 500;
    /**
     * Capacity of the projectile pool created in setProjectile.
     */
    public static final int POOLSIZE_PROJECTILES = 20;

    //-------------------------------------------------
    // FIELDS
    //-------------------------------------------------
    protected Player player = Game.getGameRoot().player;
    protected GLAnimation anim_normal;
    protected GLAnimation anim_fire;
    protected GLAnimation anim_destruction;
    protected int frameIndex;
    protected int numberFrames;
    protected int startFrame;
    protected int boxIndex;
    protected int stopAnimationFrame;
    protected int anglePerFrame;
    protected TObjectPool<Projectile> projectilePool;
    public int angleToTarget;
    protected int projectileWidth;
    protected int projectileHeight;
    protected Projectile currentProjectile = null;
    protected Grid grid = Game.getGameRoot().grid;
    protected Point[] fireEntryArray;
    protected int frameIndexTarget;
    protected boolean closeUpgradeMenu = true;
    private int splashRadius = 0;
    private SoundManager.SoundEffect fireSound = null;
    private int fireProjectiles = 1;
    private boolean enableFireAnim = false;
    //sets the projectile pool on/off for towers like support or manaBurnTower
    private boolean useProjectilePool = true;
    //if 'true' new targets are searched on every update, regardless of the current targets
    private boolean repeatFindTargets = false;

    private NearestEnemySearcher nearestEnemySearcher = new NearestEnemySearcher();

    // Random generator
    protected Random rand = new Random();

    // Upgrade State
    protected UpgradeState upgradeState = new UpgradeState();

    //-------------------------------------------------
    // CONSTRUCTOR
    //-------------------------------------------------
    public Tower() {
        super();
        stopAnimationFrame = 0;

        // set drawing layer type to tower
        setDrawingLayerType(GameObjectManager.DrawingLayerType.TOWERS);

        // The upgrade badge is a separate game object and must be registered to be updated and
        // drawn. remove() recycles it together with the tower.
        Game.getGameRoot().gameObjectManager.put(upgradeState);


        //by default towers cannot attack any type of enemy
        for (int a=0; a<Enemy.EnemyType.values().length; a++) {
        	// Subclasses must enable the enemy types they can hit. The loop needs attackable to
        	// have at least one entry per EnemyType.
        	attackable[a] = false;
        }
    }

    //-------------------------------------------------
    // METHODS
    //-------------------------------------------------
    public void stopAnimation() {
    	// Stopping first keeps the animation from advancing past the frame set next.
    	getAnimation().stop();
        getAnimation().setFrame(stopAnimationFrame);
    }

    public void setStopAnimationFrame(int frame) {
    	stopAnimationFrame = frame;
    }

    public int getStopAnimationFrame() {
    	return stopAnimationFrame;
    }

    public void setProjectile(Class<? extends Projectile> projectileType, Projectile projectile) {
    	// create a pool of projectiles
    	if (useProjectilePool()) {
    		// With useProjectilePool false no pool is created, and getProjectile returns null.
    		// setUseProjectilePool therefore has to be called before setProjectile to matter.
    		projectilePool = new TObjectPool<Projectile>(POOLSIZE_PROJECTILES, true, projectileType);
    	}

    	// set the size for the Rect collision checking
    	projectileWidth = projectile.getAnimation().getCollection().getTileWidth();
        projectileHeight = projectile.getAnimation().getCollection().getTileHeight();

        currentProjectile = projectile;
    }

    public int getFrameIndex() {
    	return frameIndex;
    }

    public int getAnglePerFrame() {
    	return anglePerFrame;
    }

    public int getProjectileWidth() {
    	return projectileWidth;
    }

    public TObjectPool<Projectile> getProjectile() {
    	return projectilePool;
    }

    public void setFireProjectiles(int fireProjectiles) {
    	this.fireProjectiles = fireProjectiles;
    }

    public int getFireProjectiles() {
    	return fireProjectiles;
    }

    /**
     * Returns 'true' if this tower has a Projectile pool
     * @return boolean
     */
    public boolean useProjectilePool() {
    	return useProjectilePool;
    }

    /**
     * Sets a member if you want to use the current Projectile pool.
     * @param useProjectilePool
     */
    public void setUseProjectilePool(Boolean useProjectilePool) {
    	this.useProjectilePool = useProjectilePool;
    }

    public void setSplashRadius(int radius) {
    	this.splashRadius = radius;
    }

    public int getSplashRadius() {
    	return this.splashRadius;
    }

    public void setFireEntryArray(Point[] fireEntryArray) {
        this.fireEntryArray = fireEntryArray;
    }

    /**
     * sets the member to decide if new targets are searched on every update
     * @param repeatFindTargets
     */
    public void setRepeatFindTargets(Boolean repeatFindTargets) {
    	this.repeatFindTargets = repeatFindTargets;
    }

    public Boolean getRepeatFindTargets() {
    	return repeatFindTargets;
    }

	// removes that tower and it dependences from screen
	public void remove() {
		// Hides and recycles the upgrade badge, frees the grid tile for building, then hides and
		// recycles this tower.
		upgradeState.setVisible(false);
		upgradeState.recycle();
        grid.setBuildable(x, y, true);
        setVisible(false);
        recycle();
	}

    @Override
    public void update(long elapsedTime) {
        super.update(elapsedTime);
        // Towers without a fire timer skip it.
        if ( fireTimer != null )
            fireTimer.update(elapsedTime);
        // Runs after super.update; subclasses such as SupportTower replace updateTower entirely.
        updateTower(elapsedTime);
        updateUpgradeState(elapsedTime);
        updateFireRate();
    }
    
    //shows the upgrade level badge once the first upgrade item has been bought
    protected void updateUpgradeState(long elapsedTime) {
    	// The badge stays hidden while upgrade item 0 is at level 0. Level 1 shows frame 0 and
    	// level 3 shows frame 2, matching the three badge frames. The badge sits 15 px right of
    	// and below the tower. Once shown, only remove() hides it again.
    	if (upgradeParameter.upgradeItem[0].getUpgradeLevel() > 0) {
    		//update coordinates
        	upgradeState.x = x + 15;
        	upgradeState.y = y + 15;
        	upgradeState.setVisible(true);
        	//update upgrade level
        	upgradeState.setStopAnimationFrame(upgradeParameter.upgradeItem[0].getUpgradeLevel() - 1);
        	upgradeState.stopAnimation();
        }
	}

	/**
	 * A frame that searches for new targets does not aim. aimTarget runs only while some target is
	 * alive and some target is in range.
	 */
	protected void updateTower(long elapsedTime) {
        // called after calling super.update():
        // Check if target is still in range, before aiming and firing
        if (checkTargets()) {
            setStillAnimation();

            // clear the old targets and search for new ones
            targetList.clear();

            findTargets();
        } else {
        	// target is alive and in range, process normal behavior
        	aimTarget();
        }
    }

	/** Search target enemies - default - nearest single enemy */
    protected void findTargets() {

        // Default search finds only GROUND enemies.
        nearestEnemySearcher.addEnemy(this, Enemy.EnemyType.GROUND);
    }

    /** Returns 'true' if new targets have to be searched */
    protected boolean checkTargets() {

    	// With repeat enabled this always returns true, so the default updateTower never reaches
    	// aimTarget.
    	if (getRepeatFindTargets()) {
	    	// getRepeatFindTargets() returns 'true', so we want to search for new targets
	    	return true;
    	} else {
    		// if the repeat-function is turned off, check normally for target
    		if (!isOneTargetAlive() || !isOneTargetInRange()) {
    			return true;
    		} else {
    			return false;
    		}
    	}
	}

	/** Normal Aiming - does nothing by default */
    protected void aimTarget() {

    }

    /** Checks if one of the targets is in tower range */
    public boolean isOneTargetInRange() {
    	for (int i = 0; i < targetList.size(); i++){
        	double distance = getDistanceToTarget(i);
            // Range check is inclusive.
            if (distance <= getFireRange()) {
                return true;
            }
        }
    	return false;
    }
    
    boolean isOneTargetAlive() {
    	for (int i = 0; i < targetList.size(); i++) {
    		if (targetList.get(i).isAlive()) {
    			return true;
    		}
    	}
    	
    	return false;
    }

    /** Plays normal fire sounds */
    protected void fireTarget() {

    	// Without a fire sound, firing is silent.
    	if (fireSound != null) {
    		SoundManager.getInstance().playSoundEffect(fireSound);
    	}
    }

    /** Sets the normal "fire" bitmap as current */
    protected void setStillAnimation() {

    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }


    @Override
    public void setAnimation(GLAnimation anim) {
        super.setAnimation(anim);
    }
    
    public void setFireSound(SoundManager.SoundEffect fireSound) {
    	this.fireSound = fireSound;
    }
    
    public SoundManager.SoundEffect getFireSound(){
    	return fireSound;
    }
    
    public void setEnableFireAnim(boolean enable){
		this.enableFireAnim = enable;
	}
    
    public boolean isEnableFireAnim() {
		return this.enableFireAnim;
	}

}
