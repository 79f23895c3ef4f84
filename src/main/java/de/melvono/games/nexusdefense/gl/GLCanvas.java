package de.melvono.games.nexusdefense.gl;

import android.graphics.Color;

import javax.microedition.khronos.opengles.GL10;

/**
 * A Canvas draws objects on the GL world.
 * 
 * The Canvas can automatically construct vertexbuffer and loading textures. The
 * user need only supply data structures
 */
public class GLCanvas {

    /**
     * Scratch array for the border outline: five x,y points, with the last repeating the first to
     * close the shape. It is shared by every call, so drawRectWithBorder must not run on two
     * threads at once.
     */
    private static float[] buffer10 = new float[10];

    // circle texture used by drawBitmapCircle()
    protected static GLTexture textureCircle;

    /**
     * Draws a part of a Texture on the screen at position pX and pY
     * 
     * @param texture
     * @param pX
     * @param pY
     * @param pWidth
     * @param pHeight
     * @param pRotationRad
     * @param pColor
     * @param texCoordsOut
     *            the texture coordinates to use
     */
    public static final void drawTexture(final GLTexture texture,
            final int pX, final int pY, final int pWidth, final int pHeight,
            final float pRotationRad, final int pColor, float[] texCoordsOut) {

        // texCoordsOut is only read. Its first four values replace the 0, 0, 1, 1 that the other
        // overloads pass for the full texture, so it needs at least four entries.
        GLJNIMappings.GLPrimitiveDrawTexturedRectangle(
                texture.getHWTextureId(), pX, pY, pWidth, pHeight,
                pRotationRad, pColor, texCoordsOut[0], texCoordsOut[1],
                texCoordsOut[2], texCoordsOut[3]);
    }

    /**
     * Draws a Texture on the screen at position pX and pY
     * 
     * @param pWidth
     *            width of the object at screen
     * @param pHeight
     *            height of the object at screen
     * @param pRotationRad
     *            rotation
     * @param pColor
     *            the color mask of the texture
     */
    public static final void drawTexture(final GLTexture texture,
            final int pX, final int pY, final int pWidth, final int pHeight,
            final float pRotationRad, final int pColor) {

        GLJNIMappings.GLPrimitiveDrawTexturedRectangle(
                texture.getHWTextureId(), pX, pY, pWidth, pHeight,
                pRotationRad, pColor, 0.0f, 0.0f, 1.0f, 1.0f);

    }

    /**
     * Draws a Texture on the screen at position pX and pY
     * 
     * @param pWidth
     *            width of the object at screen
     * @param pHeight
     *            height of the object at screen
     * @param pRotationRad
     *            rotation
     */
    public static final void drawTexture(final GLTexture texture,
            final int pX, final int pY, final int pWidth, final int pHeight,
            final float pRotationRad) {

        // Overloads without a color use an opaque white mask.
        GLJNIMappings.GLPrimitiveDrawTexturedRectangle(
                texture.getHWTextureId(), pX, pY, pWidth, pHeight,
                pRotationRad, Color.WHITE, 0.0f, 0.0f, 1.0f, 1.0f);

    }

    /**
     * Draws a Texture on the screen at position pX and pY
     * 
     * @param pWidth
     *            width of the object at screen
     * @param pHeight
     *            height of the object at screen
     */
    public static final void drawTexture(final GLTexture texture,
            final int pX, final int pY, final int pWidth, final int pHeight) {

        GLJNIMappings.GLPrimitiveDrawTexturedRectangle(
                texture.getHWTextureId(), pX, pY, pWidth, pHeight, 0.0f, Color.WHITE,
                0.0f, 0.0f, 1.0f, 1.0f);

    }

    /**
     * Draw a color filled rectangle at position <pX, pY> with dimensions
     * <pWidth, pHeight> with color <pColor>
     * 
     * @param pX
     *            x-position of the rectangle
     * @param pY
     *            y-position of the rectangle
     * @param pWidth
     *            width of the rectangle
     * @param pHeight
     *            height of the rectangle
     * @param pColor
     *            the fill color of the rectangle
     */
    public static final void drawRect(final int pX, final int pY,
            final int pWidth, final int pHeight, final int pColor) {

        // draw directly unless a sprite batch is running
        if (!GLSpriteBatch.isBatching()) {

            // The batched path in the else branch submits the rect as texture id 0 with full
            // texture coordinates and its center as origin. pWidth / 2 is integer division, so a
            // width of 7 gives 3.
            GLJNIMappings.GLPrimitiveDrawRectangle(pX, pY, pWidth,
                    pHeight, 0, pColor);

        } else {
            // add to the running sprite batch
            GLJNIMappings.GLSpriteBatchDraw(0, pX, pY, pWidth, pHeight,
                    0, 0.0f, 0.0f, 1.0f, 1.0f, pColor, pWidth / 2,
                    pHeight / 2);
        }

    }

    /**
     * Draw two rectangles, one filled partially and an outline rectangle.
     * 
     * @param pX
     *            x-position of the rectangle
     * @param pY
     *            y-position of the rectangle
     * @param pWidth
     *            width of the rectangle
     * @param pHeight
     *            height of the rectangle
     * @param pColorFillRect
     *            the color of the partially filled rectangle
     * @param pFilledAreaFactor
     *            how much of the rectangle shall be drawn? 0: none,
     *            1:complete
     * @param pColorLinesRect
     *            the color of the outline of the rectangle
     * @param pLineWidth
     *            width of the lines
     */
    public static final void drawRectWithBorder(final int pX,
            final int pY, final int pWidth, final int pHeight,
            final int pColorFillRect, final float pFilledAreaFactor,
            final int pColorLinesRect, final int pLineWidth) {

        // The cast truncates: width 100 with factor 0.333 fills 33 pixels. The factor is not
        // clamped. Above 1 the fill reaches past the border; when the product is below 1 the fill
        // is skipped.
        int filledWidth = (int) (pWidth * pFilledAreaFactor);

        // first fill rectangle
        if (filledWidth > 0) {
            // The fill is drawn before the outline so the border lies over it.
            drawRect(pX, pY, filledWidth, pHeight, pColorFillRect);
        }

        int cur = 0;
        int pRight = pX + pWidth;
        int pBottom = pY + pHeight;
        buffer10[cur++] = pX;
        buffer10[cur++] = pY;
        buffer10[cur++] = pRight;
        buffer10[cur++] = pY;
        buffer10[cur++] = pRight;
        buffer10[cur++] = pBottom;
        buffer10[cur++] = pX;
        buffer10[cur++] = pBottom;
        buffer10[cur++] = pX;
        buffer10[cur++] = pY;

        // The count is the number of floats (10), not points. drawLines does the same by passing
        // the array length.
        GLJNIMappings.GLPrimitiveDrawLines(buffer10, 10, pLineWidth,
                pColorLinesRect);
    }

    /**
     * Clear the back-buffer colors. call this every frame
     */
    public static final void clearScreen() {
        // Only the color buffer is cleared; depth and stencil are left as they are.
        GLSystem.getGL().glClear(GL10.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Draw a thin line from (x0, y0) to (x1, y1).
     * 
     * @param pColor
     *            the color of the line
     * @param pThickness
     *            make the line thicker
     */
    public static final void drawLine(final float x0, final float y0,
            final float x1, final float y1, final int pColor,
            final float pThickness) {
        GLJNIMappings.GLPrimitiveDrawLine(x0, y0, x1, y1, pThickness,
                pColor);
    }

    /**
     * Draw multiple thin lines.
     * 
     * @param pStartEndPoints
     *            the points of the lines to draw
     * @param pColor
     *            the color of the line
     * @param pLineWidth
     *            the width of the lines
     */
    public static final void drawLines(final float[] pStartEndPoints,
            final int pColor, final float pLineWidth) {
        // Every float in the array is used as part of an x,y pair, so its length should be even.
        GLJNIMappings.GLPrimitiveDrawLines(pStartEndPoints,
                pStartEndPoints.length, pLineWidth, pColor);
    }

    /**
     * draw a circle at pixel(x,y) with radius and a color
     * 
     * @param x
     *            position on screen
     * @param y
     *            position on screen
     * @param radius
     *            size of the circle
     * @param pColor
     *            of the circle
     */
    public static final void drawBitmapCircle(int x, int y, int radius,
            int pColor) {
        // textureCircle must already be assigned, since drawTexture dereferences it. A radius of
        // 10 at (50, 50) draws a 20x20 texture at (40, 40).
        int pWidth = radius * 2;
        int pHeight = radius * 2;
        int pX = x - radius;
        int pY = y - radius;
        drawTexture(textureCircle, pX, pY, pWidth, pHeight, 0, pColor);
    }

    /**
     * draw a textured line using the supplied texture
     * 
     * @param x0
     *            first endpoint
     * @param y0
     *            first endpoint
     * @param x1
     *            second endpoint
     * @param y1
     *            second endpoint
     * @param lineWidth
     *            width of the line
     * @param mask
     *            color mask
     */
    public static void drawTexturedLine(GLTexture texture, int x0, int y0,
            int x1, int y1, float lineWidth, int mask) {
        // Endpoints are ints here, unlike drawLine, which takes floats.
        GLJNIMappings.GLPrimitiveDrawTexturedLine(
                texture.getHWTextureId(), x0, y0, x1, y1, lineWidth, mask);
    }
}
