/*
 * Holds one trap's tile position, type and four upgrade levels as a serializable record. Callers
 * fill it with the setters before it is written and read it back through the getters.
 */
package de.melvono.games.nexusdefense.SaveLoad;

import de.melvono.games.nexusdefense.gameobject.PlaceableGameObject;

import java.io.Serializable;

public class SavedTrap implements Serializable {

    private int tileX;
    private int tileY;
    private PlaceableGameObject.TowerTrapType trapType;
    /**
     * Upgrade indexes run from 0 to 3; any other index throws ArrayIndexOutOfBoundsException in
     * both the setter and the getter.
     */
    private int[] upgradelevel = new int[4];

    public void setTileX(int x) {
            this.tileX = x;
    }

    public int getTileX() {
        return tileX;
    }

    public void setTileY(int y) {
        this.tileY = y;
    }

    public int getTileY() {
        return tileY;
    }

    public void setTrapType(PlaceableGameObject.TowerTrapType trapType) {
        this.trapType = trapType;
    }

    public PlaceableGameObject.TowerTrapType getTrapType() {
        return trapType;
    }

    public void setUpgradelevel(int upgradeIndex, int upgradelevel) {
        this.upgradelevel[upgradeIndex] = upgradelevel;
    }

    public int getUpgradelevel(int upgradeIndex) {
        return upgradelevel[upgradeIndex];
    }

}
