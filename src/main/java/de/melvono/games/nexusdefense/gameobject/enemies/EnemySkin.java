/*
 * Gives an enemy one of five interchangeable looks. Each constant's setSkin builds the enemy's
 * five animations from named sprite collections in the game resources and writes them straight
 * into the enemy's animation fields. It then sets stop frame 8 and switches to the down animation.
 * getSkinById turns an integer id into a constant and falls back to the first one. In the shown
 * code every constant loads the same crawler collections at speed 33, so the constants differ only
 * by identity.
 */
package de.melvono.games.nexusdefense.gameobject.enemies;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.GameResources;
import de.melvono.games.nexusdefense.gl.GLAnimation;

public enum EnemySkin {

	SKIN1 {
		
		// This field lives in the constant's anonymous body, so code outside the constant cannot
		// read it through the EnemySkin type; it is exposed only through getDefaultAnimationSpeed.
		public final int ANIM_SPEED = 33;
		
		@Override
		public void setSkin(Enemy enemy) {
			// Resources are looked up from the game root on every call, so the game root and its
			// resources must exist before any skin is applied.
			final GameResources gs = Game.getGameRoot().gameResources;
			// Every call builds new GLAnimation objects, so each enemy gets its own playback state
			// even when several enemies share one skin.
			enemy.anim_down = new GLAnimation(gs.getSpriteCollectionByName("crawler_down"), ANIM_SPEED);
			enemy.anim_left = new GLAnimation(gs.getSpriteCollectionByName("crawler_left"), ANIM_SPEED);
			enemy.anim_right = new GLAnimation(gs.getSpriteCollectionByName("crawler_right"), ANIM_SPEED);
			enemy.anim_up = new GLAnimation(gs.getSpriteCollectionByName("crawler_up"), ANIM_SPEED);
			enemy.anim_death = new GLAnimation(gs.getSpriteCollectionByName("crawler_death"), ANIM_SPEED);
			enemy.setStopAnimationFrame(8);
			// This runs last because it switches to the down animation, which must already be
			// assigned above.
			enemy.setDownAnimation();
		}

		@Override
		public int getDefaultAnimationSpeed() {
			return ANIM_SPEED;
		}
	},
	
	/**
	 * Builds the same animations, stop frame and start direction as SKIN1.
	 */
	SKIN2 {
		
		public final int ANIM_SPEED = 33;
		
		@Override
		public void setSkin(Enemy enemy) {
			final GameResources gs = Game.getGameRoot().gameResources;
			enemy.anim_down = new GLAnimation(gs.getSpriteCollectionByName("crawler_down"), ANIM_SPEED);
			enemy.anim_left = new GLAnimation(gs.getSpriteCollectionByName("crawler_left"), ANIM_SPEED);
			enemy.anim_right = new GLAnimation(gs.getSpriteCollectionByName("crawler_right"), ANIM_SPEED);
			enemy.anim_up = new GLAnimation(gs.getSpriteCollectionByName("crawler_up"), ANIM_SPEED);
			enemy.anim_death = new GLAnimation(gs.getSpriteCollectionByName("crawler_death"), ANIM_SPEED);
			enemy.setStopAnimationFrame(8);
			enemy.setDownAnimation();
		}

		@Override
		public int getDefaultAnimationSpeed() {
			return ANIM_SPEED;
		}
	},
	
	/**
	 * Same setup as SKIN1; it differs only in ordinal, which is what getSkinById indexes.
	 */
	SKIN3 {
		
		public final int ANIM_SPEED = 33;
		
		@Override
		public void setSkin(Enemy enemy) {
			final GameResources gs = Game.getGameRoot().gameResources;
			enemy.anim_down = new GLAnimation(gs.getSpriteCollectionByName("crawler_down"), ANIM_SPEED);
			enemy.anim_left = new GLAnimation(gs.getSpriteCollectionByName("crawler_left"), ANIM_SPEED);
			enemy.anim_right = new GLAnimation(gs.getSpriteCollectionByName("crawler_right"), ANIM_SPEED);
			enemy.anim_up = new GLAnimation(gs.getSpriteCollectionByName("crawler_up"), ANIM_SPEED);
			enemy.anim_death = new GLAnimation(gs.getSpriteCollectionByName("crawler_death"), ANIM_SPEED);
			enemy.setStopAnimationFrame(8);
			enemy.setDownAnimation();
		}

		@Override
		public int getDefaultAnimationSpeed() {
			return ANIM_SPEED;
		}
	},
	
	SKIN4 {
		
		public final int ANIM_SPEED = 33;
		
		@Override
		public void setSkin(Enemy enemy) {
			final GameResources gs = Game.getGameRoot().gameResources;
			enemy.anim_down = new GLAnimation(gs.getSpriteCollectionByName("crawler_down"), ANIM_SPEED);
			enemy.anim_left = new GLAnimation(gs.getSpriteCollectionByName("crawler_left"), ANIM_SPEED);
			enemy.anim_right = new GLAnimation(gs.getSpriteCollectionByName("crawler_right"), ANIM_SPEED);
			enemy.anim_up = new GLAnimation(gs.getSpriteCollectionByName("crawler_up"), ANIM_SPEED);
			enemy.anim_death = new GLAnimation(gs.getSpriteCollectionByName("crawler_death"), ANIM_SPEED);
			enemy.setStopAnimationFrame(8);
			enemy.setDownAnimation();
		}

		@Override
		public int getDefaultAnimationSpeed() {
			return ANIM_SPEED;
		}
	},
	
	SKIN5 {
		
		public final int ANIM_SPEED = 33;
		
		@Override
		public void setSkin(Enemy enemy) {
			final GameResources gs = Game.getGameRoot().gameResources;
			enemy.anim_down = new GLAnimation(gs.getSpriteCollectionByName("crawler_down"), ANIM_SPEED);
			enemy.anim_left = new GLAnimation(gs.getSpriteCollectionByName("crawler_left"), ANIM_SPEED);
			enemy.anim_right = new GLAnimation(gs.getSpriteCollectionByName("crawler_right"), ANIM_SPEED);
			enemy.anim_up = new GLAnimation(gs.getSpriteCollectionByName("crawler_up"), ANIM_SPEED);
			enemy.anim_death = new GLAnimation(gs.getSpriteCollectionByName("crawler_death"), ANIM_SPEED);
			enemy.setStopAnimationFrame(8);
			enemy.setDownAnimation();
		}

		@Override
		public int getDefaultAnimationSpeed() {
			return ANIM_SPEED;
		}
	};
	
	
	/**
	 * values() returns a new array on each call, so it is cached once here; each constant's index
	 * in it equals its ordinal.
	 */
	private static EnemySkin[] skins = EnemySkin.values();

	/**
	 * Ids 1 to length-1 select that ordinal, and anything else falls back to SKIN1. For example,
	 * id 3 gives SKIN4, while 0, -2 and 7 all give SKIN1.
	 */
	public static EnemySkin getSkinById(int id) {
		if(id < skins.length && id > 0)
			return skins[id];
		else
			return skins[0];
	}
	
	/**
	 * Fills the enemy's animation fields and selects the starting animation. Each constant must
	 * supply its own version.
	 */
	public abstract void setSkin(Enemy enemy);
	
	/**
	 * Returns the speed value that the constant passes to every GLAnimation it creates; it is 33
	 * for all five constants.
	 */
	public abstract int getDefaultAnimationSpeed();
}
