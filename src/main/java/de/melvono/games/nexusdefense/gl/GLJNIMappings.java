/*
 * Declares the native functions behind the package's Java wrappers: sprite batch begin, draw and
 * end, primitive lines and rectangles, grid objects addressed by a long handle, and texture
 * binding. They are protected static, so code outside this package reaches them only through
 * subclasses. Every grid function takes the handle CreateGLGrid returns, and ReleaseGLGrid ends
 * that handle's life.
 */
package de.melvono.games.nexusdefense.gl;

public class GLJNIMappings {

	/**
	 * A sprite batch runs from Begin, through Draw calls, to End.
	 */
	protected static native void GLSpriteBatchBegin();
	protected static native void GLSpriteBatchDraw( int textureID, float x1, float y1, float x2, float y2, float rotation, float offx, float offy, float scaleX, float scaleY, int colorMod, int blendSrcRGB, int blendDstRGB );
	protected static native void GLSpriteBatchEnd();
	
	protected static native void GLPrimitiveDrawLine( float x1, float y1, float x2, float y2, float width, int color );
	protected static native void GLPrimitiveDrawLines( float pointPool[], int count, float width, int color );
	protected static native void GLPrimitiveDrawRectangle( int x, int y, int width, int height, float rotation, int color ) ;
	protected static native void GLPrimitiveDrawTexturedRectangle( int texID, int x, int y, int width, int height, float rotation, int color, float uvX1, float uvY1, float uvX2, float uvY2 );
	protected static native void GLPrimitiveDrawTexturedLine( int texID, int x1, int y1, int x2, int y2, float width, int color );

	/**
	 * The returned handle is what GLGrid stores and passes to every other grid function.
	 */
	protected static native long CreateGLGrid( int width, int height, boolean useVBO );
	protected static native void ReleaseGLGrid( long lp );
	protected static native void GLGridDraw( long lp );
	protected static native void GLGridGenerateGrid( long lp, float width, float height );
	protected static native void GLGridBeginDrawing( long lp, int textureID );
	protected static native void GLGridEndDrawing( long lp );
	protected static native void GLGridDrawStrip( long lp, int strip, int start, int end );
	protected static native void GLGridDrawRegion( long lp, int topStrip, int bottomStrip, int start, int end );
	
	protected static native void GLGridSetColor( long lp, int index, int a, int r, int g, int b );
	protected static native void GLGridSetTextureCoords( long lp, int index, float x1, float y1, float x2, float y2 );

	protected static native void GLUtilsBindTexture2D( int textureID );
}
