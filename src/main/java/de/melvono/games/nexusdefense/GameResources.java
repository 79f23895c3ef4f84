/*
 * Loads fonts and sprite sheets from the app's assets and keeps textures, sprites and sprite
 * collections in maps keyed by name. initializeResources must run first, because it stores the
 * Context that every asset read goes through. loadSprites reads sprites.lst for sprite sizes and
 * picks a resolution subdirectory. For each .def file it builds one texture from the matching .png
 * and one sprite per UV line, then parses collections.xml into lists that point at those sprites.
 * The three name lookups throw the unchecked ResourceNotFoundException instead of returning null.
 */
package de.melvono.games.nexusdefense;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import de.melvono.games.nexusdefense.gl.GLConfig;
import de.melvono.games.nexusdefense.gl.GLFixedSpriteCollection;
import de.melvono.games.nexusdefense.gl.GLFixedSpriteList;
import de.melvono.games.nexusdefense.gl.GLFont;
import de.melvono.games.nexusdefense.gl.GLSprite;
import de.melvono.games.nexusdefense.gl.GLTexture;
import de.melvono.games.nexusdefense.util.DebugLog;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class GameResources
{
	/**
	 * Unchecked, so lookups can fail without callers declaring it; during XML parsing the
	 * catch-all in parseSpriteCollections swallows it.
	 */
	public static class ResourceNotFoundException extends RuntimeException
	{
		private static final long serialVersionUID = 459249304775539624L;

		public ResourceNotFoundException()
		{
			super();
		}
		public ResourceNotFoundException(String detailMessage, Throwable throwable)
		{
			super(detailMessage, throwable);
		}
		public ResourceNotFoundException(String detailMessage)
		{
			super(detailMessage);
		}
		public ResourceNotFoundException(Throwable throwable)
		{
			super(throwable);
		}
	}

	/**
	 * Scale factors between the sprite graphics and the game coordinates
	 * for the different screen densities.
	 */
	public static final float LDPI_GRAPHICS_TO_GAME_SCALE = 1.0f;
	private static final float LDPI_GAME_TO_GRAPHICS_SCALE = 2.0f;

	public static final float MDPI_GRAPHICS_TO_GAME_SCALE = 0.666667f;

	public static final float HDPI_GRAPHICS_TO_GAME_SCALE = 0.5f;

	private static final float MDPI_GAME_TO_GRAPHICS_SCALE = 1.333334f;

	public static final String BASE_SPRITE_DIR = "sprites";
	/**
	 * Resolves to "sprites/shared", relative to the assets root like the other paths here.
	 */
	public static final String SHARED_SPRITE_DIR = BASE_SPRITE_DIR + "/shared";
	public static final String SPRITES_COLLECTIONS_XML = "collections.xml";
	public static final String FONT = "fonts/FONT.ttf";

	/**
	 * Null until initializeResources or setContext runs; loadFonts, loadSprites and
	 * parseSpriteCollections all read assets through it.
	 */
	private Context context = null;

	/**
	 * Taken from the engine rather than loaded here, while the tiny and big fonts start empty and
	 * are filled by loadFonts.
	 */
	private GLFont defaultFont;
	private GLFont tinyFont = new GLFont();
	private GLFont bigFont = new GLFont();

	/**
	 * Keyed by a .def file's base name; the sprites map uses names from sprites.lst, the lists map
	 * uses the XML name attribute, and a repeated key replaces the earlier entry.
	 */
	private HashMap<String, GLTexture> textures = new HashMap<String, GLTexture>();
	private HashMap<String, GLSprite> sprites = new HashMap<String, GLSprite>();
	private HashMap<String, GLFixedSpriteCollection> spriteLists = new HashMap<String, GLFixedSpriteCollection>();

	/**
	 * The context is stored before loadFonts because fonts are read from assets. The boss
	 * collections must exist after loading, or the lookups below throw.
	 */
	public void initializeResources(Game game, Context context, NexusDefense activity)
	{
		activity.setLoadingMessage("Loading fonts");
		this.context = context;

		defaultFont = game.getEngine().getDefaultFont();
		loadFonts();
		activity.increaseProgress(5);

		activity.setLoadingMessage("Loading textures");
		loadSprites(SHARED_SPRITE_DIR, activity);

		// Sizes are multiplied and truncated, so a 64x48 sprite becomes 73x55 (73.6 and 55.2 cut
		// down).
		rescaleSpritesInCollection(getSpriteCollectionByName("boss_left"),  1.15f);
		rescaleSpritesInCollection(getSpriteCollectionByName("boss_right"), 1.15f);
		rescaleSpritesInCollection(getSpriteCollectionByName("boss_up"),    1.15f);
		rescaleSpritesInCollection(getSpriteCollectionByName("boss_down"),  1.15f);
	}

	public GLTexture getTextureByName(String name)
	{
		if (!textures.containsKey(name))
		{
			throw new ResourceNotFoundException("Texture: " + name);
		}

		return textures.get(name);
	}

	public GLSprite getSpriteByName(String name)
	{
		if (!sprites.containsKey(name))
		{
			throw new ResourceNotFoundException("Sprite: " + name);
		}

		return sprites.get(name);
	}

	public GLFixedSpriteCollection getSpriteCollectionByName(String name)
	{
		if (!spriteLists.containsKey(name))
		{
			throw new ResourceNotFoundException("SpriteCollection: " + name);
		}

		return spriteLists.get(name);
	}

	/**
	 * Changes the sprite objects in place, so calling it again on a collection compounds the
	 * scale, and the (int) cast truncates toward zero each time.
	 */
	public void rescaleSpritesInCollection(GLFixedSpriteCollection collection, float scale)
	{
		for (int i = 0; i < collection.getFrameCount(); i++)
		{
			GLSprite s = collection.spriteAt(i);
			s.setWidth((int)(s.getWidth() * scale));
			s.setHeight((int)(s.getHeight() * scale));
		}
	}

	/**
	 * One "t" line of a .def file: a sprite name and the corners of its rectangle in texture
	 * coordinates.
	 */
	private class UVInfo
	{
		public String name;
		public float u0, v0, u1, v1;
	}

	/**
	 * Pixel size of a sprite, read from sprites.lst.
	 */
	private class SpriteInfo
	{
		public String name;
		public int w, h;
	}

	/**
	 * Reads ';'-separated lines and keeps only those of the form t;name;u0;v0;u1;v1, for example
	 * "t;coin;0;0;0.25;0.5". Any other line is skipped. On IOException the entries read so far are
	 * returned.
	 */
	public UVInfo[] parseTextureList(InputStream input)
	{
		ArrayList<UVInfo> textures = new ArrayList<UVInfo>();
		try
		{
			DataInputStream dis = new DataInputStream(input);
			String line;
			while ((line = dis.readLine()) != null)
			{
				String tokens[] = line.split(";");

				// An empty line still yields one empty token, and the "t" test below then skips
				// it.
				if (tokens == null || tokens.length == 0)
				{
					continue;
				}

				if (tokens[0].equals("t"))
				{
					UVInfo textureInfo = new UVInfo();
					textureInfo.name = tokens[1];
					textureInfo.u0 = Float.parseFloat(tokens[2]);
					textureInfo.v0 = Float.parseFloat(tokens[3]);
					textureInfo.u1 = Float.parseFloat(tokens[4]);
					textureInfo.v1 = Float.parseFloat(tokens[5]);
					textures.add(textureInfo);
				}
			}
			dis.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		UVInfo[] result = new UVInfo[textures.size()];
		return textures.toArray(result);

	}

	/**
	 * A "numsprites;N" line allocates N slots, and each later "s;name;w;h" line fills the next
	 * slot in file order. The result is null when no numsprites line was read.
	 */
	public SpriteInfo[] parseSpriteList(InputStream input)
	{
		SpriteInfo sprites[] = null;
		try
		{
			DataInputStream dis = new DataInputStream(input);
			String line;

			int i = 0;
			while ((line = dis.readLine()) != null)
			{
				String tokens[] = line.split(";");
				if (tokens == null || tokens.length == 0)
					continue;

				if (tokens[0].equals("numsprites"))
				{
					int numSprites = Integer.parseInt(tokens[1]);
					sprites = new SpriteInfo[numSprites];
				}
				else if (tokens[0].equals("s"))
				{
					SpriteInfo spriteInfo = new SpriteInfo();
					spriteInfo.name = tokens[1];
					spriteInfo.w = Integer.parseInt(tokens[2]);
					spriteInfo.h = Integer.parseInt(tokens[3]);
					sprites[i++] = spriteInfo;

				}
			}
			dis.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return sprites;

	}

	/**
	 * Only IOException is caught at this level. A ResourceNotFoundException from a texture that
	 * could not be created passes out of this method and out of initializeResources.
	 */
	public void loadSprites(String directory, NexusDefense activity)
	{
		try
		{
			SpriteInfo[] spriteList = parseSpriteList(context.getAssets().open(directory + "/" + "sprites.lst"));

			String resDir = null;
			String[] files = null;

			// texture resolution: 2 = high, 1 = medium, 0 = low
			if (GLConfig.getInstance().getTextureResolution() == GLConfig.TEXTURE_RESOLUTION_HIGH)
			{
				resDir = directory + "/hres";
				files = context.getAssets().list(resDir);
			}
			else if (GLConfig.getInstance().getTextureResolution() == GLConfig.TEXTURE_RESOLUTION_MEDIUM)
			{
				resDir = directory + "/mres";
				files = context.getAssets().list(resDir);
			}
			else if (GLConfig.getInstance().getTextureResolution() == GLConfig.TEXTURE_RESOLUTION_LOW)
			{
				resDir = directory + "/lres";
				files = context.getAssets().list(resDir);
			}

			// fall back to the low resolution directory if no file list was obtained
			if (files == null)
			{
				resDir = directory + "/lres";
				files = context.getAssets().list(resDir);
			}

			// Indexes the sizes by name so that each UV entry below can find its width and height
			// directly.
			HashMap<String, SpriteInfo> spriteListMap = new HashMap<String, SpriteInfo>();
			for (SpriteInfo si : spriteList)
			{
				spriteListMap.put(si.name, si);
			}

			// Spreads about 50 progress steps over the sprites: with 200 sprites this gives 4, so
			// progress rises by 1 every 4 sprites. Below 50 sprites it is 0, and every sprite adds
			// 1.
			int increaseEvery = spriteList.length / 50;
			int currentIncrease = 0;

			// parse and look up all sprites
			for (String fileName : files)
			{
				if (fileName.endsWith(".def")) //open and parse .def file
				{
					// "units.def" gives the texture key "units" and the image "units.png" in the
					// same directory.
					String name = fileName.substring(0, fileName.length() - 4);
					String img = name + ".png";

					try {
						UVInfo[] uv = parseTextureList(context.getAssets().open(resDir + "/" + fileName));
						// A .def file with no "t" lines creates no texture.
						if (uv.length == 0)
							continue;

						String path = resDir + "/" + img;
						GLTexture tex = GLTexture.create(path, 1, GLTexture.chooseBestConfig(), GLConfig.getInstance().getFilterMethod());

						if(tex == null)
							throw new ResourceNotFoundException("File: " + path + " not found.");
						textures.put(name, tex);

						for (UVInfo info : uv)
						{
							GLSprite sprite = new GLSprite(tex);
							// Each UV name is looked up in sprites.lst for its width and height.
							// The sprite is stored under that same name, replacing any earlier
							// sprite with it.
							SpriteInfo spriteInfo = spriteListMap.get(info.name);
							sprite.setTextureCoords(info.u0, info.v0, info.u1, info.v1);
							sprite.setWidth(spriteInfo.w);
							sprite.setHeight(spriteInfo.h);

							sprites.put(spriteInfo.name, sprite);

							currentIncrease++;
							if (currentIncrease >= increaseEvery)
							{
								if (activity != null)
								{
									activity.increaseProgress(1);
								}
								currentIncrease = 0;
							}
						}
					}
					catch(FileNotFoundException e)
					{
						Log.e("NexusDefense", e.toString());
					}
				}
			}

			// Runs last because collection entries are resolved through the sprites map filled
			// above.
			parseSpriteCollections(directory);
		}
		catch(IOException e)
		{
			Log.e("NexusDefense", e.toString());
		}
	}

	private void loadFonts()
	{
		Typeface t = Typeface.createFromAsset(context.getAssets(), FONT);
		// Sizes 12 and 30 are multiplied by the screen scale factor and truncated; a factor of 1.5
		// gives 18 and 45.
		getTinyFont().load(t, (int)(12 * GLConfig.getInstance().getScreenScaleFactor()), true);
		getBigFont().load(t, (int)(30 * GLConfig.getInstance().getScreenScaleFactor()), true);
	}

	public long getFreeMemory()
	{
		return Runtime.getRuntime().freeMemory();
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	public Context getContext()
	{
		return context;
	}

	public GLFont getTinyFont()
	{
		return tinyFont;
	}

	public GLFont getDefaultFont()
	{
		return defaultFont;
	}

	public void setBigFont(GLFont bigFont)
	{
		// Replaces the font object itself, so earlier callers of getBigFont keep the old instance.
		this.bigFont = bigFont;
	}

	public GLFont getBigFont()
	{
		return bigFont;
	}

	/**
	 * Each FixedSpriteList element creates a list of the given size and registers it under its
	 * name at once. Each following Sprite element is appended to the most recently opened list. An
	 * unknown sprite name throws and stops the parse, but the lists registered before that remain.
	 */
	private class SpriteCollectionParser extends DefaultHandler
	{
		private GLFixedSpriteList currentList = null;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attr)
				throws SAXException
		{
			if (localName.equals("FixedSpriteList"))
			{
				int size = Integer.parseInt(attr.getValue("size"));
				String name = attr.getValue("name");

				currentList = new GLFixedSpriteList(size);
				spriteLists.put(name, currentList);
			}
			else if (localName.equals("Sprite"))
			{
				currentList.add(getSpriteByName(attr.getValue("name")));
			}
		}
	}

	/**
	 * Every exception, including a missing collections.xml, is only written to the debug log, so
	 * callers cannot tell whether any collections were loaded.
	 */
	private void parseSpriteCollections(String directory)
	{
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// The handler matches on localName, which the SAX parser fills reliably only when
			// namespace awareness is on.
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			// disable external entities where the parser supports it
			try
			{
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch(SAXException ignored)
			{
			}
			SpriteCollectionParser xmlHandle = new SpriteCollectionParser();
			reader.setContentHandler(xmlHandle);

			InputStream is = context.getAssets().open(directory + "/" + SPRITES_COLLECTIONS_XML);
			InputSource inputSource = new InputSource(is);

			reader.parse(inputSource);
			is.close();
		}
		catch(Exception e)
		{
			DebugLog.d("GameResources", "Unable to load " + SPRITES_COLLECTIONS_XML + " in: " + directory);
		}
	}
}
