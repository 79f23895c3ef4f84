/*
 * Draws a shared background bitmap through a window that has the screen's aspect ratio, and pans
 * that window one pixel per frame back and forth across the image. The bitmap is a static shared
 * by all instances. It is loaded on demand when the background preference is on and released
 * through unloadBitmaps, and drawing retries the load while it is missing.
 */
package de.melvono.games.nexusdefense.mainmenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import de.melvono.games.nexusdefense.Game;
import de.melvono.games.nexusdefense.R;

public class BackgroundView extends View {

	public static Bitmap background;
	private Rect srcRect = new Rect();
	private Rect destRect = new Rect();
	private int direction;
	private Context context;
	private Paint paint;

	public BackgroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		initialize(context);
	}
	
	public BackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	public BackgroundView(Context context) {
		super(context);
		initialize(context);
	}
	

	public static void loadBitmaps(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				Game.SHARED_PREFERENCES_TAG, Context.MODE_PRIVATE);

		// A missing preference counts as enabled, and a bitmap that is already loaded is kept.
		if (prefs.getBoolean("enableBackground", true)) {
			if (background == null)
				background = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.background);
		}
	}

	public static void unloadBitmaps() {
		if (background != null) {
			background.recycle();
			background = null;
		}
	}

	private void initialize(Context context) {
		loadBitmaps(context);

		this.context = context;

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Reads only the image dimensions without allocating pixels, so the window can be sized
		// even when the shared bitmap is not loaded.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(),
				R.drawable.background, opts);

		// Scales the screen width into bitmap pixels: a 960-pixel-tall image on a 480x800 screen
		// gives a factor of 1.2 and a window 576 pixels wide.
		float factor = (float) opts.outHeight / height;

		srcRect.left = 0;
		srcRect.top = 0;
		srcRect.right = (int) (width * factor);
		srcRect.bottom = opts.outHeight;

		direction = 1;

		destRect.set(0, 0, width, height);
		
		paint = new Paint();
		paint.setFilterBitmap(true);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (background != null) {
			canvas.drawBitmap(background, srcRect, destRect, paint);
			
			srcRect.offset(direction, 0);

			// The direction flips once the window reaches either edge, so it bounces, and
			// invalidate requests the next frame, which keeps the animation running.
			if (srcRect.right >= background.getWidth())
				direction = -1;
			else if (srcRect.left <= 0)
				direction = 1;

			invalidate();
		} else {
			loadBitmaps(context);
		}
	}
}
