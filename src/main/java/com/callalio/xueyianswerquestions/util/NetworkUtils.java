package com.callalio.xueyianswerquestions.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state from the ConnectivityManager.
 */
public class NetworkUtils {

	/**
	 * True when any network of the device is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No ConnectivityManager counts as offline.
		if (manager == null)
			return false;
		// Any connected network counts, not only the active one. Null entries are skipped.
		NetworkInfo[] infos = manager.getAllNetworkInfo();
		if (infos != null) {
			for (NetworkInfo info : infos) {
				if (info != null && info.getState() == NetworkInfo.State.CONNECTED)
					return true;
			}
		}
		return false;
	}

	/**
	 * True when the active network is connected.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null)
			return false;
		// getActiveNetworkInfo is null when there is no default network, which counts as not
		// connected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
