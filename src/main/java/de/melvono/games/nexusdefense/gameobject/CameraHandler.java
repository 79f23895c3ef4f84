/*
 * Game object that drives two camera effects from timers advanced in update: a short shake and a
 * smooth pan to a tile. The constructor registers it with the game object manager and for
 * RumbleEvent and CamMoveEvent. onEvent sets up state and restarts a timer, and the timer
 * callbacks then move the GLSystem camera in steps. The shake applies fixed offsets from
 * rumbleArray and sums them, so its last tick moves the camera back by the total. The pan spreads
 * the distance over ticks and carries fractional movement from one tick to the next.
 */
package de.melvono.games.nexusdefense.gameobject;

import android.graphics.Rect;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.events.CamMoveEvent;
import de.melvono.games.nexusdefense.events.Event;
import de.melvono.games.nexusdefense.events.EventReceiver;
import de.melvono.games.nexusdefense.events.RumbleEvent;
import de.melvono.games.nexusdefense.gl.GLSystem;
import de.melvono.games.nexusdefense.util.OnTimerTickListener;
import de.melvono.games.nexusdefense.util.Timer;

public class CameraHandler extends GameObject implements EventReceiver
{
	// -- attributes
	
	private int[] rumbleArray = {-7, 6, 7, -6, -6, 4, 2, -7, -3, 6, 4, -7};
	/**
	 * Index of the next x,y pair in rumbleArray. It is always even and wraps to zero, so index + 1
	 * stays in range.
	 */
	private int rumbleArrayIndex;
	/**
	 * Running sum of the offsets applied by the current shake, undone in a single move when the
	 * shake ends.
	 */
	private int rumbleDeltaX, rumbleDeltaY;
	private final int RUMBLE_TOTAL_TIME = 300;
	private final int RUMBLE_TIME = 50;
	private final int MOVE_TIME = 50;
	private final int MOVEMENT_SPEED = 200;
	private Timer rumbleTimer;
	private Timer moveTimer;
	private float velocityX, velocityY;
	/**
	 * Fractional movement kept between ticks, because the camera only moves by whole units.
	 */
	private float subPixelMovementX, subPixelMovementY;
	private int targetX, targetY;
	/**
	 * Remaining pan time in ms, reduced by MOVE_TIME on each tick.
	 */
	private int moveTime = 0;
	private Rect camRect = new Rect();
	
	// -- methods
	
	public CameraHandler()
	{
		super();

		Game.getGameRoot().gameObjectManager.put(this);
		Game.getGameRoot().eventSystem.addEventReceiver(this, RumbleEvent.class);
		Game.getGameRoot().eventSystem.addEventReceiver(this, CamMoveEvent.class);
		
		rumbleTimer = new Timer(RUMBLE_TIME, new OnTimerTickListener()
		{	
			@Override
			public void onTimerTick(Timer t)
			{
				// Once interval × round exceeds RUMBLE_TOTAL_TIME, the shake stops and reverses
				// the summed offset. For example, the pairs (-7,6), (7,-6) and (-6,4) sum to
				// (-6,4), so the undo moves the camera by (6,-4).
				if (t.getInterval() * t.getRound() > RUMBLE_TOTAL_TIME)
				{
					t.stop();
					GLSystem.getCamera().move(rumbleDeltaX * -1, rumbleDeltaY * -1);
				}
				else
				{
					rumbleDeltaX += rumbleArray[rumbleArrayIndex];
					rumbleDeltaY += rumbleArray[rumbleArrayIndex + 1];
					
					GLSystem.getCamera().move(rumbleArray[rumbleArrayIndex], rumbleArray[rumbleArrayIndex + 1]);
					
					rumbleArrayIndex += 2;
					if (rumbleArrayIndex >= rumbleArray.length)
						rumbleArrayIndex = 0;
				}
			}
		});
		
		moveTimer = new Timer(MOVE_TIME, new OnTimerTickListener()
		{
			@Override
			public void onTimerTick(Timer t)
			{
				camRect = GLSystem.getCamera().getViewport();
				
				int moveX = 0, moveY = 0;
				
				// Each tick covers MOVE_TIME ms, the last one only the time left; the timer stops
				// after the tick that uses up the remaining time.
				float tickSeconds = Math.min(MOVE_TIME, moveTime) / 1000.0f;
				moveTime -= MOVE_TIME;
				// Example: a pan of 300 units on x gives moveTime 1500 and velocityX 200 per
				// second, so each 50 ms tick adds 10.0.
				subPixelMovementX += velocityX * tickSeconds;
				subPixelMovementY += velocityY * tickSeconds;
				
				// Only the whole part moves; the fraction stays with its sign. The cast truncates
				// toward zero, so -2.7 moves -2 and keeps -0.7.
				if (subPixelMovementX >= 1.0f || subPixelMovementX <= -1.0f)
				{
					moveX = (int)subPixelMovementX;
					subPixelMovementX -= (int)subPixelMovementX;
				}
						
				if (subPixelMovementY >= 1.0f || subPixelMovementY <= -1.0f)
				{
					moveY = (int)subPixelMovementY;
					subPixelMovementY -= (int)subPixelMovementY;
				}
				
				GLSystem.getCamera().move(moveX, moveY);
				
				// With moveTime 1500, the 30th tick brings it to 0 and ends the pan.
				if (moveTime <= 0)
				{
					t.stop();
				}
			}
		});
	}
	
	@Override
	public void update(long elapsedTime)
	{
		// Both timers advance by the same elapsed time, so a shake and a pan can run at once.
		rumbleTimer.update(elapsedTime);
		moveTimer.update(elapsedTime);
	}

	@Override
	public void onEvent(Event e)
	{
		if (e instanceof RumbleEvent)
		{
			// Every rumble starts from the first pair. The offset of a shake still running is kept,
			// so the final undo takes it back too.
			rumbleArrayIndex = 0;
			if (!rumbleTimer.isStarted())
			{
				rumbleDeltaX = 0;
				rumbleDeltaY = 0;
			}
			
			rumbleTimer.reset();
			rumbleTimer.start();
		}
		
		if (e instanceof CamMoveEvent)
		{			
			// The target is the tile's origin in map units, computed from the map's tile size.
			targetX = ((CamMoveEvent) e).getX();
			targetY = ((CamMoveEvent) e).getY();
			
			int lookingAtX = GLSystem.getCamera().lookingAt().x;
			int lookingAtY = GLSystem.getCamera().lookingAt().y;
			
			// Drops fractions left over from an earlier pan.
			subPixelMovementX = 0.0f;
			subPixelMovementY = 0.0f;
			
			float distX = targetX - lookingAtX;
			float distY = targetY - lookingAtY;
			
			// The duration follows the larger axis so both axes arrive together. Distances 400 and
			// -100 give 2000 ms, with velocities 200 and -50 per second. When the camera is
			// already on target, moveTime is 0 and the velocities are 0/0, which is NaN. The
			// single tick then moves nothing, because NaN fails both threshold checks, and the
			// timer stops.
			float distMax = Math.max( Math.abs(distX), Math.abs(distY) );
			
			moveTime = (int)((distMax/MOVEMENT_SPEED) * 1000.0f);
			
			velocityX = distX / (moveTime / 1000.0f);
			velocityY = distY / (moveTime / 1000.0f);
			
			moveTimer.reset();
			moveTimer.start();
		}
	}
}
