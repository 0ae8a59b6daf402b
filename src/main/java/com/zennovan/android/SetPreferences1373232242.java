package com.zennovan.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Stored ad settings, and the pairs that identify the app and device in every request.
 */
public class SetPreferences1373232242 {

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("zennovan", Context.MODE_PRIVATE);
	}

	/**
	 * Callers insert their own pairs before the last one.
	 */
	public static List<NameValuePair> setValues(Context context) {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("appid", context.getPackageName()));
		values.add(new BasicNameValuePair("deviceid", Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID)));
		values.add(new BasicNameValuePair("model", Build.MODEL));
		values.add(new BasicNameValuePair("osversion", Build.VERSION.RELEASE));
		values.add(new BasicNameValuePair("sdkversion", "1373232242"));
		return values;
	}

	public static void setHost(String host, Context context) {
		prefs(context).edit().putString("host", host).commit();
	}

	static String getHost(Context context) {
		return prefs(context).getString("host", Constants.HOST);
	}

	public static void setShowOptinDialog(Context context, boolean show) {
		prefs(context).edit().putBoolean("showoptindialog", show).commit();
	}

	static boolean isShowOptinDialog(Context context) {
		return prefs(context).getBoolean("showoptindialog", true);
	}

	public static void setOptinDialogText(Context context, String text) {
		prefs(context).edit().putString("optindialogtext", text).commit();
	}

	static String getOptinDialogText(Context context) {
		return prefs(context).getString("optindialogtext", Constants.OPTIN_DIALOG_TEXT);
	}

	public static void setResetTime(Context context, long time) {
		prefs(context).edit().putLong("resettime", time).commit();
	}

	static long getResetTime(Context context) {
		return prefs(context).getLong("resettime", 0);
	}

	static void setOptIn(Context context, boolean optIn) {
		prefs(context).edit().putBoolean("optin", optIn).commit();
	}

	static boolean isOptIn(Context context) {
		return prefs(context).getBoolean("optin", false);
	}
}
