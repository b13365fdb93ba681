/*
 * Wraps a Context to report whether the device is online, asking ConnectivityManager afresh on
 * each call and keeping no other state.
 */
package com.jalnelin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

	private Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	// Whether the device has a connected network
	public boolean isConnectingToInternet() {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives null info, which counts as offline.
		return info != null && info.isConnected();
	}
}
