/*
 * Loads one campaign's metadata and map list from the def.xml asset in its directory with a SAX
 * parser. The parser's handler writes the title, description, thumbnail, flags and maps straight
 * into the enclosing object. Parse failures are only logged, so a campaign may end up partly
 * filled or left with its defaults. Persistent progress is looked up by the last path segment of
 * the directory.
 */
package de.melvono.games.nexusdefense.mainmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.melvono.games.nexusdefense.gl.GLApplication;
import de.melvono.games.nexusdefense.util.BufferedXmlHandler;
import de.melvono.games.nexusdefense.util.DebugLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class Campaign {
	public static final String MAPS_SUBFOLDER = "/maps";

	private String title = null;
	private String description = null;
	private String directory = null;
	private Bitmap image = null;
	private ArrayList<Map> maps = new ArrayList<Map>();
	private PersistentCampaignState state;
	/**
	 * Both flags stay true unless def.xml contains the matching element.
	 */
	public boolean allowInLiteVersion = true;
	public boolean allowSurvivalMode = true;

	public Campaign(Context context, String directory) {
		this.directory = directory;
		File f = new File(directory);

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			CampaignDefinitionXmlHandler xmlHandle = new CampaignDefinitionXmlHandler();
			xr.setContentHandler(xmlHandle);

			String path = directory + "/def.xml";
			InputStream is = context.getAssets().open(path);
			InputSource inputSource = new InputSource(is);
			xr.parse(inputSource);

		} catch (Exception e) {
			DebugLog.d("CampaignLoader", "Error loading: " + directory);
		}

		// For "campaigns/1_tutorial" the state key is "1_tutorial"; this runs even when parsing
		// failed.
		state = new PersistentCampaignState(context, f.getName());

	}

	public PersistentCampaignState getState() {
		return state;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getDirectory() {
		return directory;
	}

	public Bitmap getImage() {
		return image;
	}

	public ArrayList<Map> getMaps() {
		return maps;
	}

	public class Map {
		private String path;
		/**
		 * Stays -1 unless the parser sets it.
		 */
		private int id = -1;
		/**
		 * Stays null when the Map element has no requires attribute.
		 */
		private int[] requirements;
		public boolean allowInLiteVersion;

		public String getPath() {
			return path;
		}

		public int getId() {
			return id;
		}

		public int[] getRequirements() {
			return requirements;
		}
	}

	private class CampaignDefinitionXmlHandler extends BufferedXmlHandler {

		/**
		 * Counts the Map elements seen so far, which gives each map its 1-based id in document
		 * order.
		 */
		int count = 0;

		@Override
		public void startDocument() throws SAXException {
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// Text elements start buffering here, and their content is read back in endElement.
			if (localName.equals("Title") || localName.equals("Description")
					|| localName.equals("ThumbnailImage")
					|| localName.equals("AllowInLiteVersion")
					|| localName.equals("AllowSurvivalMode"))
				startBuffering();
			else if (localName.equals("Map")) {
				count++;

				Map m = new Map();
				m.path = directory + MAPS_SUBFOLDER + "/" + attributes.getValue("file");
				m.id = count;
				// A missing attribute parses as false.
				m.allowInLiteVersion = Boolean.parseBoolean(attributes.getValue("allowInLiteVersion"));
				String requires = attributes.getValue("requires");
				if (requires != null) {
					// Splits on a literal plus, so "2+3" gives requirements {2, 3}. A non-numeric
					// entry throws NumberFormatException, which ends parsing and is caught by the
					// constructor; maps added before that point are kept.
					String[] requirements = requires.split("\\+");
					if (requirements != null) {
						m.requirements = new int[requirements.length];
						for (int i = 0; i < requirements.length; i++)
							m.requirements[i] = Integer.valueOf(requirements[i]); 
					}

				}

				getMaps().add(m);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			String s = getBufferContent();
			
			if (localName.equals("Title")) {
				title = s;
			} else if (localName.equals("Description")) {
				description = s;
			} else if (localName.equals("AllowInLiteVersion")) {
				allowInLiteVersion = Boolean.parseBoolean(s);
			} else if (localName.equals("AllowSurvivalMode")) {
				allowSurvivalMode = Boolean.parseBoolean(s);
			} else if (localName.equals("ThumbnailImage")) {
				// The thumbnail path is relative to the campaign directory and is decoded with the
				// application context.
				String f = getDirectory()
						+ "/" + s;

				try {
					image = BitmapFactory.decodeStream(GLApplication.getContext()
							.getAssets().open(f));
				} catch (IOException e) {
					DebugLog.d("CampaignLoader", "Loading of " + f + " failed.");
				}
			}
		}

		@Override
		public void endDocument() throws SAXException {
		}
	};
}
