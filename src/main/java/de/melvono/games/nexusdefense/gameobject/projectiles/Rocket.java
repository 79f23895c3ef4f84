/*
 * Rocket projectile that flies to its target's current position at a slightly randomised speed and
 * damages it with a share of the tower's damage. While visible, it leaves a smoke trail. Each
 * update records the rocket's position into a fixed pool of 100 Trail entries, a 33 ms timer fades
 * the recorded entries, and postLayerDraw paints them relative to the camera. Trail recording,
 * fading and drawing are all skipped in low-FPS mode.
 */
package de.melvono.games.nexusdefense.gameobject.projectiles;

import android.graphics.Color;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.gameobject.enemies.Enemy;
import de.melvono.games.nexusdefense.gameobject.tower.Tower;
import de.melvono.games.nexusdefense.gl.GLAnimation;
import de.melvono.games.nexusdefense.gl.GLCamera;
import de.melvono.games.nexusdefense.gl.GLConfig;
import de.melvono.games.nexusdefense.gl.GLFixedSpriteCollection;
import de.melvono.games.nexusdefense.gl.GLSprite;
import de.melvono.games.nexusdefense.gl.GLSystem;
import de.melvono.games.nexusdefense.util.OnTimerTickListener;
import de.melvono.games.nexusdefense.util.Timer;

import java.util.ArrayList;
import java.util.Random;

public class Rocket extends Projectile {

	/**
	 * Base speed in pixels per second; move() adds randomTime (0 to 99) to it.
	 */
	public static final int MOVEMENT_SPEED = 150;
	private int randomTime;
	private Random rand = new Random();
	private int trailOriginX, trailOriginY;
	private GLCamera cam = GLSystem.getCamera();
	/**
	 * Number of Trail entries filled since the last init. Fading and drawing both stop at
	 * trailIndex - 2, so the two newest entries are neither faded nor drawn.
	 */
	private int trailIndex;
	private ArrayList<Trail> trailList = new ArrayList<Trail>();
	private Timer trailTimer = new Timer();
	private GLSprite tex = Game.getGameRoot().gameResources.getSpriteByName("smoketrail");
	private GLFixedSpriteCollection normalAtlas;

	public Rocket() {
		initAnimations();
		setMovementSpeed(MOVEMENT_SPEED);
		
		// Parallel dazu einen ArrayList für die Rauchschweifanimation erstellen
		for(int i=0;i<100;i++) {
			trailList.add(new Trail());
		}
		
		// Trailtimer starten
		trailTimer = new Timer(33, new OnTimerTickListener() {
			@Override
			public void onTimerTick(Timer t) {
				// Each 33 ms tick lowers density by 12. From the starting 150, an entry reaches 18
				// after 11 ticks and 6 after 12, so it drops below the draw cutoff of 10 after
				// about 400 ms of timer time.
				for(int i=0;i<trailIndex-2;i++) {
					trailList.get(i).density -= 12;
				}
			}
		});
		trailTimer.start();
	}
	
	@Override
	public void onFinishedMoving() {
		super.onFinishedMoving();
		// Once the rocket arrives, it is resized to 20x20 and tinted white with alpha 200.
		setWidth(20);
		setHeight(20);
		setColor(Color.argb(200, 255, 255, 255));
	}
	
	@Override
	public void rotate() {
		angleToTarget = (int)getAngleToTarget();
		setRotation(-angleToTarget);
	}
	
	@Override
	public void move() {
		// Distanzen berechnen
		float distX = target.x - x;
		float distY = target.y - y;
		
		// Bewegungszeit berechnen
		int timeMs = (int) ( Math.max( Math.abs(distX), Math.abs(distY) ) /
				(movementSpeed + randomTime) * 1000.0f ); // Zeit in Millisekunden
		
		// Bewegung zum Ziel starten
		moveInterpolatedTo(target.x, target.y, timeMs);
	}
	
	@Override
	protected void damageTarget() {
		// The damage is split across the salvo with integer division: a damage rate of 10 with 3
		// projectiles gives 3 per rocket.
		target.hit(tower.getDamageRate()/tower.getFireProjectiles());
	}
	
	@Override
	public void init(int x, int y, int angle, Enemy target, Tower tower) {
		// Reset
		trailIndex = 0;
		// Reused rockets restart with every trail entry at full density 150.
		for(int i=0;i<trailList.size();i++)
			trailList.get(i).density = 150;
		
		// Rauchtextur-Ursprung
		trailOriginX = getOriginX();
		trailOriginY = getOriginY();

		// Zufallszahl ermitteln
		randomTime = rand.nextInt(100);
		
		super.init(x, y, angle, target, tower);
	}

	private void initAnimations() {
		// Sprites holen
		normalAtlas =
				Game.getGameRoot().gameResources.getSpriteCollectionByName("rockettower_projectile");
		GLFixedSpriteCollection explodeAtlas =
				Game.getGameRoot().gameResources.getSpriteCollectionByName("grenadetower_explosion");
		
		// Animationen starten
		anim_normal = new GLAnimation(normalAtlas, 15, 22 * 3);
		anim_explode = new GLAnimation(explodeAtlas, 21, 33);
		
		// Normale Animation setzen
		setAnimation(anim_normal);
	}
	
	@Override
	public void update(long timeElapsed) {
		if(isVisible())
			updateTrails(timeElapsed);
		super.update(timeElapsed);
	}
	
	private void updateTrails(long timeElapsed) {
		if(!GLConfig.getInstance().inLowFpsMode()) {
			// Alle Projektilschweife merken
			if(!showExplosion) {
				// The trail is capped at the 100 pooled entries; positions after that are not
				// recorded.
				if(trailIndex < trailList.size()) {
					trailList.get(trailIndex).x = x;
					trailList.get(trailIndex).y = y;
					trailList.get(trailIndex).angleToTarget = (int)getAngleToTarget();
					trailIndex++;
				}
			}
			
			// Trailtimer updaten
			trailTimer.update(timeElapsed);
		}
	}
	
	@Override
	public void postLayerDraw() {
		if(isVisible())
			drawTrails();
	}
	
	private void drawTrails() {
		if(!GLConfig.getInstance().inLowFpsMode()) {
			final float scaleF = GLConfig.getInstance().getScaleFactor();
			
			for(int i=0;i<trailIndex-2;i++) {
				int density = trailList.get(i).density;
				if(density > 10) {
					int x = trailList.get(i).x;
					int y = trailList.get(i).y;
					int angle = trailList.get(i).angleToTarget;
					
					// World coordinates and sprite size are scaled first, then the scaled viewport
					// offset is subtracted to get screen coordinates.
					int tx = (int) ( x * scaleF );
					int ty = (int) ( y * scaleF );
					int tw = (int) ( tex.getWidth() * scaleF );
					int th = (int) ( tex.getHeight() * scaleF );
					
					// Koordinaten berechnen
					int tx2 = (int) ( tx - cam.getViewport().left * scaleF );
					int ty2 = (int) ( ty - cam.getViewport().top * scaleF );
					
					// Rauch zeichnen
					tex.draw(tx2, ty2, tw, th, -angle, Color.argb(density, 255, 255, 255), trailOriginX, trailOriginY);
				}
			}
		}
	}
}
