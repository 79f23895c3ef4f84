/*
 * Reports network availability. Returns false when there is no ConnectivityManager or no active
 * network, and otherwise true while connected or connecting.
 */
package de.melvono.games.nexusdefense.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {

	public static boolean isOnline(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conMgr == null)
			return false;

		NetworkInfo info = conMgr.getActiveNetworkInfo();
		return info == null ? false : info.isConnectedOrConnecting();
	}

}
