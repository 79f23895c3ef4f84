/*
 * Static release switches and a version code; only the lite flag can be changed at runtime.
 */
package de.melvono.games.nexusdefense;

public class ReleaseInfo {

	public static boolean LITE_VERSION = true;
	
	public static final boolean ENABLE_HRES_TEXTURES = true;
	public static final String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";
	public static final boolean UNLOCK_ALL_MAPS = false; 
	public static final int VERSION_CODE = 13001;
	
}
