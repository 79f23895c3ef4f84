/*
 * Holds an axis-aligned Rect for a render object and recomputes it from position, size and
 * rotation. When rotated, the corners are turned about the object's origin and the rect becomes
 * their bounding box. Intersection and containment tests use the Rect directly, and the two draw
 * methods outline it in red, one of them shifted by the viewport and scaled.
 */
package de.melvono.games.nexusdefense.gl;

import android.graphics.Color;
import android.graphics.Rect;
import android.util.FloatMath;

/**
 * Class to handle boundingbox transformations:
 * 
 * Scaling, Rotating, Moving Boundingboxes are represented by (nonrotated)
 * rectangles
 */
public class GLBoundingBox {

	public Rect rect;
	// degrees to radians factor, for not having to recalculate when rotating
	public static float degToRad = (float) Math.PI / 180f;
	/**
	 * A shared scratch rect, overwritten by every call to draw(int, int, float) on any instance.
	 */
	public static Rect transform = new Rect();

	public GLBoundingBox() {
		rect = new Rect();
	}

	public boolean intersects(GLBoundingBox box) {
		// Android's Rect.intersects needs strict overlap, so boxes that only touch at an edge do
		// not count.
		return Rect.intersects(this.rect, box.rect);
	}

	public boolean contains(GLBoundingBox box) {
		// Android's Rect.contains returns false when this rect is empty.
		return this.rect.contains(box.rect);
	}

	public void set(int left, int top, int right, int bottom) {
		rect.set(left, top, right, bottom);
	}

	public void calculate(GLRenderObject renderObject) {
		int x = renderObject.getX();
		int y = renderObject.getY();
		float rot = renderObject.getRotation();
		int width = renderObject.getWidth();
		int height = renderObject.getHeight();
		int x1, x2, x3, x4;
		int y1, y2, y3, y4;

		// Only an exact zero angle takes the unrotated path, which ignores the origin.
		if (rot != 0) {
			// rotation from origin
			int originX = renderObject.getOriginX();
			int originY = renderObject.getOriginY();

			float ax = x + originX;
			float ay = y + originY;
			float p1x, p1y, p2x, p2y, p3x, p3y;
			float cosA, sinA;
			// Three corners (top-left, bottom-left, bottom-right) are expressed relative to the
			// rotation origin.
			p1x = -originX;
			p1y = -originY;
			p2x = -originX;
			p2y = height - originY;
			p3x = width - originX;
			p3y = height - originY;
			cosA = FloatMath.cos(degToRad * rot);
			sinA = FloatMath.sin(degToRad * rot);
			// vertices of rotated rectangle
			float rp1x, rp1y, rp2x, rp2y, rp3x, rp3y, rp4x, rp4y;
			rp1x = p1x * cosA - p1y * sinA;
			rp1y = p1x * sinA + p1y * cosA;
			rp2x = p2x * cosA - p2y * sinA;
			rp2y = p2x * sinA + p2y * cosA;
			rp3x = p3x * cosA - p3y * sinA;
			rp3y = p3x * sinA + p3y * cosA;
			// The fourth corner follows from the parallelogram rule, rp1 + rp3 - rp2, so no fourth
			// rotation is needed.
			rp4x = rp1x + (rp3x - rp2x);
			rp4y = rp3y - (rp2y - rp1y);
			// The int casts truncate toward zero. Example: width 10, height 20, origin (5,10), 90
			// degrees at (0,0) give corners spanning (-5,5) to (15,15).
			x1 = (int) (ax + rp1x);
			y1 = (int) (ay + rp1y);
			x2 = (int) (ax + rp2x);
			y2 = (int) (ay + rp2y);
			x3 = (int) (ax + rp3x);
			y3 = (int) (ay + rp3y);
			x4 = (int) (ax + rp4x);
			y4 = (int) (ay + rp4y);
			calculate(x1, y1, x2, y2, x3, y3, x4, y4);
		} else {
			set(x, y, x + width, y + height);
		}
	}

	/*
	 * Sets the rect to the axis aligned bounds of the four given vertices
	 */
	public void calculate(final int v1x, final int v1y, final int v2x,
			final int v2y, final int v3x, final int v3y, final int v4x,
			final int v4y) {
		int minx = v1x;
		int miny = v1y;
		int maxx = v1x;
		int maxy = v1y;

		if (minx > v1x) {
			minx = v1x;
		}
		if (minx > v2x) {
			minx = v2x;
		}
		if (minx > v3x) {
			minx = v3x;
		}
		if (minx > v4x) {
			minx = v4x;
		}
		if (miny > v1y) {
			miny = v1y;
		}
		if (miny > v2y) {
			miny = v2y;
		}
		if (miny > v3y) {
			miny = v3y;
		}
		if (miny > v4y) {
			miny = v4y;
		}
		if (maxx < v1x) {
			maxx = v1x;
		}
		if (maxx < v2x) {
			maxx = v2x;
		}
		if (maxx < v3x) {
			maxx = v3x;
		}
		if (maxx < v4x) {
			maxx = v4x;
		}
		if (maxy < v1y) {
			maxy = v1y;
		}
		if (maxy < v2y) {
			maxy = v2y;
		}
		if (maxy < v3y) {
			maxy = v3y;
		}
		if (maxy < v4y) {
			maxy = v4y;
		}
		// The fields are written directly; the min and max values already order them.
		rect.left = minx;
		rect.top = miny;
		rect.right = maxx;
		rect.bottom = maxy;
	}

	public void draw() {
		// Drawn in the rect's own coordinates, with no viewport offset or scaling.
		GLCanvas.drawLine(rect.left, rect.top, rect.right, rect.top, Color.RED,
				1.0f);
		GLCanvas.drawLine(rect.right, rect.top, rect.right, rect.bottom,
				Color.RED, 1.0f);
		GLCanvas.drawLine(rect.right, rect.bottom, rect.left, rect.bottom,
				Color.RED, 1.0f);
		GLCanvas.drawLine(rect.left, rect.bottom, rect.left, rect.top,
				Color.RED, 1.0f);
	}

	public void draw(int viewportX, int viewportY, float scaleF) {

		// The viewport offset is applied before scaling. The compound *= truncates back to int.
		// Example: left 10, viewportX -5, scaleF 1.5 gives 5 * 1.5 = 7.5, stored as 7.
		transform.set(rect);

		// relative to viewport
		transform.left += viewportX;
		transform.right += viewportX;
		transform.top += viewportY;
		transform.bottom += viewportY;

		// scale
		transform.left *= scaleF;
		transform.right *= scaleF;
		transform.top *= scaleF;
		transform.bottom *= scaleF;

		GLCanvas.drawLine(transform.left, transform.top, transform.right,
				transform.top, Color.RED, 1.0f);
		GLCanvas.drawLine(transform.right, transform.top, transform.right,
				transform.bottom, Color.RED, 1.0f);
		GLCanvas.drawLine(transform.right, transform.bottom, transform.left,
				transform.bottom, Color.RED, 1.0f);
		GLCanvas.drawLine(transform.left, transform.bottom, transform.left,
				transform.top, Color.RED, 1.0f);
	}

	public int getHeight() {
		// This is bottom minus top, which is negative if the rect is not ordered.
		return rect.height();
	}

	public int getWidth() {
		return rect.width();
	}
}
