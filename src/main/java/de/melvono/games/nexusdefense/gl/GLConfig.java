/*
 * Holds one shared set of rendering settings and detected GL capabilities, reached through
 * getInstance(), which the rest of the renderer reads while drawing. setViewportResolution records
 * the screen size and derives a base scale factor from the height against 320 pixels.
 * getScaleFactor multiplies that factor by a user percentage, and the viewport getters divide the
 * stored size by the product. setDithering also writes into the two shared bitmap decode options
 * of GLTexture, so later bitmap loads follow it. Supported texture compression formats build up in
 * a set that callers query one format at a time.
 */
package de.melvono.games.nexusdefense.gl;

import de.melvono.games.nexusdefense.util.DebugLog;

import java.util.EnumSet;

import javax.microedition.khronos.opengles.GL10;

public class GLConfig {
	public static final boolean USING_LINEAR_FILTER_HACK = false;
	
	/**
	 * Levels for setTextureResolution; the setter stores any int and does not check that it is one
	 * of these three.
	 */
	public static final int TEXTURE_RESOLUTION_LOW = 0;
	public static final int TEXTURE_RESOLUTION_MEDIUM = 1;
	public static final int TEXTURE_RESOLUTION_HIGH = 2;
	
	public static enum CompressionMethod {
		PVRTC,
		ATITC,
		ETC1,
		DXT1,
		PALETTE8
	};
	
	public static enum ColorDepth {
		ARGB_4444,
		ARGB_8888
	};
	
	/**
	 * Created eagerly once; the private constructor keeps other code from making a second
	 * instance.
	 */
	private static final GLConfig instance = new GLConfig();
	
	private GLConfig() {
		
	}
	
	private boolean supportingVBO = false;
	private String gpuVendorString = "No opengl driver found.";
	private boolean supportingPointSprites; 
	private boolean supportingDrawTexture;
	private int displayWidth;
	private int displayHeight;
	private int scaledWidth;
	private int scaledHeight;
	private float scaleFactor;
	/**
	 * Multiplier on the screen scale factor; at 1.0 getScaleFactor equals getScreenScaleFactor.
	 */
	private float scalePercentage = 1.0f;
	private boolean dithering = true;
	private ColorDepth defaultColorDepth = ColorDepth.ARGB_8888;
	/**
	 * Stored as a raw GL constant and passed through without checking.
	 */
	private int filterMethod = GL10.GL_LINEAR;
	private boolean allowBatching;
	private int textureResolution = TEXTURE_RESOLUTION_LOW;
	
	/**
	 * GLEngine turns this on after a slow frame window, and it checks frame rates only while this
	 * is off.
	 */
	private boolean inLowFpsMode = false;
	
	public void setSupportingVBO(boolean supportingVBO) {
		this.supportingVBO = supportingVBO;
	}

	public boolean isSupportingVBO() {
		return supportingVBO;
	}

	public void setGPUVendorString(String gpuVendorString) {
		this.gpuVendorString = gpuVendorString;
	}

	public String getGPUVendorString() {
		return gpuVendorString;
	}
	
	public void setSupportingDrawTexture(boolean supportingDrawTexture) {
		this.supportingDrawTexture = supportingDrawTexture;
	}

	public boolean isSupportingDrawTexture() {
		return supportingDrawTexture;
	}

	public void setDisplayWidth(int displayWidth) {
		this.displayWidth = displayWidth;
	}

	public int getDisplayWidth() {
		return displayWidth;
	}

	public void setDisplayHeight(int displayHeight) {
		this.displayHeight = displayHeight;
	}

	public int getDisplayHeight() {
		return displayHeight;
	}

	public void setViewportWidth(int scaledWidth) {
		this.scaledWidth = scaledWidth;
	}

	public int getViewportWidth() {
		// Divides the raw width by the combined scale: an 800x480 screen gives a factor of 480/320
		// = 1.5, so with percentage 1.0 this returns (int)(800/1.5) = 533. Before
		// setViewportResolution runs, the factor is 0, the float division gives infinity and the
		// cast gives Integer.MAX_VALUE.
		return (int)(this.scaledWidth / this.getScaleFactor());
	}

	public void setViewportHeight(int scaledHeight) {
		this.scaledHeight = scaledHeight;
	}

	public int getViewportHeight() {
		return (int)(this.scaledHeight / this.getScaleFactor());
	}

	/**
	 * Private, so only setViewportResolution sets the base factor.
	 */
	private void setScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	public float getScaleFactor() {
		return scaleFactor * scalePercentage;
	}
	
	/**
	 * The height-derived factor without the percentage, for sizes tied to the physical screen such
	 * as the engine's default font.
	 */
	public float getScreenScaleFactor() {
		return scaleFactor;
	}

	public float getScalePercentage() {
		return scalePercentage;
	}

	public void setScalePercentage(float scalePercentage) {
		this.scalePercentage = scalePercentage;
	}
	
	public void setSupportingPointSprites(boolean supportingPointSprites) {
		this.supportingPointSprites = supportingPointSprites;
	}

	public boolean isSupportingPointSprites() {
		return supportingPointSprites;
	}
	
	private int samplingValue = 0;
	
	public void setSamplingValue(int samplingValue) {
		this.samplingValue = samplingValue;
	}
	
	public int getSamplingValue() {
		return this.samplingValue;
	}
	
	public void setDithering(boolean dithering) {
		this.dithering = dithering;
		// These option objects are static and shared, so the change reaches every later decode
		// that uses them.
		GLTexture.BITMAP_OPTIONS_ARGB4444.inDither = dithering;
		GLTexture.BITMAP_OPTIONS_ARGB8888.inDither = dithering;
	}
	
	public boolean isDithering() {
		return this.dithering;
	}

	public void setDefaultColorDepth(ColorDepth defaultColorDepth) {
		this.defaultColorDepth = defaultColorDepth;
	}

	public ColorDepth getDefaultColorDepth() {
		return defaultColorDepth;
	}

	public void setFilterMethod(int filterMethod) {
		this.filterMethod = filterMethod;
	}

	public int getFilterMethod() {
		return filterMethod;
	}

	public static void setViewportResolution(GLEngine engine, int screenWidth, int screenHeight) {
			DebugLog.d("Renderer", "Screen-resolution: " + String.valueOf(screenWidth) + "x" + String.valueOf(screenHeight));
			getInstance().setDisplayWidth(screenWidth);
			getInstance().setDisplayHeight(screenHeight);
	        // Height is measured against 320 pixels: a 480-pixel-high screen gives 1.5, a
	        // 320-pixel one 1.0, a 240-pixel one 0.75.
	        float scaleFactor = screenHeight/320.0f;
	        getInstance().setViewportWidth(screenWidth);
			getInstance().setViewportHeight(screenHeight);
			getInstance().setScaleFactor(scaleFactor);
	}

	public static GLConfig getInstance() {
		return instance;
	}

	/**
	 * Starts empty, so no format counts as supported until it is added; adding the same format
	 * twice has no extra effect because this is a set.
	 */
	public EnumSet<CompressionMethod> availableCompressionMethods = EnumSet.noneOf(CompressionMethod.class);
	
	public void addSupportedCompressionMethod(CompressionMethod cmpr) { 
		this.availableCompressionMethods.add(cmpr);
	}
	
	public boolean supportsCompressionMethod(CompressionMethod cmpr) {
		return this.availableCompressionMethods.contains(cmpr);
	}

	public boolean inLowFpsMode() {
		return this.inLowFpsMode;
	}
	
	public void setInLowFpsMode(boolean lowFps) {
		this.inLowFpsMode = lowFps;
	}
	
	public void setAllowBatching(boolean b) {
		this.allowBatching = b;
	}
	
	public boolean allowBatching() {
		return this.allowBatching;
	}

	public void setTextureResolution(int textureResolution) {
		this.textureResolution = textureResolution;
	}

	public int getTextureResolution() {
		return textureResolution;
	}

}
