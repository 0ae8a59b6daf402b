/*
 * Static analytics helpers that build a UTF-8 URL-encoded page category from a fixed app category
 * and an optional page name; StartAnalytics passes the app name, and exceptions are swallowed.
 */
package com.video.tool.freemium.ads;

import android.app.Activity;

import com.video.tool.freemium.R;

import java.net.URLEncoder;

public class GAnalytics {
	private static final String APP_CATEGORY = "android_Entertainment";

	public static void StartAnalytics(Activity activity) {
		try {
			Log(activity, activity.getString(R.string.app_name));
		} catch (Exception e) {
		}

	}

	// Builds the URL-encoded page category; nothing is sent
	public static void Log(Activity activity, String pageName) {
		try {
			String secondaryCategory = APP_CATEGORY;
			// A name of "Home" gives "android_Entertainment/Home", encoded as
			// "android_Entertainment%2FHome".
			if (pageName != null) {
				secondaryCategory += "/" + pageName;
			}

			secondaryCategory = URLEncoder.encode(secondaryCategory, "utf-8");
		} catch (Exception e) {
		}

	}

	public static void stopSession() {
	}

}
