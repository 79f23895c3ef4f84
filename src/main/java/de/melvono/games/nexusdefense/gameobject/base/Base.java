/*
 * Places one base per leak zone of the level and keeps its clickable area. The constructor sets
 * the id first, because the leak-zone getters index the level's leak rectangles by it. It then
 * loads the looping base animation, fills the upgrade slots, centres the base on its leak
 * rectangle and blocks a 4x4 square of grid tiles from building. update builds the collision
 * rectangle once, on the first frame, so getCollisionRect returns null until then.
 */
package de.melvono.games.nexusdefense.gameobject.base;

import android.graphics.Rect;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.buildui.upgradeparams.HealthItem;
import de.melvono.games.nexusdefense.buildui.upgradeparams.IncomeItem;
import de.melvono.games.nexusdefense.gameobject.GameObjectManager;
import de.melvono.games.nexusdefense.gameobject.PlaceableGameObject;
import de.melvono.games.nexusdefense.gl.GLAnimation;
import de.melvono.games.nexusdefense.gl.GLFixedSpriteCollection;

public class Base extends PlaceableGameObject
{
	protected int id;

	public static final int BASE_DELTA_X = 29;
	public static final int BASE_DELTA_Y = 0;
	protected GLAnimation anim_normal;

	protected int stopAnimationFrame = 0;

	private Rect collisionRect = null;

	public Base(int baseId)
	{
		this.id = baseId;
		this.initializeAnimations();
		this.initializeUpgradeParams();
		setDrawingLayerType(GameObjectManager.DrawingLayerType.ABOVEALL);
		
		// place the base at the center of its leak zone
		x = getLeakZoneX();
		y = getLeakZoneY();
		
		int tileHeight = Game.getGameRoot().grid.getTileHeight();
		int tileWidth = Game.getGameRoot().grid.getTileWidth();
		int targetY = y - tileHeight; // set start y to top left corner of base
		//now, mark all tiles from base as occupied
		for (int i = 0; i < 4 ; i++)
		{
			// Each row restarts one tile left of the centre. For example, with 32-pixel tiles and
			// x=100 the four columns are 68, 100, 132 and 164.
			int targetX = x - tileWidth;
			for (int j = 0; j < 4; j++)
			{
				Game.getGameRoot().grid.setBuildable(targetX, targetY, false);
				targetX += tileWidth;
			}
			targetY += tileHeight;
		}
	}

	@Override
	public void update(long time)
	{
		super.update(time);
		
		// Built lazily and only once from the bounding box. It is shifted right by BASE_DELTA_X to
		// match the animation's draw offset, the bottom edge moves up by 15 and the top edge moves
		// up by 10.
		if(collisionRect == null)
		{
			collisionRect = new Rect();
			collisionRect.set(getBoundingBox());
			collisionRect.left += BASE_DELTA_X;
			collisionRect.right += BASE_DELTA_X;
			collisionRect.bottom -= 15;
			collisionRect.top -= 10;
		}
	}

	private void initializeAnimations()
	{
		GLFixedSpriteCollection spriteCollection = Game.getGameRoot().gameResources.getSpriteCollectionByName("base");
		this.anim_normal = new GLAnimation(spriteCollection, 49, 200);
		this.setAnimation(this.anim_normal);
		this.anim_normal.setDeltaX(BASE_DELTA_X);
		
		this.setStopAnimationFrame(0);
		
		this.getAnimation().start(-1);
	}

	private void initializeUpgradeParams()
	{
		upgradeParameter.init(this, 0);
		
		this.upgradeParameter.setParams(0, new HealthItem());
		
		this.upgradeParameter.setParams(3, new IncomeItem());
	}

	public int getLeakZoneX()
	{
		Rect[] leaks = Game.getGameRoot().level.getLeakRects();
		int x = leaks[id].centerX();
		// A centre left of zero is clamped to 0: a rect from -40 to 20 has centre -10 and returns
		// 0. id must be a valid index into the leak rectangles.
		if (x < 0)
		{
			x = 0;
		}
		return x;
	}

	public int getLeakZoneY()
	{
		Rect[] leaks = Game.getGameRoot().level.getLeakRects();
		int y = leaks[id].centerY();
		if (y < 0)
		{
			y = 0;
		}
		return y;
	}

	public void stopAnimation()
	{
		getAnimation().stop();
		getAnimation().setFrame(stopAnimationFrame);
	}

	public void setStopAnimationFrame(int frameId)
	{
		stopAnimationFrame = frameId;
	}

	public int getStopAnimationFrame()
	{
		return stopAnimationFrame;
	}
	
	public int getBaseID()
	{
		return id;
	}

	@Override
	public int getBaseCost()
	{
		//return the current base resource cost
		return 0;
	}
	
	public Rect getCollisionRect()
	{
		return collisionRect;
	}
}
