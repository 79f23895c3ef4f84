/*
 * Draws a rectangle outline and a filled bar inside it on an Android Canvas. One static Paint,
 * coordinate array and RectF are shared by every call, so each call overwrites the values the
 * previous call left there.
 */
package de.melvono.games.nexusdefense.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class CanvasUtils {

	private static final int maxfillrate = 100;
	private static final int offset = 1;
	public static Paint borderRectPaint = new Paint();
	
	private static float[] borderRectFloats = new float[16];
	private static RectF borderRect = new RectF();
	
	public static void drawBorderRect(Canvas canvas, float x, float y, float w, float h,
							   int color, int bordercolor) {
		
		drawBorderRect(canvas, x, y, w, h, color, bordercolor, maxfillrate);
	}

	public static void drawBorderRect(Canvas canvas, float x, float y, float w, float h,
							   int color, int bordercolor, int fillrate) {
		
		
		// drawLines takes four floats per segment, so the edges are listed as top, right, bottom
		// and left, each starting at the previous segment's end point.
		borderRectFloats[0] = x;
		borderRectFloats[1] = y;
		
		borderRectFloats[2] = x+w;
		borderRectFloats[3] = y;
		
		borderRectFloats[4] = borderRectFloats[2];
		borderRectFloats[5] = borderRectFloats[3];
		
		borderRectFloats[6] = x+w;
		borderRectFloats[7] = y+h;
		
		borderRectFloats[8] = borderRectFloats[6];
		borderRectFloats[9] = borderRectFloats[7];
		
		borderRectFloats[10] = x;
		borderRectFloats[11] = y+h;
		
		borderRectFloats[12] = borderRectFloats[10];
		borderRectFloats[13] = borderRectFloats[11];
		
		borderRectFloats[14] = x;
		borderRectFloats[15] = y;
		
		borderRectPaint.setColor(bordercolor);
		canvas.drawLines(borderRectFloats, borderRectPaint);
		
		// Clamps fillrate to 0..100, e.g. 150 becomes 100 and -5 becomes 0.
		if(fillrate > maxfillrate){
			fillrate = maxfillrate;
		}else if(fillrate < 0){
			fillrate = 0;
		}
		
		// Correct fillrate for border line
		borderRect.left = x + offset;
		borderRect.top = y + offset;
		// The fill width scales linearly with fillrate: w=200 and fillrate=25 give right = x + 50.
		borderRect.right = (w / maxfillrate * fillrate) + x;
		borderRect.bottom = y + h;
		
		borderRectPaint.setColor(color);
		canvas.drawRect(borderRect, borderRectPaint);
	}
}
