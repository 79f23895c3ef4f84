package de.melvono.games.nexusdefense.gameobject.traps;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.gameobject.DrawableGameObject;
import de.melvono.games.nexusdefense.gameobject.GameObjectManager;
import de.melvono.games.nexusdefense.gl.GLAnimation;
import de.melvono.games.nexusdefense.gl.GLFixedSpriteCollection;

public class TrapExplosion extends DrawableGameObject {
	/**
	 * number frames
	 */
	public static final int NUM_FRAMES = 9;
	
	/**
	 * animation speed
	 */
	public static final int ANIM_SPEED = 50;
	
	/**
	 * normal animation
	 */
	protected GLAnimation anim_normal;
	
	/**
	 * flag if explosion has to be recycled after the animation
	 */
	protected boolean removeRequired = false;

	/**
	 * called when animation has finished (draw state)
	 */
	private GLAnimation.Callback explosionCallback = new GLAnimation.Callback() {
		@Override
		public void onAnimationEnd() {

			// The explosion recycles only when flagged, after a trap's last mine. Otherwise it
			// just hides and can be shown again.
			if (removeRequired) 
				recycle();
				
			setVisible(false);
		}
	};
	
	
	/**
	 * constructor
	 */
	public TrapExplosion() {
		super();
		
		// It stays hidden until a trap triggers it.
		setVisible(false);
		
		initializeAnimations();
		
		setDrawingLayerType(GameObjectManager.DrawingLayerType.PROJECTILES);
		
		// The callback can only be attached after initializeAnimations has set the animation that
		// getAnimation returns.
		getAnimation().setCallback(explosionCallback);
	}
	
	/**
	 * controls if explosion has to be removed after the animation
	 * @param removeRequired
	 */
	public void setRemoveRequired(boolean removeRequired) {
		this.removeRequired = removeRequired;
	}
	
	/**
	 * check if explosion has to be removed after the animation
	 * @return
	 */
	public boolean isRemoveRequired() {
		return removeRequired;
	}
	
	/**
	 * inialize the animations
	 */
	private void initializeAnimations() {
		GLFixedSpriteCollection explosionAtlas = Game.getGameRoot().gameResources.getSpriteCollectionByName("lasertower_explosion");
		
		anim_normal = new GLAnimation(explosionAtlas, NUM_FRAMES, ANIM_SPEED);
		setAnimation(anim_normal);
	}
	

}
