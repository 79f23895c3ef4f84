/*
 * Helpers that prepare Android bitmaps for texture use: they test and round sizes to powers of
 * two, stretch or halve bitmaps to such sizes, and copy a bitmap into another pixel config. Each
 * scaling helper recycles its input whenever createScaledBitmap returns a new bitmap, so callers
 * must drop the old reference and keep only the returned one.
 */
package de.melvono.games.nexusdefense.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class GLUtils2 
{
	/**
	 * Doubles from 1 until the value reaches x, e.g. 100 gives 128 and 64 stays 64; an x of 1 or
	 * less gives 1.
	 */
	public static int nextPowerOfTwo(int x) 
	{
		int result = 1;
		
		while (result < x)
		{
			result <<= 1;
		}
		return result;
	}
	
	public static boolean isPowerOfTwo(int n)
	{
		// -n & n keeps only the lowest set bit, which equals n only when exactly one bit is set:
		// 12 gives 4, so the result is false.
		return (n == 0) ? false : ((-n & n) == n);
	}
	
	public static class NonPowerOfTwoException extends RuntimeException
	{
		private static final long serialVersionUID = -4443556537186987445L;
	}
	
	public static Bitmap extendToPowerOfTwo(Bitmap src)
	{
		int w = src.getWidth();
		int h = src.getHeight();
		
		if(!isPowerOfTwo(w))
			w = nextPowerOfTwo(w);
		
		if(!isPowerOfTwo(h))
			h = nextPowerOfTwo(h);
		
		// The source is recycled after scaling, unless scaling handed back the source itself, so
		// callers must use only the returned bitmap.
		Bitmap b = Bitmap.createScaledBitmap(src, w, h, true);
		if (b != src)
			src.recycle();
		return b;
	}
	
	public static Bitmap subsample(Bitmap source, int sampling)
	{
		int w = source.getWidth();
		int h = source.getHeight();
		
		if(isPowerOfTwo(w) && isPowerOfTwo(h))
		{
			Bitmap b;
			
			if(sampling == 0 || (source.getWidth() <= 2 && source.getHeight() <= 2))
				b = source;
			else
			{
			
				// Each loop step past the first halves both sides, so 256x256 with sampling 3
				// becomes 64x64.
				int rw = w;
				int rh = h;
			
				// halve until the sampling steps are used up or a side reaches 2 pixels or less
				while(sampling > 1)
				{
					rw /= 2;
					rh /= 2;
					if(rw <= 2 || rh <= 2)
						break;
					sampling--;
				}
			
				b = Bitmap.createScaledBitmap(source, rw, rh, true);
				if (b != source)
					source.recycle();
		   	}
			
			return b;
	    }
		else
		{
			throw new NonPowerOfTwoException();
		}
	}
	
	public static Bitmap resize(Bitmap src, int dstWidth, int dstHeight)
	{
		Bitmap b = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, true);
	    if (b != src)
	    	src.recycle();
	    return b;
	}
	
	public static Bitmap resize(Bitmap src, float factor)
	{
		Bitmap b = Bitmap.createScaledBitmap(src, (int)(src.getWidth() / factor), (int)(src.getHeight() / factor), true);
	    if (b != src)
	    	src.recycle();
	    return b;
	}
	
	public static Bitmap bmcopy(Bitmap b, Bitmap.Config c) 
	{
	    Bitmap result = Bitmap.createBitmap(b.getWidth(),b.getHeight(),c);
	    Canvas canvas = new Canvas(result);
	    Paint p = new Paint();
	    p.setDither(true);
	    p.setFilterBitmap(true);
	    canvas.drawBitmap(b,0,0,p);
	    return result;
	}
}
