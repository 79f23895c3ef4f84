/*
 * A support tower that never fires: on each update it scans the 3x3 block of grid tiles centred on
 * its own tile and claims any unclaimed non-support tower there, making both towers blink. On
 * later passes it draws a beam to the towers it has claimed. Nine beam objects, one per block cell
 * in row order, are built in the constructor and registered with the game object manager. A timer
 * sets showBeam and clears alreadyShown on each tick, so each cell's beam is shown at most once
 * per cycle. Selling releases the neighbours, recycles the beams and then removes the tower.
 */
package de.melvono.games.nexusdefense.gameobject.tower;

import android.graphics.Color;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.buildui.upgradeparams.OnUpgradeHandler;
import de.melvono.games.nexusdefense.buildui.upgradeparams.SellItem;
import de.melvono.games.nexusdefense.buildui.upgradeparams.SupportItem;
import de.melvono.games.nexusdefense.gameobject.GameObject;
import de.melvono.games.nexusdefense.gameobject.PlaceableGameObject;
import de.melvono.games.nexusdefense.gl.GLAnimation;
import de.melvono.games.nexusdefense.gl.GLFixedSpriteCollection;
import de.melvono.games.nexusdefense.grid.Grid;
import de.melvono.games.nexusdefense.util.OnTimerTickListener;
import de.melvono.games.nexusdefense.util.Timer;

public class SupportTower extends RotatingTower {

    //-------------------------------------------------
	//CONSTANTS
	//-------------------------------------------------
	public static final int START_FRAME = 30;
	public static final int NUM_FRAMES = 2;
	public static final int DELTA_X = 0;
	public static final int DELTA_Y = -8;
	public static final int ANIM_SPEED = 33;
	public static final int BASE_COST = 50; //default price in gold
	public static final int BASE_DAMAGE_RATE = 2;
	public static final int BASE_FIRE_RANGE = 65;
	
	//interval after which the support beams are shown again
	public static final int SHOW_BEAM_TIME = 4000;
	
	//time and interval to blink for buff signal
	private static final int BLINK_TIME = 200;
	private static final int TOTAL_BLINK_TIME = 500;
	
	private Grid grid = Game.getGameRoot().grid;
	
	//-------------------------------------------------
    // FIELDS
    //-------------------------------------------------
		int tileHeight = grid.getTileHeight();
		/**
		 * Tile size is read once, when the tower is built. The 3x3 scans step by these amounts to
		 * reach neighbouring cells.
		 */
		int tileWidth = grid.getTileWidth();
		
		/**
		 * These are the multipliers before any upgrade. The SupportItem levels list larger range
		 * and damage values and smaller fire-rate values.
		 */
		private float damageFactor = 1.125f;
		private float rangeFactor = 1.05f;
		private float fireRateFactor = 0.95f;
		/**
		 * Index 4 is the tower's own tile. That cell never holds a supportable tower, so beam 4 is
		 * never shown.
		 */
		private SupportBeam[] supportBeamArray = new SupportBeam[9];
		
		//beam offset
		private int beamDeltaX = 49;
		/**
		 * Only half of each offset is added to the bounding box corner: 49 / 2 = 24 and 16 / 2 = 8
		 * in integer division.
		 */
		private int beamDeltaY = 16;

		private boolean showBeam = true;
		private Timer timerBeam;
		/**
		 * There is one flag per block cell, set when that cell's beam has been shown in the
		 * current timer cycle.
		 */
		private boolean[] alreadyShown = new boolean[9];
		
		/**
		 * This is a grey with alpha 135 out of 255, so the blink is partly transparent.
		 */
		private int blinkColor = Color.argb(135, 135, 135, 135); 

    //-------------------------------------------------
    // CONSTRUCTOR
    //-------------------------------------------------
    public SupportTower() {
	    //call setters in RotatingTower
	    init(START_FRAME, NUM_FRAMES);
	    setFireRange(BASE_FIRE_RANGE);
		setType(PlaceableGameObject.TowerTrapType.SUPPORT_TOWER);
	
	    //Initialization of top-class fields
	    initializeFireEntryArray(); //call before upgradeParams if there are multiple barrels
	    initializeUpgradeParams();
	    initializeAnimations();
	    
	    //array for beam (shown once every cycle)
	    clearAlreadyShown();
	    
	    //timer for beam
		timerBeam = new Timer(SHOW_BEAM_TIME, new OnTimerTickListener() {
			@Override
			public void onTimerTick(Timer timer) {
				// Each tick re-arms the beam for the next update pass and resets all nine shown
				// flags.
				showBeam = true;
				clearAlreadyShown();
			}
		});
		
		timerBeam.start();
		
		//-------------------------------------------------
		// INITIALIZATION OF BEAM
		//-------------------------------------------------
		for (int i = 0; i < supportBeamArray.length; i++) {
			// Each beam keeps a reference to this tower and is updated and drawn by the manager on
			// its own. This is why the sell handler has to recycle all nine beams.
			supportBeamArray[i] = new SupportBeam(this);
			Game.getGameRoot().gameObjectManager.put(supportBeamArray[i]);
		}
    }

    private void clearAlreadyShown() {
    	for (int i = 0; i < alreadyShown.length; i++) {
    		alreadyShown[i] = false;
    	}
    }
    
    @Override
    public void update(long elapsedTime) {
        // The timer advances before super.update, which runs updateTower, so a tick in this frame
        // already affects this frame's scan.
        timerBeam.update(elapsedTime);
        super.update(elapsedTime);
    }

    @Override
    protected void updateTower(long elapsedTime) {
    	// Cells are numbered row by row. With 32-pixel tiles and the tower at (100,100), the rows
    	// are at y = 68, 100 and 132, and the columns at x = 68, 100 and 132. Box 0 is (68,68),
    	// box 4 is the tower's own tile and box 8 is (132,132).
    	int boxIndex = 0;
    	if (!needsRecycle) {
    		for (int j = y - tileHeight, i = 0; i < 3; j += tileHeight, i++) {
    			for (int k = x - tileWidth, l = 0; l < 3; k += tileWidth, l++) {
    				
    				// An empty cell returns null, and instanceof is false for null, so empty cells
    				// are skipped.
    				if (isSupportableTower(grid.getGameObject(k, j))) {
    					Tower supportedTower = (Tower) grid.getGameObject(k, j); 
    					// Whichever support tower reaches an unclaimed tower first keeps it.
    					// Towers claimed by another support tower are left alone. A tower gets no
    					// beam in the pass where it is claimed.
    					if (supportedTower.getSupportingTower() == null) {
    						
    						//blink for visual feedback
    						supportedTower.setBlinkColor(blinkColor, TOTAL_BLINK_TIME, BLINK_TIME);
    						setBlinkColor(blinkColor, TOTAL_BLINK_TIME, BLINK_TIME);
    						
    						//reference this as buffer to other towers
    						supportedTower.setSupportingTower(this);
    					} else {
    						//exist a previous instance of support tower
    						if (supportedTower.getSupportingTower() == this) {
    							updateBeam(boxIndex, supportedTower);
    						}
    					}
    				}
    				//new box in grid
    				boxIndex++;
    			}
    		}
    		
    		// After one full pass the beam is disarmed, so beams are started only in the first
    		// pass after a timer tick, or in the very first pass after construction.
    		showBeam = false;
    	}
    }
    
    private boolean isSupportableTower(GameObject gameObject) {
		// Excluding support towers stops them from buffing each other and from matching the
		// tower's own centre tile.
		return (gameObject instanceof Tower && !(gameObject instanceof SupportTower));
	}

	//updates the beam showed once every cycle
	private void updateBeam(int boxIndex, Tower supportedTower) {
    	// A beam is skipped while it is still visible from an earlier showing, or once its cell
    	// has been marked for this cycle.
    	if (showBeam && !supportBeamArray[boxIndex].isVisible() && !alreadyShown[boxIndex]) {
    		showSupportBeam(supportBeamArray[boxIndex], supportedTower);
    		alreadyShown[boxIndex] = true;
    	}
    }
	
	private void showSupportBeam(SupportBeam beam, Tower supportedTower) {
		int beamX, beamY;
		beamX = getBoundingBox().left + beamDeltaX / 2;
		beamY = getBoundingBox().top + beamDeltaY / 2;
		// The angle is taken from the beam origin to the supported tower's position and truncated
		// to an int.
		int angle = (int) getAngleToCoord(beamX, beamY, supportedTower.x, supportedTower.y); 
		
		//displays at the correct angles (DETAIL)
		if (angle >= 60 && angle <= 100) {
			beam.limitAnimation();
		}

		beam.x = beamX;
		beam.y = beamY;
		
    	// The rotation is the negated angle.
    	beam.setRotation(-angle);
    	
    	beam.setVisible(true);
    	beam.startAnim();
    	
    	//triggers the fire animation
    	setStopAnimationFrame(1);
    	stopAnimation();
	}


    //method to indicate that this tower does not shoot
    private void initializeFireEntryArray() {
        // A null fire entry array marks the tower as one with no barrels.
        setFireEntryArray(null);
    }

	public void setDamageFactor(float damageFactor) {
		this.damageFactor = damageFactor;
	}

	public float getDamageFactor() {
		return damageFactor;
	}

	public void setRangeFactor(float rangeFactor) {
		this.rangeFactor = rangeFactor;
	}

	public float getRangeFactor() {
		return rangeFactor;
	}

	public void setFireRateFactor(float fireRateFactor) {
		this.fireRateFactor = fireRateFactor;
	}

	public float getFireRateFactor() {
		return fireRateFactor;
	}
	
    /**
     * Slot 0 holds three levels priced 60, 80 and 100. Tower.updateUpgradeState reads slot 0 to
     * choose the badge frame. Slot 3 holds the sell action.
     */
    private void initializeUpgradeParams() {        
        //define upgrade items
        upgradeParameter.init(this, BASE_COST);
        
        //first item
        SupportItem damageUpgrade = new SupportItem();
        
        damageUpgrade.setText(0, "Level 1");
        damageUpgrade.setIcon(0, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_upgrade"));
        damageUpgrade.setPrice(0, 60);
        damageUpgrade.setRange(0, 1.1f);
        damageUpgrade.setDamage(0, 1.225f);
        damageUpgrade.setFireRate(0, 0.9f);
        
        damageUpgrade.setText(1, "Level 2");
        damageUpgrade.setIcon(1, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_upgrade"));
        damageUpgrade.setPrice(1, 80);
        damageUpgrade.setRange(1, 1.15f);
        damageUpgrade.setDamage(1, 1.35f);
        damageUpgrade.setFireRate(1, 0.85f);
        
        damageUpgrade.setText(2, "Level 3");
        damageUpgrade.setIcon(2, Game.getGameRoot().gameResources.getSpriteByName("upgradeicon_upgrade"));
        damageUpgrade.setPrice(2, 100);
        damageUpgrade.setRange(2, 1.25f);
        damageUpgrade.setDamage(2, 1.5f);
        damageUpgrade.setFireRate(2, 0.75f);

        
        //initialize item 0
        upgradeParameter.setParams(0, damageUpgrade);

        
        SellItem sellItem = new SellItem();
        sellItem.setOnUpgradeHandler(0, new OnUpgradeHandler() {
        	@Override
        	public void onUpgrade() {
                // Neighbours are released and the beams recycled before remove() frees the tile
                // and recycles this tower, so none keeps pointing at it.
                disconnectSupportTower();
                for (int i = 0; i < supportBeamArray.length; i++) {
                	supportBeamArray[i].recycle();
                }
        		remove();
        	}
        });
        upgradeParameter.setParams(3, sellItem);
        
    }
    
    /**
     * Any tower in the block other than this one has its supporting-tower link cleared if it has
     * one. The code does not check which support tower set that link.
     */
    private void disconnectSupportTower() {
    	for (int j = y - tileHeight, i = 0; i < 3; j += tileHeight, i++) {
			for (int k = x - tileWidth, l = 0; l < 3; k += tileWidth, l++) {
				if (grid.getGameObject(k, j) instanceof Tower
						&& grid.getGameObject(k, j) != this) {
					Tower supportedTower = (Tower) grid.getGameObject(k, j);
					if (supportedTower.getSupportingTower() != null) {
						supportedTower.setSupportingTower(null);
					}
				}
			}
		}
    }
    
    private void initializeAnimations() {
    	GLFixedSpriteCollection turretAtlas = Game.getGameRoot().gameResources.getSpriteCollectionByName("supporttower_normal");
    	GLFixedSpriteCollection turretAtlasFire = Game.getGameRoot().gameResources.getSpriteCollectionByName("supporttower_normal");
    	
    	// Both animations use the same sprite collection name, so the normal and fire animations
    	// draw the same frames.
    	anim_normal = new GLAnimation(turretAtlas, NUM_FRAMES, ANIM_SPEED);
        anim_fire = new GLAnimation(turretAtlasFire, NUM_FRAMES, ANIM_SPEED);

        setAnimation(anim_normal);
        setStopAnimationFrame(0);
        // The tower starts frozen on frame 0 until the first beam switches it to frame 1.
        stopAnimation();
    }
    
    @Override
    public int getBaseCost() {
    	return BASE_COST;
    }
}
