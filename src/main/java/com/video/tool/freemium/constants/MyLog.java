package com.video.tool.freemium.constants;

/**
 * Debug log of the app.
 */
public class MyLog {
	private static final String TAG = "VideoTool";

	public static void Log(String msg) {
		// String.valueOf logs a null message as the text "null".
		android.util.Log.d(TAG, String.valueOf(msg));
	}
}
