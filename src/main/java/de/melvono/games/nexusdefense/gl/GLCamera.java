package de.melvono.games.nexusdefense.gl;

import android.graphics.Point;
import android.graphics.Rect;

import de.melvono.games.nexusdefense.Game;

/**
 * A camera looks at a 2D spot of a world
 */
public class GLCamera {

	// pixelPosition representing the looking center of this camera
	private Point cameraPoint;
	// pixelRect of the viewport
	private Rect cameraRect;

	public GLCamera() {
		cameraPoint = new Point();
		initializeCameraRect();
	}
	
	private void initializeCameraRect() {
        cameraRect = new Rect();
        cameraRect.left = 0;
        cameraRect.top = 0;
        cameraRect.right = GLConfig.getInstance().getViewportWidth();
        cameraRect.bottom = GLConfig.getInstance().getViewportHeight();
	}

	public GLCamera(final int width, final int height) {
		cameraPoint = new Point();
		cameraRect = new Rect();
		cameraRect.left = 0;
		cameraRect.top = 0;
		cameraRect.right = width;
		cameraRect.bottom = height;
	}

	/**
	 * Keeps the given Rect itself, so moving the camera changes the caller's rect and vice versa.
	 */
	public GLCamera(final Rect rect) {
		cameraPoint = new Point();
		cameraRect = rect;
	}

	public void offsetTo(final int x, final int y) {
	    cameraRect.offsetTo(x, y);
	}
	
	/**
	 * Returns the live rect, not a copy.
	 */
	public Rect getViewport() {
		return cameraRect;
	}
	
	// rescale the viewport
	// will cut floats off
	public void rescaleViewport(final float scaleF) {
		// Each edge moves by its own coordinate times scaleF, and the casts drop fractions. With
		// 0.5, the rect 0,0,800,480 becomes 0,0,1200,720.
		cameraRect.left    -= (int) (cameraRect.left*scaleF);
		cameraRect.top     -= (int) (cameraRect.top*scaleF);
		cameraRect.right   += (int) (cameraRect.right*scaleF);
		cameraRect.bottom  += (int) (cameraRect.bottom*scaleF);
	}

	public Point lookingAt() {
		cameraPoint.x = cameraRect.centerX();
		cameraPoint.y = cameraRect.centerY();
		return cameraPoint;
	}

	/**
	 * If a delta would take any edge below 0 or past the map size in pixels (tile size times tile
	 * count), that axis does not move at all. There is no partial step up to the edge.
	 */
	public void move(int xPixelDelta, int yPixelDelta) {
		// boundary check
        if (cameraRect.left + xPixelDelta < 0 || cameraRect.right + xPixelDelta > Game.getGameRoot().map.getTileWidth()*Game.getGameRoot().map.getWidth())
            xPixelDelta = 0;
        if (cameraRect.top + yPixelDelta < 0 || cameraRect.bottom + yPixelDelta > Game.getGameRoot().map.getTileHeight()*Game.getGameRoot().map.getHeight())
            yPixelDelta = 0;
        cameraRect.offset(xPixelDelta,yPixelDelta);
	} 
	
	/**
	 * Only the far edges are checked here. Near them, the viewport is placed with left or top at
	 * map size minus viewport size instead of moving. move(int, int) handles the near edges.
	 */
	public void move(int xPixelDelta, int yPixelDelta, int mapWidthPx, int mapHeightPx) {
		// boundary check
        if (cameraRect.left < mapWidthPx - GLConfig.getInstance().getViewportWidth() - xPixelDelta)
        	move(xPixelDelta,0);
        else
        	cameraRect.offsetTo(mapWidthPx - GLConfig.getInstance().getViewportWidth(), cameraRect.top);
        
        if (cameraRect.top < mapHeightPx - GLConfig.getInstance().getViewportHeight() - yPixelDelta)
        	move(0, yPixelDelta);
        else 
        	cameraRect.offsetTo(cameraRect.left, mapHeightPx - GLConfig.getInstance().getViewportHeight());
	} 

	public void lookAt(final int xPixel, final int yPixel) {
		final int cx = cameraRect.width() / 2;
		final int cy = cameraRect.height() / 2;
		cameraRect.offsetTo(xPixel - cx, yPixel - cy);
	}
	
	public void lookAt(final Point pPixel) {
	    final int cx = cameraRect.width() / 2;
	    final int cy = cameraRect.height() / 2;
	    cameraRect.offsetTo(pPixel.x - cx, pPixel.y - cy);
	}
	
	/**
	 * look at the given point, clamped to the supplied boundary rectangle
	 */
	public void lookAt(final int xPixel, final int yPixel, final Rect boundaryRect) {
		final int cx = cameraRect.width() / 2;
		final int cy = cameraRect.height() / 2;
		int dx = xPixel;
		int dy = yPixel;
		
		// Near the left or top bound, the target becomes half the viewport size. Near the right or
		// bottom bound, it is pulled in by that same amount. Each axis is handled separately.
		if (dx - cx <= boundaryRect.left)
			dx = cx;
		else if (dx + cx >= boundaryRect.right)
			dx = boundaryRect.right - cx;
		
		if (dy - cy <= boundaryRect.top)
			dy = cy;
		else if(dy + cy >= boundaryRect.bottom )
			dy = boundaryRect.bottom - cy;
		cameraRect.offsetTo(dx-cx, dy - cy);
	}
	
	public void lookAt(final Point pPixel, final Rect boundaryRect) {
		lookAt(pPixel.x, pPixel.y, boundaryRect);
	}
}
