/*
 * Segment-versus-rectangle and segment-versus-segment tests in double precision.
 * rectIntersectsLine first checks whether either endpoint lies inside the rectangle, then tests
 * the segment against both rectangle diagonals with linesIntersect.
 */
package de.melvono.games.nexusdefense.util;

import android.graphics.Rect;

public class Intersection {
	public static boolean rectIntersectsLine(Rect r, double x0, double y0,
			double x1, double y1) {
		
		double rx0 = r.left;
		double ry0 = r.top;
		double rx1 = r.right;
		double ry1 = r.bottom;

		boolean retval = false;

		// The bounds are inclusive, so an endpoint lying on the rectangle's edge counts as inside.
		if (((rx0 <= x0) && (x0 <= rx1) && (ry0 <= y0) && (y0 <= ry1))
				|| ((rx0 <= x1) && (x1 <= rx1) && (ry0 <= y1) && (y1 <= ry1))) {
			retval = true;
		}

		else if (linesIntersect(rx0, ry0, rx1, ry1, x0, y0, x1, y1)
				|| linesIntersect(rx1, ry0, rx0, ry1, x0, y0, x1, y1)) {
			retval = true;
		}

		

		return retval;
	}

	public static boolean linesIntersect(double px0, double py0, double px1,
			double py1, double qx0, double qy0, double qx1, double qy1) {
		/* px* and py* contain the coordinates for line P */
		/* qx* and qy* contain the coordinates for line Q */
		/* Returns true if lines intersect. */

		boolean retval = false;

		double u0 = px1 - px0;
		double u1 = py1 - py0;
		double v0 = qx0 - px0;
		double v1 = qy0 - py0;
		double w0 = qx1 - px0;
		double w1 = qy1 - py0;
		// p and q are cross products of P's direction with the vectors from P's start to each
		// endpoint of Q; their signs give the side of P each endpoint lies on.
		double p = (u0 * v1) - (u1 * v0);
		double q = (u0 * w1) - (u1 * w0);

		// When both are zero, Q is collinear with P and overlap is tested along x, or along y if P
		// is vertical. Example: P (0,0)-(2,0) and Q (1,0)-(3,0) give u0=2, v0=1, w0=3, so v0<=u0
		// returns true.
		if ((p == 0) && (q == 0)) {
			if (u0 != 0) {
				if ((v0 * w0) <= 0) {
					retval = true;
				} else if ((v0 * u0) >= 0) {
					if (u0 > 0) {
						if ((v0 <= u0) || (w0 <= u0))
							retval = true;
					} else {
						if ((v0 >= u0) || (w0 >= u0))
							retval = true;
					}
				}
			} else if (u1 != 0) {
				if ((v1 * w1) <= 0) {
					retval = true;
				} else if ((v1 * u1) >= 0) {
					if (u1 > 0) {
						if ((v1 <= u1) || (w1 <= u1))
							retval = true;
					} else {
						if ((v1 >= u1) || (w1 >= u1))
							retval = true;
					}
				}
			}
		} else {
			// cross product of the vectors to both end points of line Q
			double r = (v0 * w1) - (w0 * v1);
			// p+r-q and r are the side values of P's endpoints relative to Q, so both segments
			// must straddle or touch each other.
			if (((p * q) <= 0) && ((p + r - q) * r <= 0))
				retval = true;
		}

		return (retval);
	}
}
