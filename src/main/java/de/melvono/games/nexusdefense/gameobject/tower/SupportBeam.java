/*
 * Beam sprite owned by a SupportTower and drawn above everything else; it starts hidden. startAnim
 * replays the beam once but does not make it visible. When the animation ends, beamCallback hides
 * the beam and stops the tower's animation on frame 0. limitAnimation replaces the 14-frame, 33 ms
 * animation with a 7-frame, 66 ms one.
 */
package de.melvono.games.nexusdefense.gameobject.tower;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.gameobject.DrawableGameObject;
import de.melvono.games.nexusdefense.gameobject.GameObjectManager;
import de.melvono.games.nexusdefense.gl.GLAnimation;
import de.melvono.games.nexusdefense.gl.GLFixedSpriteCollection;

public class SupportBeam extends DrawableGameObject {

	private GLAnimation anim_normal;

	private GLFixedSpriteCollection beamAtlas;

	private int stopAnimationFrame;

	private SupportTower supportTower;
	/**
	 * This flag is only stored and returned here.
	 */
	private boolean alreadyShownBeam = false;
	
	public SupportBeam(SupportTower supportTower)
	{
		super();
		this.supportTower = supportTower;

		initializeAnimations();
		// Sets the vertical origin to half a beam tile's height.
		setOrigin(0, beamAtlas.getTileHeight() / 2);
		setVisible(false);
		setDrawingLayerType(GameObjectManager.DrawingLayerType.ABOVEALL);
	}

	public void startAnim()
	{
		anim_normal.reset();
		anim_normal.start(1);
	}

	private void initializeAnimations()
	{
		// Get animation for the beam, the asset must be loaded beforehand
		beamAtlas = Game.getGameRoot().gameResources.getSpriteCollectionByName("supporttower_beam");

		// create the animation for the beam
		anim_normal = new GLAnimation(beamAtlas, 14, 33);
		setAnimation(anim_normal);
		anim_normal.setCallback(beamCallback);
	}

	/**
	 * Stops the current animation and shows stopAnimationFrame, which is 0 unless set.
	 */
	public void stopAnimation()
	{
		getAnimation().stop();
		getAnimation().setFrame(stopAnimationFrame);
	}

	public void setStopAnimationFrame(int stopAnimationFrame)
	{
		this.stopAnimationFrame = stopAnimationFrame;
	}

	private GLAnimation.Callback beamCallback = new GLAnimation.Callback() {

		@Override
		public void onAnimationEnd()
		{
			setVisible(false);
			supportTower.setStopAnimationFrame(0);
			supportTower.stopAnimation();
		}
	};
	
	public void setAlreadyShownBeam(boolean alreadyShownBeam) {
		this.alreadyShownBeam = alreadyShownBeam;
	}
	
	public boolean wasAlreadyShownBeam() {
		return alreadyShownBeam;
	}
	public void limitAnimation() {
		
		// Get animation for the beam, the asset must be loaded beforehand
		beamAtlas = Game.getGameRoot().gameResources.getSpriteCollectionByName("supporttower_beam");

		// create the shortened, slower animation for the beam
		anim_normal = new GLAnimation(beamAtlas, 7, 66);
		setAnimation(anim_normal);
		// The callback must be attached again to the new animation object, or the beam would not
		// hide or stop the tower when it ends.
		anim_normal.setCallback(beamCallback);
	}
}
