/*
 * Reads the active network from ConnectivityManager. The wifi and mobile checks also need the
 * network's type to match, so only the active network counts even when both radios are on.
 */
package com.milalix.xpkc.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Asks the ConnectivityManager about the active network.
 */
public class NetworkUtils {

	/**
	 * True when any network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// getActiveNetworkInfo gives null when there is no active network, which counts as not
		// connected.
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean isMobileConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	private static boolean isConnected(Context context, int type) {
		NetworkInfo info = getActiveNetwork(context);
		// A network that is connected but of another type gives false, for example isWifiConnected
		// while on mobile data.
		return info != null && info.isConnected() && info.getType() == type;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}
}
