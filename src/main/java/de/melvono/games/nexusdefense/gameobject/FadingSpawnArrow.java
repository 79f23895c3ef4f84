package de.melvono.games.nexusdefense.gameobject;

import android.graphics.Color;

import de.melvono.games.nexusdefense.Game;

/**
 * A <code>FadingGameObject</code> which will be displayed at an enemy spawn point and indicates the direction of the incoming wave.
 */
public class FadingSpawnArrow extends FadingGameObject {
	public static final int DIRECTION_LEFT = 1;
	public static final int DIRECTION_RIGHT = 2;
	public static final int DIRECTION_UP = 3;
	public static final int DIRECTION_DOWN = 4;

	public FadingSpawnArrow() {
		super();
		// setSprite() also takes the arrow's width/height from this sprite.
		setSprite(Game.getGameRoot().gameResources.getSpriteByName("gradient_arrow"));
		setColor(Color.BLUE);
		setFadeEffectTimeMs(1200);
		setFadingEnabled(true);
		setDrawingLayerType(GameObjectManager.DrawingLayerType.BEHINDALL);
	}

	/** Sets the orientation of the arrow to point into one of the four directions indicating the desired enemy spawn postion on the gamefield. */
	public void rotate(int direction) {
		// DOWN is the unrotated sprite; the other directions use negative degrees. Unknown values
		// leave the rotation unchanged.
		switch (direction) {
		case DIRECTION_LEFT:
			setRotation(-270);
			break;
		case DIRECTION_RIGHT:
			setRotation(-90);
			break;

		case DIRECTION_UP:
			setRotation(-180);
			break;

		case DIRECTION_DOWN:
			setRotation(0);
			break;
		default:
			break;
		}
	}
}
