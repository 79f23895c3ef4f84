package de.melvono.games.nexusdefense.gl;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.Log;

import de.melvono.games.nexusdefense.util.DebugLog;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * GLTexture is a texture loader class.
 * GLTexture provides convenience methods like static constants and
 * static final objects to make developing with GLTexture easier.
 * <br>
 * <b>Note</b>: Textures need to have 2^n-aligned width and height.
 * 
 */
public class GLTexture {
	/**
	 * Standard mag filter method is LINEAR.
	 * The MAG filter usually does not need to be changed.
	 */
	public static final int MAG_FILTER_METHOD = GL10.GL_LINEAR;
	/**
	 * Standard min filter method is LINEAR.
	 * The MIN filter usually does not need to be changed.
	 */
	public static final int MIN_FILTER_METHOD = GL10.GL_LINEAR;
	
	/* Constants and objects used internally in the library for
	 * Bitmap to Texture conversion*/
	public static final Bitmap.Config BITMAP_CONFIG_RGB565 = Bitmap.Config.RGB_565;
	public static final Bitmap.Config BITMAP_CONFIG_ARGB4444 = Bitmap.Config.ARGB_4444;
	public static final Bitmap.Config BITMAP_CONFIG_ARGB8888 = Bitmap.Config.ARGB_8888;
	public static final BitmapFactory.Options BITMAP_OPTIONS_RGB565 = new BitmapFactory.Options();
	public static final BitmapFactory.Options BITMAP_OPTIONS_ARGB4444 = new BitmapFactory.Options();
	public static final BitmapFactory.Options BITMAP_OPTIONS_ARGB8888 = new BitmapFactory.Options();

	/**
	 * One 16 KB scratch buffer serves as temp storage for all three option sets, so decodes using
	 * them must not overlap.
	 */
	public static byte[] BUFFER_16384 = new byte[16384];
	public static GLTexture NULL_TEXTURE;

	static {
		// inScaled=false keeps resource images at their stored pixel size regardless of screen
		// density, which the power-of-two check relies on.
		BITMAP_OPTIONS_RGB565.inPreferredConfig = BITMAP_CONFIG_RGB565;
		BITMAP_OPTIONS_RGB565.inTempStorage = BUFFER_16384;
		BITMAP_OPTIONS_RGB565.inScaled = false;
		BITMAP_OPTIONS_RGB565.inDither = true;
		BITMAP_OPTIONS_ARGB4444.inPreferredConfig = BITMAP_CONFIG_ARGB4444;
		BITMAP_OPTIONS_ARGB4444.inTempStorage = BUFFER_16384;
		BITMAP_OPTIONS_ARGB4444.inScaled = false;
		BITMAP_OPTIONS_ARGB4444.inDither = true;
		BITMAP_OPTIONS_ARGB8888.inPreferredConfig = BITMAP_CONFIG_ARGB8888;
		BITMAP_OPTIONS_ARGB8888.inTempStorage = BUFFER_16384;
		BITMAP_OPTIONS_ARGB8888.inScaled = false;
		BITMAP_OPTIONS_ARGB8888.inDither = true;
		
		// init null texture
		NULL_TEXTURE = new GLTexture();
		// Handle 0 and sizes of 1 keep divisions by the base size away from zero.
		NULL_TEXTURE.HWTextureId = 0;
		NULL_TEXTURE.width = 1;
		NULL_TEXTURE.height = 1;
		NULL_TEXTURE.baseWidth = 1;
		NULL_TEXTURE.baseHeight = 1;
	}
	
	protected int HWTextureId;
	protected int width;
	protected int height;
	protected int baseWidth;
	protected int baseHeight;
	protected int cropWidth;
	protected int cropHeight;

	private boolean isDeleted = false;
	
	/**
	 * Instances come only from the create methods and the NULL_TEXTURE initializer.
	 */
	private GLTexture() {
	}

	/**
	 * Creates a GLTexture from a given Bitmap and the specified decoding options
	 * and filter method. All settings are specified manually.
	 * 
	 * @param b The bitmap used to be converted to a texture
	 * @param options The decoding options specifying colour depth etc.
	 * @param filterMethod The filter method used for the texture, e.g GLTexture.MAG/MIN_FILTER_METHOD
	 * @return The GLTexture handle used for GLTextureManager
	 */
	public static GLTexture create(Bitmap b, BitmapFactory.Options options, int filterMethod) {
		GLTexture tex = new GLTexture();
		// No decoding of bitmaps; the bitmap is only copied into the requested config
		Bitmap out = GLUtils2.bmcopy(b, options.inPreferredConfig);
		// check potwidth/height
		if (!GLUtils2.isPowerOfTwo(out.getWidth()) || !GLUtils2.isPowerOfTwo(out.getHeight())) {
			throw new GLUtils2.NonPowerOfTwoException();
		}
		// set base width/height to the size of the copied bitmap
		tex.baseWidth = out.getWidth();
		tex.baseHeight = out.getHeight();
		generateTexture(tex, filterMethod);
		texImage2D(out);
		setTextureProperties(tex, out);
		// Only the copy is recycled; the caller keeps ownership of b.
		out.recycle();
		return tex;
	}

	/**
	 * Creates a GLTexture from a given Bitmap and uses the default
	 * GLTexture settings for the texture.
	 * 
	 * @param b The bitmap used to be converted to a texture
	 * @return The GLTexture handle used for GLTextureManager
	 */
	public static GLTexture create(Bitmap b) {
		return create(b, chooseBestConfig(), GLConfig.getInstance().getFilterMethod());
	}

	/**
	 * Creates a GLTexture from a resource id using the specified options,
	 * sampling value and filter method.
	 * 
	 * @param resId The resource id of the image to be used for conversion. The resource id
	 * must be a reference to an image resource.
	 * @param sampling A value used to determine the base texture resolution. Set to 1 to disable.
	 * A sampling value of 2 means dividing the required decoding options horizontal and vertical resolution.
	 * Same rules apply for values greater than 2.
	 * @param options Specifies the colour depth and decoding options
	 * @param filterMethod The filter method used by GLTexture, use: GLTexture.MAG/MIN_FILTER_METHOD
	 * @return The GLTexture handle used for GLTextureManager
	 */
	public static GLTexture create(int resId, int sampling, BitmapFactory.Options options, int filterMethod) {
		GLTexture tex = new GLTexture();
		Resources res = GLSystem.getContext().getResources();
		// Texture setup and handle
		options.inSampleSize = sampling;
		Bitmap b = BitmapFactory.decodeResource(res, resId, options);
		Bitmap out = GLUtils2.bmcopy(b, options.inPreferredConfig);
		// check potwidth/height
		if (!GLUtils2.isPowerOfTwo(out.getWidth()) || !GLUtils2.isPowerOfTwo(out.getHeight())) {
			throw new GLUtils2.NonPowerOfTwoException();
		}
		// The base size is taken from the copy before b is recycled. With sampling 2, a 512x512
		// image decodes to 256x256 and gets a base size of 512x512, so pixel UV coordinates stay
		// in the original image's space.
		setBaseTextureProperties(sampling, tex, out);
		b.recycle();
		generateTexture(tex, filterMethod);
		// Must follow generateTexture, because the upload goes to whatever texture is bound.
		texImage2D(out);
		setTextureProperties(tex, out);
		out.recycle();
		return tex;
	}
	
	/**
	 * Load a texture from a given resource id with values depending on
	 * GLConfig. 
	 * 
	 * @param resId The resource id of the image to be used for conversion. The resource id
	 * must be a reference to an image resource.
	 * @return The GLTexture handle used for GLTextureManager
	 */
	public static GLTexture create(int resId) {
		return create(resId, GLConfig.getInstance().getSamplingValue(), chooseBestConfig(), GLConfig.getInstance().getFilterMethod());
	}

	/**
	 * Creates a GLTexture handle from the given assets folder image relative to /assets/ folder and decoding options
	 * including colour depth.
	 * 
	 * @param filepath The filepath to the image starting at /assets/
	 * @param sampling A sampling value used to determine base texture resolution - set to 1 to disable. 
	 * A sampling value of 2 means dividing the required decoding options horizontal and vertical resolution.
	 * Same rules apply for values greater than 2.
	 * @param options The decoding options used to specify colour depth. Use GLTexture.BITMAP_OPTIONS_ARGB8888 or 
	 * GLTexture.BITMAP_OPTIONS_ARGB4444 for performance constants.
	 * @param filterMethod The filter method used by GLTexture, use: GLTexture.MAG/MIN_FILTER_METHOD
	 */
	public static GLTexture create(String filepath, int sampling, BitmapFactory.Options options, int filterMethod) {
		GLTexture tex = new GLTexture();
		AssetManager am = GLSystem.getContext().getAssets();
		InputStream asset = null;
		Bitmap out = null;
		try {
			// Texture setup and handle
			options.inSampleSize = sampling;
			asset = am.open(filepath);
			Bitmap b = BitmapFactory.decodeStream(asset, null, options);
			asset.close();
			out = GLUtils2.bmcopy(b, options.inPreferredConfig);
			// check potwidth/height
			if (!GLUtils2.isPowerOfTwo(out.getWidth()) || !GLUtils2.isPowerOfTwo(out.getHeight())) {
				throw new GLUtils2.NonPowerOfTwoException();
			}
			setBaseTextureProperties(sampling, tex, out);
			b.recycle();
		} catch (IOException ioe) {
			// Log error
			Log.d("GLTextureManager", "Error: Texture " + filepath
					+ " not found");
			ioe.printStackTrace();
			// No texture is generated; callers take null as a missing file.
			return null;
		}
		generateTexture(tex, filterMethod);
		texImage2D(out);
		setTextureProperties(tex, out);
		out.recycle();
		
		return tex;
	}

	/**
	 * Loads a texture from the filepath specified using default values.
	 * 
	 * @param filepath The filepath to the image starting at /assets/
	 * @return The GLTexture handle used for GLTextureManager, or null if the file cannot be opened
	 */
	public static GLTexture create(String filepath) {
		return create(filepath, GLConfig.getInstance().getSamplingValue(), chooseBestConfig(), GLConfig.getInstance().getFilterMethod());
	}
	
	/**
	 * Deletes the texture from GL memory.<br>
	 * <b>Note</b>: By calling this method, the sprites, drawables etc. still using the
	 * deleted texture will suddenly render nothing, as the texture cannot be found anymore.
	 */
	public void delete() {
		// A second call only logs an error and never calls glDeleteTextures again. Needs
		// GLSystem.getGL(), so call it during a render callback.
		if (!this.isDeleted) {
			int[] texNumber = { HWTextureId };
			GLSystem.getGL().glDeleteTextures(1, texNumber, 0);
			DebugLog.d("GLTexture", "Manual deletion of texture: " + String.valueOf(HWTextureId));
			isDeleted = true;
		} else {
			DebugLog.e("GLTexture", "Attempt on deleting a texture that is already deleted!");
		}
	}
	
	/**
	 * Sets the destination width of the texture. Use this when
	 * you want to scale a texture to another size then the original one.
	 * @param w The destination width of the texture
	 */
	public void setWidth(int w) {
		width = w;
	}
	
	/**
	 * Gets the destination width of the texture.
	 * @return The destination width of the texture
	 */
	public int getWidth() {
		return width;
	}
	
	/**
	 * Sets the destination height of the texture. Use this when
	 * you want to scale a texture to another size then the original one.
	 * @param h The destination height of the texture
	 */
	public void setHeight(int h) {
		height = h;
	}
	
	/**
	 * Gets the destination height of the texture.
	 * @return The destination height of the texture
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * Sets the base width of the texture.
	 * @param w The base width of the texture
	 */
	public void setBaseWidth(int w) {
		baseWidth = w;
	}
	
	/**
	 * Sets the base height of the texture.
	 * @param h The base height of the texture
	 */
	public void setBaseHeight(int h) {
		baseHeight = h;
	}
	
	/**
	 * Returns the base width of this texture in pixels
	 * @return The base width of the texture
	 */
	public int getBaseWidth() {
		return baseWidth;
	}
	
	/**
	 * Returns the base height of this texture in pixels
	 * @return The base height of the texture
	 */
	public int getBaseHeight() {
		return baseHeight;
	}

	/**
	 * Returns the crop width of the texture.
	 * @return The crop width
	 */
	public int getCropWidth() {
		return cropWidth;
	}
	
	/**
	 * Returns the crop height of the texture.
	 * @return The crop height
	 */
	public int getCropHeight() {
		return cropHeight;
	}
	
	public static BitmapFactory.Options chooseBestConfig() {
		// ARGB_8888 options are returned only when that is the configured default. Every other
		// depth, RGB_565 included, gets the ARGB_4444 options.
		return GLConfig.getInstance().getDefaultColorDepth() == GLConfig.ColorDepth.ARGB_4444 ? BITMAP_OPTIONS_ARGB4444
				: GLConfig.getInstance().getDefaultColorDepth() == GLConfig.ColorDepth.ARGB_8888 ? BITMAP_OPTIONS_ARGB8888 : BITMAP_OPTIONS_ARGB4444;
	}

	private static void texImage2D(Bitmap out) {
		// Copy new bitmap into OpenGL texture memory
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, out, 0);
	}

	private static void setBaseTextureProperties(int sampling, GLTexture tex, Bitmap out) {
		// Set base width/height first
		if (sampling > 1) {
			// multiply original bitmap resolution if sampling is applied
			tex.baseWidth = out.getWidth() * sampling;
			tex.baseHeight = out.getHeight() * sampling;
		} else {
			tex.baseWidth = out.getWidth();
			tex.baseHeight = out.getHeight();
		}
	}

	private static void generateTexture(GLTexture tex, int filterMethod) {
		// Returns null outside the renderer's callbacks, so textures can only be created during
		// onSurfaceCreated or onDraw.
		GL10 gl = GLSystem.getGL();

		int[] textureIdBuffer = new int[1];
		gl.glGenTextures(1, textureIdBuffer, 0);
		tex.HWTextureId = textureIdBuffer[0];
		// The texture must be bound first, because the following parameters apply to the bound
		// texture.
		GLSystem.bindTexture(tex.HWTextureId);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
						filterMethod);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
						filterMethod);
		// repeat the texture if coords are out of bounds
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_REPEAT);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_REPEAT);
		// MODULATE multiplies each texel by the incoming fragment color.
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
	}
	
	private static void setTextureProperties(GLTexture tex, Bitmap out) {
		// Store dimensions of the uploaded bitmap
		tex.width = out.getWidth();
		tex.height = out.getHeight();

		// Fall back to the bitmap size if no base size has been set
		if (tex.getBaseWidth() == 0 || tex.getBaseHeight() == 0) {
			tex.baseWidth = tex.width;
			tex.baseHeight = tex.height;
		}
	}

	/**
	 * Gets the GL handle id for this texture
	 * 
	 * @return The current GL handle id
	 */
	public int getHWTextureId() {
		return HWTextureId;
	}
}
