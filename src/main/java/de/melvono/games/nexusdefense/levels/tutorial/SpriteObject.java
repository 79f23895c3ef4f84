/*
 * Drawable game object showing one animation built from a named sprite collection and drawn behind
 * all other layers. The animation starts during construction; stopAnimation halts it and parks it
 * on stopAnimationFrame, which defaults to frame 0.
 */
package de.melvono.games.nexusdefense.levels.tutorial;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.gameobject.DrawableGameObject;
import de.melvono.games.nexusdefense.gameobject.GameObjectManager;
import de.melvono.games.nexusdefense.gl.GLAnimation;
import de.melvono.games.nexusdefense.gl.GLFixedSpriteCollection;

public class SpriteObject extends DrawableGameObject {

	protected GLAnimation anim_normal;
	protected int stopAnimationFrame = 0;
	protected String spriteListName;

	public SpriteObject(String spriteListName, int frameCount, int animSpeed) {
		super();
		this.spriteListName = spriteListName;
		// spriteListName must be assigned before this call, because initializeAnimations looks the
		// collection up by that name.
		initializeAnimations(frameCount, animSpeed);
		setDrawingLayerType(GameObjectManager.DrawingLayerType.BEHINDALL);
	}

	private void initializeAnimations(int frameCount, int animSpeed) {
		// frameCount and animSpeed are passed through unchanged to the animation.
		GLFixedSpriteCollection spriteCollection = Game.getGameRoot().gameResources.getSpriteCollectionByName(spriteListName);
		anim_normal = new GLAnimation(spriteCollection, frameCount, animSpeed);

		setAnimation(anim_normal);
		getAnimation().start();

	}

	public void stopAnimation() {
		getAnimation().stop();
		getAnimation().setFrame(stopAnimationFrame);
	}

	/**
	 * Takes effect only on the next stopAnimation call; a running animation is not moved.
	 */
	public void setStopAnimationFrame(int frame) {
		this.stopAnimationFrame = frame;
	}

	public int getStopAnimationFrame() {
		return stopAnimationFrame;
	}
}
