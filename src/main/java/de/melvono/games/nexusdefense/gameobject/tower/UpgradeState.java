/*
 * A hidden-at-first badge drawn on the tower layer. Its three-frame animation is kept frozen on a
 * single chosen frame. Tower creates one badge per tower and registers it with the game object
 * manager. Once the tower's slot-0 upgrade level is above zero, Tower moves the badge to the tower
 * position plus 15, sets the frame to level minus one and shows it.
 */
package de.melvono.games.nexusdefense.gameobject.tower;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.gameobject.DrawableGameObject;
import de.melvono.games.nexusdefense.gameobject.GameObjectManager;
import de.melvono.games.nexusdefense.gl.GLAnimation;
import de.melvono.games.nexusdefense.gl.GLFixedSpriteCollection;

import java.io.Serializable;

//--------------------------------------------------------------------------------
// UpGRADESTATE CLASS
//--------------------------------------------------------------------------------
public class UpgradeState extends DrawableGameObject implements Serializable {
	
	protected GLAnimation anim_normal;
	protected int stopAnimationFrame = 0;
	
	//-------------------------------------------------
	//CONSTRUCTOR
	//-------------------------------------------------
	UpgradeState() {
		setVisible(false);
		
		GLFixedSpriteCollection badgeAtlas = Game.getGameRoot().gameResources.getSpriteCollectionByName("upgrade_state");
		
		// set drawing layer type to tower
		setDrawingLayerType(GameObjectManager.DrawingLayerType.TOWERS);
		
		// The three frames map to upgrade levels 1 to 3, as frames 0 to 2.
		anim_normal = new GLAnimation(badgeAtlas, /*numFrames*/3, 33);
		
        setAnimation(anim_normal);
        setStopAnimationFrame(0);
        stopAnimation();
	}
	
	//Buff Methods________________
	public void stopAnimation() {
    	getAnimation().stop();
        getAnimation().setFrame(stopAnimationFrame);
    }
	
	public void setStopAnimationFrame(int frame) {
    	// This only stores the frame. It is not shown until stopAnimation is called.
    	stopAnimationFrame = frame;
    }

}
