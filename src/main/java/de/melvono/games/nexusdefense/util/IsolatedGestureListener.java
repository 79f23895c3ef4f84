/*
 * Turns pinch gestures into a clamped zoom factor for the GL camera. Callers pass touch events to
 * onTouchEvent, and the ScaleGestureDetector then calls onScale. onScale updates scaleFactor,
 * rescales the camera by the change and stores the new value in GLConfig. Pinches are ignored
 * until the game activity reports that it has finished loading.
 */
package de.melvono.games.nexusdefense.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.gl.GLConfig;
import de.melvono.games.nexusdefense.gl.GLSystem;

public class IsolatedGestureListener {

	private ScaleGestureDetector scaleDetector;

	private float scaleFactor = 1.f;

	public IsolatedGestureListener(Context context) {
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.OnScaleGestureListener() {

					@Override
					public boolean onScale(ScaleGestureDetector detector) {

						if(Game.getGameRoot().game.get().activity.hasFinishedLoading()){
							// Change size of viewport based on pinch-to-zoom
							float correction = Math.abs(detector.getPreviousSpan()
									- detector.getCurrentSpan()) / 1.8f;
	
							if (detector.getPreviousSpan() > detector.getCurrentSpan()) {
								scaleFactor *= (detector.getPreviousSpan() / (detector
										.getCurrentSpan() + correction));
							} else {
								scaleFactor *= ((detector.getPreviousSpan() + correction) / detector
										.getCurrentSpan());
							}
	
							// This basically makes sure that the user can still see all
							// of the map and not just some empty space xD
							int mapWidth = Game.getGameRoot().map.getWidth()*Game.getGameRoot().map.getTileWidth();
							int mapHeight = Game.getGameRoot().map.getHeight()*Game.getGameRoot().map.getTileHeight();
	
							int displayWidth = GLConfig.getInstance().getDisplayWidth();
							int displayHeight = GLConfig.getInstance().getDisplayHeight();
	
							int scaledMapWidth = (int) (mapWidth * GLConfig.getInstance().getScreenScaleFactor());
							int scaledMapHeight = (int) (mapHeight * GLConfig.getInstance().getScreenScaleFactor());
	
							// This lower bound keeps the scaled map at least as wide as the
							// display; e.g. display 1280 with scaled map 2560 gives 0.5. Math.max
							// applies last, so this bound wins if it exceeds 1.
							float minScaleFactor = (float) displayWidth
									/ scaledMapWidth;
							float minScaleFactorY = (float) displayHeight
									/ scaledMapHeight;
							
							scaleFactor = Math.max(minScaleFactor, Math.min(scaleFactor, 1.0f));
	
							// The old percentage is read before it is overwritten, so the camera
							// receives the difference between the old and new factor.
							GLSystem.getCamera().rescaleViewport(
									GLConfig.getInstance().getScalePercentage()
											- scaleFactor);
							GLConfig.getInstance().setScalePercentage(scaleFactor);
						}

						return true;
					}

					@Override
					public boolean onScaleBegin(ScaleGestureDetector detector) {
						return true;
					}

					@Override
					public void onScaleEnd(ScaleGestureDetector detector) {
					}
				});
	}

	public boolean isInProgress() {
		return scaleDetector != null ? scaleDetector.isInProgress() : false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return scaleDetector != null ? scaleDetector.onTouchEvent(event) : false;
	}

}
