package com.zennovan.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Shared names, the default ad server and the logging helpers.
 */
public class Constants {
	static final String COM_MINIMOB_ANDROID_WAKEFUL_INTENT_SERVICE = "com.zennovan.android.WakefulIntentService";
	static final String HOST = "http://push.zennovan.example/";
	static final String OPTIN_DIALOG_TEXT = "Allow this free app to show you occasional offers as notifications?";
	private static final String TAG = "zennovan";

	static void Log(String message, Exception e) {
		Log.d(TAG, message, e);
	}

	static void LogNetworkServer(String reply, Context context) {
		Log.d(TAG, "server: " + reply);
	}

	static void sendException(Throwable t) {
		Log.w(TAG, t);
	}

	static boolean checkInternetConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
