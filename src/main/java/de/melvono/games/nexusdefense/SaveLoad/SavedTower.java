/*
 * Serializable record of one placed tower: its x and y position, its tower type and four upgrade
 * levels. The save code fills it through the setters and reads it back through the getters.
 */
package de.melvono.games.nexusdefense.SaveLoad;

import de.melvono.games.nexusdefense.gameobject.PlaceableGameObject;

import java.io.Serializable;

/**
 * Serializable snapshot of one placed tower: its pixel position, tower type and upgrade levels.
 */
public class SavedTower implements Serializable {

    private int x;
    private int y;
    private PlaceableGameObject.TowerTrapType towerType;
    /**
     * Holds one level per upgrade slot, so upgradeIndex must be 0 to 3. Any other index throws
     * ArrayIndexOutOfBoundsException in both the setter and the getter. A new record starts with
     * every level at 0.
     */
    private int[] upgradelevel = new int[4];

    public void setX(int x) {
        this.x = x;
    }

    public int getX() {
        return x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getY() {
        return y;
    }

    public void setTowerType(PlaceableGameObject.TowerTrapType towerType) {
        this.towerType = towerType;
    }

    public PlaceableGameObject.TowerTrapType getTowerType() {
        return towerType;
    }

    public void setUpgradelevel(int upgradeIndex, int upgradelevel) {
        this.upgradelevel[upgradeIndex] = upgradelevel;
    }

    public int getUpgradelevel(int upgradeIndex) {
        return upgradelevel[upgradeIndex];
    }

}
