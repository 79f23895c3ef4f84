/*
 * Draws text in OpenGL by rendering character codes 0 to 126 of a typeface into one square
 * power-of-two bitmap, uploading it as a texture and wrapping each glyph's pixel rectangle in a
 * sprite. load must run before any print, measure or break call, because it sets the paint, the
 * font metrics and the sprite table. The per-glyph metrics exist only while load runs. Every print
 * flushes the sprite batch, then draws glyphs left to right, indexing sprites directly by char
 * code and advancing by each sprite's width, so only codes below 127 have a sprite.
 */
package de.melvono.games.nexusdefense.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.util.ArrayList;

public class GLFont {
	/**
	 * Number of glyph slots, covering char codes 0 through 126; it sizes both the metrics and the
	 * sprite arrays.
	 */
	private static final int MAX_CHARACTERS = 127;
	/**
	 * Atlas cell of one glyph in pixels, plus its drawn size, filled by generateGlyphs and turned
	 * into sprites by load.
	 */
	private class GLCharacterMetrics {
		public Rect coords;
		public int width;
		public int height;
	}
	public enum TextAlignment {
		RIGHT,
		CENTER,
		LEFT
	}
	private TextPaint textPaint;
	private Paint.FontMetricsInt fontMetrics;
	private int textureSize;
	private GLCharacterMetrics[] metrics;
	private GLTexture tex;
	private GLSprite[] characters; 
	/**
	 * Scratch space for measureText(StringBuilder), so measuring needs no new String; it holds at
	 * most 1024 chars.
	 */
	private char[] buffer;
	
	public GLFont() {
		textureSize = 0;
		metrics = new GLCharacterMetrics[MAX_CHARACTERS];
		characters = new GLSprite[MAX_CHARACTERS];
		buffer = new char[1024];
	}
	
	public void load(Typeface typeface, int size, boolean shadowed) {
		TextPaint paint = new TextPaint();
		paint.setColor(Color.WHITE);
		paint.setTypeface(typeface);
		paint.setTextSize(size);
		paint.setAntiAlias(true);
		if( shadowed == true )
			paint.setShadowLayer(1.0f, 1.0f, 1.0f, Color.BLACK);
		Bitmap.Config cfg = Bitmap.Config.ARGB_4444;

		this.textPaint = paint;
		// Font metrics must be stored before calcTextureSize and generateGlyphs, since both read
		// them through getFullHeight.
		this.fontMetrics = paint.getFontMetricsInt();

		textureSize = calcTextureSize(paint);
		Bitmap bmp = Bitmap.createBitmap(textureSize, textureSize, cfg);
		Canvas canvas = new Canvas( bmp );
		generateGlyphs(canvas, paint);
		this.tex = GLTexture.create(bmp);
		bmp.recycle();

		// One sprite per char code, with the glyph's pixel rectangle as its texture coordinates.
		for (int i=0; i<characters.length; i++) {
			GLCharacterMetrics m = metrics[i];
			characters[i] = new GLSprite(tex, m.width, m.height);
			characters[i].setTextureCoords(m.coords);
			characters[i].setTexture(tex);
		}
		
		// free font metrics memory
		metrics = null;
	}
	
	public void print(String text, int x, int y, int color) {
		// Sprites already queued are flushed before the glyphs are drawn.
		GLSpriteBatch.flush();

		int posx = x;
		int posy = y;
		GLSprite c;
		for( int i=0; i < text.length(); i++ ) {
			int currentChar = text.charAt(i);
			c = characters[currentChar];
			c.draw(posx, posy, c.getWidth(), c.getHeight(), 0.0f, color);
			posx += c.getWidth();
		}
	}
	
	public void print(StringBuilder text, int x, int y) {
		GLSpriteBatch.flush();

		int posx = x;
		int posy = y;
		GLSprite c;
		for( int i=0; i < text.length(); i++ ) {
			int currentChar = text.charAt(i);
			c = characters[currentChar];
			c.draw(posx, posy, c.getWidth(), c.getHeight());
			posx += c.getWidth();
		}
	}
	
	public void print(StringBuilder text, int x, int y, int color) {
		GLSpriteBatch.flush();

		int posx = x;
		int posy = y;
		GLSprite c;
		for( int i=0; i < text.length(); i++ ) {
			int currentChar = text.charAt(i);
			c = characters[currentChar];
			c.draw(posx, posy, c.getWidth(), c.getHeight(), 0.0f, color);
			posx += c.getWidth();
		}
	}
	
	/**
	 * Lines are stacked by getHeightAboveBaseline and drawn in white. RIGHT ends each line at x,
	 * and CENTER centres it on x, so an 80-pixel line centred at 200 starts at 160.
	 */
	public void print(String[] text, int x, int y, TextAlignment alignment) {	
		GLSpriteBatch.flush();
		
		for (int i=0; i<text.length; i++, y+=getHeightAboveBaseline()) {
			int posx = x;
			String s = text[i];
			
			switch(alignment) {
			case RIGHT:
				posx -= measureText(s);
				break;
			case CENTER:
				posx -= measureText(s) / 2;
				break;
			default:
				break;
			}
			print(text[i], posx, y, Color.WHITE);
		}
	}
	
	/**
	 * Sums sprite widths and cuts a segment only at a whitespace char once the next width would
	 * exceed maxWidth, or at the last char; one leading space per segment is dropped. With widths
	 * of 10 and maxWidth 25, "ab cd" gives "ab" at the space and "cd" at the end. A word wider
	 * than maxWidth is never split, and an empty string gives an empty array.
	 */
	public String[] breakText(String text, int maxWidth) {
		ArrayList<String> breaks = new ArrayList<String>();
		GLSprite c;
		int w = 0, lastIndex = 0;
		for( int i=0; i < text.length(); i++ ) {
			int currentChar = text.charAt(i);
			c = characters[currentChar];
			int width = c.getWidth();
			if( (w+width > maxWidth || i == text.length()-1) && (Character.isWhitespace(text.charAt(i)) || i == text.length()-1) ) {
				if( i==text.length()-1 ) { // caused by the last character
					i++; // needed as substring rule excludes the end
				}
				if( text.charAt(lastIndex) == ' ' ) {
					lastIndex++;
				}
				w=0;
				breaks.add( text.substring(lastIndex, i) );
				lastIndex = i;
 			}
			w += width;
		}
		
		String[] result = new String[breaks.size()];
		result = breaks.toArray(result);
		return result;
	}
	
	/**
	 * Fills the atlas row by row, each cell the glyph's advance width by the full font height,
	 * with 2 pixels of padding between cells.
	 */
	private void generateGlyphs(Canvas canvas, TextPaint paint) {
		int x = 0;
		int y = 0;
		
		// Clears the bitmap to fully transparent, so only glyph pixels carry alpha.
		canvas.drawARGB(0, 0, 0, 0);
		for (int i=0; i<MAX_CHARACTERS; i++) {
			char c = (char)i;
			String s = ""+c;
			
			// ascent is negative, so the baseline sits below y by the ascent and the glyph stays
			// inside its cell.
			canvas.drawText(s, x, y - fontMetrics.ascent, paint);
			
			int posx = x;
			int posy = y;
			int width = (int)paint.measureText(s);
			// Every cell gets the same height, whatever the glyph, so sprites in a line line up.
			int height = getFullHeight();
			
			// add metric information to buffer
			metrics[i] = new GLCharacterMetrics();
			// use pixels instead of gl coordinates
			metrics[i].coords = new Rect(posx, posy, posx+width, posy+height);
			metrics[i].width = width;
			metrics[i].height = height;
			// Each glyph advances by width plus 2 pixels of padding. A new row starts once the
			// next glyph would pass the texture edge.
			if( x + width + 2 + (int)paint.measureText(""+(char)(i+1)) <= textureSize ) {
				// place on current line
				x += width + 2;
			} else {
				x = 0; // reset position on line
				y += height + 2; // move to next line
			}
		}
	}
	
	/**
	 * top is negative above the baseline, so the sum is bottom minus top: a top of -12 and a
	 * bottom of 3 give 15.
	 */
	public int getFullHeight() {
		return fontMetrics.bottom + fontMetrics.top * -1;
	}
	
	public int getHeightAboveBaseline() {
		return fontMetrics.top * -1;
	}
	
	public int measureText(String text) {
		return (int)textPaint.measureText(text);
	}
	
	/**
	 * Copies into the shared buffer, which limits the builder to 1024 chars.
	 */
	public int measureText(StringBuilder text) {
		for (int i=0; i<text.length(); i++)
			buffer[i] = text.charAt(i);
		return (int)textPaint.measureText(buffer,0,text.length());
	}
	
	/**
	 * Adds up the padded area of all 127 glyph cells and tracks the widest glyph. That width
	 * bounds the space a row can leave unused at its end.
	 */
	private int calcTextureSize(TextPaint paint) {
		int neededSize = 0;
		int maxWidth = 0;
		int size = 2;
		for (int i=0; i<MAX_CHARACTERS; i++) {
			char c = (char)i;
			String s = ""+c;
			neededSize += ( paint.measureText(s) + 2.0f) * ( getFullHeight() + 2);
			maxWidth = Math.max(maxWidth, (int)paint.measureText(s));
		}
		
		// The side grows through powers of two until its square, less one glyph column and one
		// row, holds the summed area: a row can end up to one glyph short of the edge, and the
		// last row is only partly filled. With 10-pixel-wide glyphs and a height of 14, 5000
		// pixels gives 128, because 64 leaves only 52 times 48.
		while (neededSize > (size - maxWidth - 2) * (size - getFullHeight() - 2)) {
			size++;
			size = nextPowerOfTwo(size);
		}
		
		return size;
	}
	
	/**
	 * Smallest power of two not below x, e.g. 65 gives 128; x of 1 or less gives 1.
	 */
	private int nextPowerOfTwo(int x) {
		int result = 1;
		while (result < x)
			result <<= 1;
		return result;
	}
	
	public GLTexture getTexture() {
		return tex;
	}
}
