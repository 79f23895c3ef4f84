package de.melvono.games.nexusdefense.util;

import android.util.Log;

/**
 * Logging switch: d and i reach the log only while debug logging is on, e always.
 */
public class DebugLog {
	private static volatile boolean debugLogging = false;

	public static void setDebugLogging(boolean enabled) {
		debugLogging = enabled;
	}

	public static void d(String tag, String msg) {
		if (debugLogging)
			Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (debugLogging)
			Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
