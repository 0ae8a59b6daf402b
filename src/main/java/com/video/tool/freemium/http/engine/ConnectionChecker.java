/*
 * Reports whether the active network is connected, using only the ConnectivityManager passed in.
 */
package com.video.tool.freemium.http.engine;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected active network.
 */
public class ConnectionChecker {
	private ConnectivityManager mConnectivityManager;

	public ConnectionChecker(Context context, ConnectivityManager cm, Activity activity) {
		this.mConnectivityManager = cm;
	}

	public boolean isOnline() {
		NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline; a network that is still
		// connecting also counts as offline.
		return netInfo != null && netInfo.isConnected();
	}
}
