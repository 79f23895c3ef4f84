/*
 * Shows a path as a trail of footstep particles. visualize spawns one hidden particle at the
 * center of each path tile except the first, showParticles later makes them all visible with a
 * fade, and clearParticles recycles them and empties the list. Because the constructor registers
 * for NextWaveEvent, each new wave clears the trail automatically.
 */
package de.melvono.games.nexusdefense.levels;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.events.Event;
import de.melvono.games.nexusdefense.events.EventReceiver;
import de.melvono.games.nexusdefense.events.NextWaveEvent;
import de.melvono.games.nexusdefense.gameobject.GameObject;
import de.melvono.games.nexusdefense.gameobject.GameObjectListener;
import de.melvono.games.nexusdefense.gameobject.ParticleGameObject;
import de.melvono.games.nexusdefense.gl.GLSprite;
import de.melvono.games.nexusdefense.pathfinding.Path;
import de.melvono.games.nexusdefense.util.Timer;

import java.util.ArrayList;
import java.util.HashMap;

public class PathVisualizer implements EventReceiver {

public static final int FADE_TIME = 1200;
	
	private ArrayList<Timer> list = new ArrayList<Timer>();
	
	protected HashMap<Timer, Path> associations = new HashMap<Timer, Path>();
	
	private ArrayList<ParticleGameObject> particles = new ArrayList<ParticleGameObject>();
	private int particleIndex = 0;
	
	public GameObjectListener onDeadListener = new GameObjectListener()
	{
		@Override
		public void onEvent(GameObject obj, int msg) 
		{
			obj.recycle();
			ParticleGameObject.returnToPool((ParticleGameObject)obj);
		}	
	};
	
	protected GLSprite spr;

	public PathVisualizer() 
	{
		Game.getGameRoot().eventSystem.addEventReceiver(this, NextWaveEvent.class);
		
		spr = Game.getGameRoot().gameResources.getSpriteByName("footstep");
		// Both sides are set from the original height, so the sprite becomes square at 80%: a
		// height of 40 gives 32x32.
		spr.setWidth(Math.round(spr.getHeight() * 0.8f));
		spr.setHeight(Math.round(spr.getHeight() * 0.8f));
	}
	
	public void onEvent(Event e) 
	{
		if(e instanceof NextWaveEvent)
		{
			clearParticles();
		}
	}
	
	public void clearParticles()
	{
		for(int i = 0; i < particles.size(); i++)
		{
			if(particles.get(i) != null) // particle can be recycled already
				particles.get(i).recycle();
		}
		particles.clear();
	}

	public void update(final long elapsedTime) {
	}

	public void spawnObject(GLSprite sprite, int tx, int ty, int color) 
	{
		final ParticleGameObject p = new ParticleGameObject();
		particles.add(p);
		// Tile index times tile size plus half a tile gives the tile center: tx 3 with 32-pixel
		// tiles lands at 96 + 16 = 112.
		p.x = (Game.getGameRoot().map.getTileWidth() * tx) + Game.getGameRoot().map.getTileWidth() / 2;
		p.y = (Game.getGameRoot().map.getTileHeight() * ty) + Game.getGameRoot().map.getTileHeight() / 2;
		
		p.setSprite(sprite);
		p.setTimeToLive(-1);
		p.setColor(color);
		p.setVisible(false); // hidden until showParticles()
		Game.getGameRoot().gameObjectManager.put(p);
	}
	
	public void showParticles()
	{
		for(int i = 0; i < particles.size(); i++)
		{
			if(particles.get(i) != null)
			{
				// Fading is enabled only when the particles are shown, using FADE_TIME of 1200 ms.
				particles.get(i).setFadeEffectTimeMs(FADE_TIME);
				particles.get(i).setFadingEnabled(true);
				particles.get(i).setVisible(true);
			}
		}
	}
	
	public void visualize(final Path path, int timeMs, int color) {
		if(path.getLength() > 0){
			for(int i=0;i<path.getLength();i++)
			{
				// Index 0 is skipped, so no footstep is placed on the path's first tile.
				if(i != 0)
					spawnObject(spr, path.getX(i), path.getY(i), color);
			}
		}
	}
}
