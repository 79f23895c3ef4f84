/*
 * Encodes bytes as Base64 on a single line, using Android's NO_WRAP flag.
 */
package de.melvono.games.nexusdefense.util;

/**
 * Base64 without line breaks.
 */
public class Base64 {
	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
