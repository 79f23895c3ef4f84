/*
 * Sets up a four-wave tutorial level that walks the player through building, upgrading, base
 * upgrades and support towers. The constructor fires events that restrict the Next button, which
 * tower type may be built and where upgrades are allowed, and sets the player's money. It then
 * registers the enemy lists for each wave and appends TutStep objects to the inherited
 * tutStepList, wave by wave, ending with a final success step. Each step can carry messages,
 * marker sprites, success conditions and an update handler. The handlers reuse the shared event
 * fields, so values set by one step stay in place for later steps until another handler overwrites
 * them.
 */
package de.melvono.games.nexusdefense.levels.tutorial;

import android.graphics.Point;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.Player;
import de.melvono.games.nexusdefense.events.CamMoveEvent;
import de.melvono.games.nexusdefense.events.NextButtonEvent;
import de.melvono.games.nexusdefense.events.RestrictBuildEvent;
import de.melvono.games.nexusdefense.events.RestrictUpgradeEvent;
import de.melvono.games.nexusdefense.events.UpgradeEvent;
import de.melvono.games.nexusdefense.gameobject.GameObjectManager;
import de.melvono.games.nexusdefense.gameobject.PlaceableGameObject;
import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;
import de.melvono.games.nexusdefense.gl.GLConfig;

import java.util.ArrayList;

/*
 * In this tutorial, the player get introduced to the basics
 * of the kind of map that he's coming across in the campaign.
 */
public class Tutorial1 extends AbstractTutorial {

    //Wave 1
    public static int[] LEVEL_1 = {-1, -1, -1};
    //Wave 2
    public static int[] LEVEL_2 = {-2, -1, -1, -1, -2, -2};
    //Wave 3
    public static int[] LEVEL_3 = {
            -2, -2, -1, -2,
            -1, -1, -1, -2,
            -2, -1, -2, -2,
            -2, -2, -2, -2};
    //Wave 4
    public static int[] LEVEL_4 = {
            -2, -1, -2, -1,
            -1, -1, -2, -2,
            -1, -2, -2, -1,
            -2, -2, -2, -2,
            -2};

    /**
     * Read once from the game root when the object is created; the constructor sets its starting
     * money.
     */
    protected Player player = Game.getGameRoot().player;
    /**
     * One instance is shared by every step's update handler, and each handler writes its own
     * target tile into it before firing.
     */
    protected CamMoveEvent camMoveEvent = new CamMoveEvent();
    private NextButtonEvent nextButtonEvent = new NextButtonEvent();
    /**
     * Also fired again by the wave-3 wait handler to switch the allowed tower type, so it keeps
     * whatever type and coordinates were set last.
     */
    private RestrictBuildEvent restrictBuildEvent = new RestrictBuildEvent();
    /**
     * Shared and changed by several handlers: tile and health-item flag persist between steps
     * until another handler overwrites them, for example the flag set true in wave 3 stays true
     * until the income step sets it false.
     */
    private RestrictUpgradeEvent restrictUpgradeEvent = new RestrictUpgradeEvent();
    /**
     * Passed by reference to restrictBuildEvent, so points added later by the wave-3 wait handler
     * go into the same list that event holds.
     */
    private ArrayList<Point> buildCoordinates = new ArrayList<Point>();

    public Tutorial1() {
        // The Next button starts disabled so waves cannot be started before the first steps ask
        // for it.
        nextButtonEvent.enableNextButton(false);
        Game.getGameRoot().eventSystem.fireEvent(nextButtonEvent);

        // The only build point at first is tile (0,0); the gattling-tower restriction below
        // applies to this list.
        buildCoordinates.add(new Point(0, 0));

        restrictBuildEvent.setType(RestrictBuildEvent.RestrictBuildEventType.TOWER);
        restrictBuildEvent.setCoordinates(buildCoordinates);
        restrictBuildEvent.setAllowOnly(PlaceableGameObject.TowerTrapType.GATTLING_TOWER);
        Game.getGameRoot().eventSystem.fireEvent(restrictBuildEvent);

        // Upgrades start restricted to tile (0,0); the wave-1 upgrade step later moves this to
        // (2,4).
        restrictUpgradeEvent.setTileX(0);
        restrictUpgradeEvent.setTileY(0);
        Game.getGameRoot().eventSystem.fireEvent(restrictUpgradeEvent);
        player.setMoney(600);

        // Four waves, matching the four setWave calls and the four addWaveN step groups.
        setMaxWaveCount(4);

        // Each wave gets its enemy array by index: 3 entries for wave 1, 6 for wave 2, 16 for wave
        // 3 and 17 for wave 4.
        setWave(1, LEVEL_1);
        setWave(2, LEVEL_2);
        setWave(3, LEVEL_3);
        setWave(4, LEVEL_4);

        // Steps go into tutStepList in call order, so wave 1's steps come first and the success
        // step added below comes last.
        addWave1();
        addWave2();
        addWave3();
        addWave4();

        TutStep tutStepSuccess = new TutStep();
        tutStepSuccess.setTaskMessage("Well done, you completed this tutorial and are ready for the campaign.");

        // Its only success condition is an upgrade on tile (100, 100).
        tutStepSuccess.addSuccessCondition(new UpgradeCond(100, 100));

        tutStepList.add(tutStepSuccess);
    }

    @Override
    protected void showNextEnemies() {
        // Enable low fps mode when showing next enemies
        GLConfig.getInstance().setInLowFpsMode(true);
    }

    @Override
    protected void onEnd() {
        // Ends the game with the tutorial-won result rather than running any further level logic.
        Game.getCurrentGame().quitGame(Game.TUTORIAL_WON);
    }

    @Override
    protected void saveCurrentGame() {
        //Tutorial progress is not saved
    }

    @Override
    public void onPrepareEnemy(Enemy e) {
        //These values help adjusting the difficulty of the tutorial levels
        int newHealth = 100;
        if (getWaveNumber() == 1) {
            newHealth = 100;
        }
        else if (getWaveNumber() == 2) {
            newHealth = 175;
        }
        else if (getWaveNumber() == 3) {
            newHealth = 220;
        }
        else if (getWaveNumber() == 4) {
            newHealth = 240;
        }
        e.setMaxHealth(newHealth);
        e.setHealth(newHealth);
        // The bounty is health divided by 1000 and rounded; for the largest value used here, 240 /
        // 1000 = 0.24, which rounds to 0.
        e.setBounty(Math.round(newHealth / 1000.0f));
    }

    /**
     * Intro steps: welcome, spawn marker, scroll to base, build three towers, upgrade the centre
     * one, then start and wait out wave 1.
     */
    private void addWave1() {
        TutStep step = new TutStep();
        step.setMainMessage("Welcome to the tutorial mission. This map will help you find your way into the game. " +
                "Please follow all the instructions on the screen to complete your first mission.");
        // Keeps the Next button disabled during the opening step.
        step.enableNextButton(false);
        tutStepList.add(step);

        step = new TutStep();
        step.setMainMessage("Enemies will start spawning from the left side of the screen, where the green X is shown.");
        // The last two arguments are tile coordinates, as with the BuildCircle markers, whose last
        // two values repeat the tiles checked by the matching BuildTowerCond.
        step.addSprite("CrossIcon", 2, 500, 0, 5);
        tutStepList.add(step);

        step = new TutStep();
        step.setTaskMessage("Scroll to the upper right to see your base.");
        step.setMainMessage("They will follow the shortest path to your base. The base must be defended " +
                "by placing towers on the map.");
        step.addSuccessCondition(new CamOnBaseCond());
        tutStepList.add(step);

        step = new TutStep();
        step.setTaskMessage("Build tower now at the marked positions.");
        // One build condition per marked tile in row 4, at columns 1, 2 and 3.
        step.addSuccessCondition(new BuildTowerCond(1, 4));
        step.addSuccessCondition(new BuildTowerCond(2, 4));
        step.addSuccessCondition(new BuildTowerCond(3, 4));
        step.addSprite("BuildCircle", 8, 66, 1, 4);
        step.addSprite("BuildCircle", 8, 66, 2, 4);
        step.addSprite("BuildCircle", 8, 66, 3, 4);
        step.setMainMessage("To defend yourself, drag a tower from the menu below and drop it at the marked position.");
        step.setOnUpdateHandler(new OnUpdateHandler() {
            public void onUpdate() {
                // Pins the camera near the three build tiles in row 4 for as long as this step
                // runs.
                camMoveEvent.setCoordinates(1, 3);
                Game.getGameRoot().eventSystem.fireEvent(camMoveEvent);
            }
        });
        tutStepList.add(step);

        step = new TutStep();
        step.setTaskMessage("Upgrade the tower in the center you just built.");
        // Marks the centre tower on the ABOVEALL drawing layer, unlike the build markers, which
        // use the default overload.
        step.addSprite("BuildCircle", 8, 66, 2, 4, GameObjectManager.DrawingLayerType.ABOVEALL);
        step.addSuccessCondition(new UpgradeCond(2, 4));
        step.setMainMessage("Tower upgrades are essential to your defense. To upgrade, click on the tower and hit the upgrade button.");
        step.setOnUpdateHandler(new OnUpdateHandler() {
            public void onUpdate() {
                // Moves the upgrade restriction from (0,0) to (2,4), the same tile UpgradeCond
                // checks below.
                restrictUpgradeEvent.setTileX(2);
                restrictUpgradeEvent.setTileY(4);
                Game.getGameRoot().eventSystem.fireEvent(restrictUpgradeEvent);
            }
        });
        tutStepList.add(step);

        step = new TutStep();
        // Re-enables the Next button only for the step that waits for the player to press it.
        step.enableNextButton(true);
        step.setTaskMessage("Press Next Wave button.");
        step.addSuccessCondition(new NextWaveCond());
        tutStepList.add(step);

        step = new TutStep();
        step.setTaskMessage("Wait for the wave to end.");
        step.addSuccessCondition(new WaveEndCond());
        // Disables the button again while the wave is running.
        step.enableNextButton(false);
        tutStepList.add(step);


    }

    /**
     * Teaches path blocking, high ground and slow areas, then runs wave 2.
     */
    private void addWave2() {
        TutStep step = new TutStep();
        step.setTaskMessage("Build a tower now at the marked positions.");
        step.addSuccessCondition(new BuildTowerCond(12, 3));
        step.addSprite("BuildCircle", 8, 66, 12, 3);
        step.setMainMessage("Forcing your enemies to walk a different path can have a lot of opportunities. " +
                "Build a tower at the specified position to block the path.");
        step.enableNextButton(false);
        step.setOnUpdateHandler(new OnUpdateHandler() {
            public void onUpdate() {
                // Keeps the camera on (12,3), the tile the player must build on.
                camMoveEvent.setCoordinates(12, 3);
                Game.getGameRoot().eventSystem.fireEvent(camMoveEvent);
            }
        });
        tutStepList.add(step);

        step = new TutStep();
        step.setMainMessage("Now we have the possibility to build a tower on high ground. " +
                "This is a good strategy because it will increase tower damage rate by 30%.");
        step.setTaskMessage("Now, place a tower at highground.");
        step.addSuccessCondition(new BuildTowerCond(7, 6));
        step.addSprite("BuildCircle", 8, 66, 7, 6);
        step.setOnUpdateHandler(new OnUpdateHandler() {
            public void onUpdate() {
                camMoveEvent.setCoordinates(7, 6);
                Game.getGameRoot().eventSystem.fireEvent(camMoveEvent);

                // The upgrade restriction is set to (7,6) while the player builds there, so it is
                // already in place for the next step, which has no handler of its own.
                restrictUpgradeEvent.setTileX(7);
                restrictUpgradeEvent.setTileY(6);
                Game.getGameRoot().eventSystem.fireEvent(restrictUpgradeEvent);
            }
        });
        tutStepList.add(step);

        step = new TutStep();
        step.setTaskMessage("Upgrade the tower at highground.");
        step.addSprite("BuildCircle", 8, 66, 7, 6, GameObjectManager.DrawingLayerType.ABOVEALL);
        // Relies on the restriction to (7,6) left by the previous step's handler.
        step.addSuccessCondition(new UpgradeCond(7, 6));
        tutStepList.add(step);

        step = new TutStep();
        step.setMainMessage("Using special areas on the map can greatly improve your defenses. " +
                "Build towers at the specified position to make the enemies walk through the slow area.");
        step.setTaskMessage("Build towers at the shown locations.");
        // Two build conditions, one for each tile of the slow-area detour at (11,9) and (12,9).
        step.addSuccessCondition(new BuildTowerCond(11, 9));
        step.addSuccessCondition(new BuildTowerCond(12, 9));
        step.addSprite("BuildCircle", 8, 66, 11, 9);
        step.addSprite("BuildCircle", 8, 66, 12, 9);
        step.setOnUpdateHandler(new OnUpdateHandler() {
            public void onUpdate() {
                camMoveEvent.setCoordinates(11, 9);
                Game.getGameRoot().eventSystem.fireEvent(camMoveEvent);
            }
        });
        tutStepList.add(step);

            step = new TutStep();
            // The Next button is disabled again by the first step of wave 3.
            step.enableNextButton(true);
            step.setTaskMessage("Press Next Wave button.");
            step.addSuccessCondition(new NextWaveCond());
        tutStepList.add(step);

            step = new TutStep();
            step.setTaskMessage("Wait for the wave to end.");
            step.addSuccessCondition(new WaveEndCond());
        tutStepList.add(step);
    }

    /**
     * Teaches base health and income upgrades and maze building, then switches the build
     * restriction to support towers for wave 4.
     */
    private void addWave3() {
        TutStep step = new TutStep();
        step.enableNextButton(false);
        step.setMainMessage("It is possible to extend your player health by clicking on your base " +
                "and upgrading it. Be aware of this option, whenever the situation gets critical.");
        step.setTaskMessage("Touch your base and upgrade your health.");
        // Base ID 0 and the BASE_HEALTH type must both match the upgrade event for this condition
        // to hold.
        step.addSuccessCondition(new UpgradeBaseCond(0, UpgradeEvent.UpgradeEventType.BASE_HEALTH));
        // Repeats the call above; the button stays disabled either way.
        step.enableNextButton(false);
        step.setOnUpdateHandler(new OnUpdateHandler() {
            public void onUpdate() {
                // Tile (17,3) is the base, and the health-item flag selects the health upgrade
                // there.
                restrictUpgradeEvent.setTileX(17);
                restrictUpgradeEvent.setTileY(3);
                restrictUpgradeEvent.setIsHealthItem(true);
                Game.getGameRoot().eventSystem.fireEvent(restrictUpgradeEvent);
            }
        });
        tutStepList.add(step);

        step = new TutStep();
        step.setMainMessage("Another option to earn money is by upgrading the income of your base. " +
        		"After every wave start, your income will be added. Thus, the earlier you upgrade your income, " +
        		"the more money you will be able to earn.");
        step.setTaskMessage("This time, upgrade your income at your base.");
        step.addSuccessCondition(new UpgradeBaseCond(0, UpgradeEvent.UpgradeEventType.BASE_INCOME));
        step.setOnUpdateHandler(new OnUpdateHandler() {
            public void onUpdate() {
                restrictUpgradeEvent.setTileX(17);
                restrictUpgradeEvent.setTileY(3);
                // Clears the health-item flag so the income upgrade at the same tile is the one
                // allowed.
                restrictUpgradeEvent.setIsHealthItem(false);
                Game.getGameRoot().eventSystem.fireEvent(restrictUpgradeEvent);
            }
        });
        tutStepList.add(step);
        
        step = new TutStep();
        step.setTaskMessage("Build all the towers to create a small maze.");
        // Nine build conditions, each paired with a marker sprite below on the same tile.
        step.addSuccessCondition(new BuildTowerCond(14, 8));
        step.addSuccessCondition(new BuildTowerCond(15, 8));
        step.addSuccessCondition(new BuildTowerCond(16, 8));
        step.addSuccessCondition(new BuildTowerCond(17, 8));
        step.addSuccessCondition(new BuildTowerCond(18, 6));
        step.addSuccessCondition(new BuildTowerCond(15, 6));
        step.addSuccessCondition(new BuildTowerCond(19, 7));
        step.addSuccessCondition(new BuildTowerCond(17, 6));
        step.addSuccessCondition(new BuildTowerCond(16, 6));
        step.addSprite("BuildCircle", 8, 66, 14, 8);
        step.addSprite("BuildCircle", 8, 66, 15, 8);
        step.addSprite("BuildCircle", 8, 66, 16, 8);
        step.addSprite("BuildCircle", 8, 66, 17, 8);
        step.addSprite("BuildCircle", 8, 66, 18, 6);
        step.addSprite("BuildCircle", 8, 66, 15, 6);
        step.addSprite("BuildCircle", 8, 66, 19, 7);
        step.addSprite("BuildCircle", 8, 66, 17, 6);
        step.addSprite("BuildCircle", 8, 66, 16, 6);
        step.setOnUpdateHandler(new OnUpdateHandler() {
            public void onUpdate() {
                camMoveEvent.setCoordinates(15, 6);
                Game.getGameRoot().eventSystem.fireEvent(camMoveEvent);
                
                // Resets the upgrade tile to (0,0); the health-item flag is still false from the
                // income step.
                restrictUpgradeEvent.setTileX(0);
                restrictUpgradeEvent.setTileY(0);
                Game.getGameRoot().eventSystem.fireEvent(restrictUpgradeEvent);
            }
        });
        step.setMainMessage("A very strong defense strategy is to build a maze with your towers that enemies must follow.");
        tutStepList.add(step);
        
        step = new TutStep();
        step.enableNextButton(true);
        step.setTaskMessage("Press Next Wave button.");
        step.addSuccessCondition(new NextWaveCond());
        tutStepList.add(step);

        step = new TutStep();
        step.setTaskMessage("Wait for the wave to end.");
        step.addSuccessCondition(new WaveEndCond());
        step.setOnUpdateHandler(new OnUpdateHandler() {
            public void onUpdate() {
				// Appends another (0,0) point to the shared list, then refires the build
				// restriction with SUPPORT_TOWER as the only allowed type, replacing the
				// gattling-tower restriction from the constructor.
				Tutorial1.this.buildCoordinates.add(new Point(0, 0));
                restrictBuildEvent.setType(RestrictBuildEvent.RestrictBuildEventType.TOWER);
                restrictBuildEvent.setCoordinates(buildCoordinates);
                restrictBuildEvent.setAllowOnly(PlaceableGameObject.TowerTrapType.SUPPORT_TOWER);
                Game.getGameRoot().eventSystem.fireEvent(restrictBuildEvent);
            }
        });
        tutStepList.add(step);
    }
    
    /**
     * Teaches support towers and runs the last wave.
     */
    private void addWave4() {
    	TutStep step = new TutStep();
        // This step has no message or condition; it only moves the camera to (15,5), where the
        // next step asks for a tower.
        step.setOnUpdateHandler(new OnUpdateHandler() {
            public void onUpdate() {
				camMoveEvent.setCoordinates(15, 5);
                Game.getGameRoot().eventSystem.fireEvent(camMoveEvent);
            }
        });
        tutStepList.add(step);
        
        step = new TutStep();
        step.setMainMessage("To enhance towers, not only can you upgrade them but also place a support tower next to them. " +
        		"Every tower directly surrounded by the support tower will have increased firerrate, damage and firerange.");
        step.setTaskMessage("Build a support tower at given position.");
        // The build restriction allows only support towers since the wave-3 wait step, so this
        // tower must be a support tower.
        step.addSuccessCondition(new BuildTowerCond(15, 5));
        step.enableNextButton(false);
        step.addSprite("BuildCircle", 8, 66, 15, 5);
        tutStepList.add(step);
        
        step = new TutStep();
        // Only this Next-wave step turns the button back on for wave 4.
        step.enableNextButton(true);
        step.setTaskMessage("Press Next Wave button.");
        step.addSuccessCondition(new NextWaveCond());
        tutStepList.add(step);

        step = new TutStep();
        step.setTaskMessage("Wait for the wave to end.");
        step.addSuccessCondition(new WaveEndCond());
        tutStepList.add(step);
    }
}
