/*
 * Holds the placement, size, rotation, color, origin and visibility of one drawable and draws it
 * with them. A bounding box is recalculated when position, size, rotation or the drawable changes,
 * but not when the origin changes. The origin starts at Integer.MIN_VALUE as an unset mark, so the
 * first drawable sets it to its centre; reset sets it to 0 instead, so after a reset a new
 * drawable keeps an origin of 0,0.
 */
package de.melvono.games.nexusdefense.gl;

import android.graphics.Color;

public class GLRenderObject {
	private int x;
	private int y;
	private int width;
	private int height;
	private float rotation;
	private int color;
	private int originX, originY;
	private boolean isVisible;
	private GLDrawable drawable;
	private GLBoundingBox boundingBox;
	private boolean isDrawingBoundingBox;

	public GLRenderObject() {
		x = y = width = height = 0;
		color = Color.WHITE;
		isVisible = true;
		drawable = null;
		boundingBox = new GLBoundingBox();
		isDrawingBoundingBox = false;
		// Unset mark that setDrawable replaces with half the width and height.
		originX = Integer.MIN_VALUE;
		originY = Integer.MIN_VALUE;
	}

	/**
	 * A null drawable resets everything. Otherwise the size is copied from the drawable only if
	 * width or height is still 0, so a setWidth(50) alone is replaced too.
	 */
	public void setDrawable( GLDrawable drawable ) {
		if( drawable == null ) {
			reset();
		}
		else {
			this.drawable = drawable;
			if( width == 0 || height == 0 ) {
				width = drawable.getWidth();
				height = drawable.getHeight();
			}
			if( originX == Integer.MIN_VALUE || originY == Integer.MIN_VALUE ) {
				originX = width / 2;
				originY = height / 2;
			}
			boundingBox.calculate( this );
		}
	}

	public void reset() {
		this.drawable = null;
		x = y = width = height = 0;
		color = Color.WHITE;
		isVisible = true;
		isDrawingBoundingBox = false;
		originX = originY = 0;
		rotation = 0;
		boundingBox.set( 0, 0, 0, 0 );
	}

	public GLDrawable getRenderable() {
		return drawable;
	}

	/**
	 * Needs a drawable set first, since it reads the drawable's size.
	 */
	public void setToDefaultDimensions() {
		width = drawable.getWidth();
		height = drawable.getHeight();
		boundingBox.calculate( this );
	}

	public void draw() {
		if( isVisible == true && drawable != null ) {
			drawable.draw( x, y, width, height, rotation, color, originX, originY );

			if( isDrawingBoundingBox == true ) {
				boundingBox.draw();
			}
		}
	}

	/**
	 * Offsets by the room position, then scales: x of 10, roomX of -4 and r of 2 give 12. The int
	 * casts cut off fractions, rounding toward zero.
	 */
	public void draw( int roomX, int roomY, float r ) {
		if( isVisible == true && drawable != null ) {
			int nx = (int) ( ( x + roomX ) * r );
			int ny = (int) ( ( y + roomY ) * r );
			int nw = (int) ( width * r );
			int nh = (int) ( height * r );
			drawable.draw( nx, ny, nw, nh, rotation, color, originX, originY );

			if( isDrawingBoundingBox == true ) {
				boundingBox.draw( roomX, roomY, r );
			}
		}
	}

	public int getOriginY() {
		return originY;
	}

	public int getOriginX() {
		return originX;
	}

	/**
	 * Does not recalculate the bounding box.
	 */
	public void setOrigin( int originX, int originY ) {
		this.originX = originX;
		this.originY = originY;
	}

	public void setColor( int color ) {
		this.color = color;
	}
	
	public int getColor() {
		return color;
	}

	public void setRotation( float rotation ) {
		this.rotation = rotation;
		boundingBox.calculate( this );
	}

	public float getRotation() {
		return this.rotation;
	}

	public void setHeight( int height ) {
		this.height = height;
		boundingBox.calculate( this );
	}

	public int getHeight() {
		return height;
	}

	public void setWidth( int width ) {
		this.width = width;
		boundingBox.calculate( this );
	}

	public int getWidth() {
		return width;
	}

	public void setPosition( int x, int y ) {
		this.x = x;
		this.y = y;
		boundingBox.calculate( this );
	}

	public int getY() {
		return y;
	}

	public int getX() {
		return x;
	}

	public GLBoundingBox getBoundingBox() {
		return boundingBox;
	}

	public void setDrawingBoundingBox( boolean isDrawingBoundingBox ) {
		this.isDrawingBoundingBox = isDrawingBoundingBox;
	}

	public boolean isDrawingBoundingBox() {
		return isDrawingBoundingBox;
	}

	public void setVisible( boolean isVisible ) {
		this.isVisible = isVisible;
	}

	public boolean isVisible() {
		return isVisible;
	}

}
