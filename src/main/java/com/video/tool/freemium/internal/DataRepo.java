/*
 * Keeps one process-wide instance bound to the context passed on first creation; later contexts
 * are ignored. getInstance() without arguments returns null until getInstance(Context) has run. It
 * stores a per-version first-launch flag and the last HTTP cache date in default shared
 * preferences, and builds the old cache folder names and the new cache paths.
 */
package com.video.tool.freemium.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.video.tool.freemium.R;

public class DataRepo {
	private static DataRepo thisInstance = null;
	private Context mContext;
	private String mCacheImageFolder;
	private String mCacheHttpRequestFolder;
	/**
	 * Held in memory only and starts true on each process start.
	 */
	private boolean mPlayHDVideo = true;
	private String[] mTableNames;

	private DataRepo(Context context) {
		this.mContext = context;

	}

	public static DataRepo getInstance(Context context) {
		if (thisInstance == null) {
			thisInstance = new DataRepo(context);
		}
		return thisInstance;
	}

	public static DataRepo getInstance() {
		return thisInstance;
	}

	public boolean isItFirstTimeLoad() {
		boolean result = false;
		final SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(mContext);

		try {
			// The version code in the key makes every new app version read as a first launch
			// again; the flag defaults to true, and the method returns false if the package lookup
			// throws.
			final String appFirstLaunchKey = "key_app_first_launch_"
					+ mContext.getPackageManager().getPackageInfo(
							mContext.getPackageName(), 0).versionCode;

			result = sharedPref.getBoolean(appFirstLaunchKey, true);

		} catch (Exception e) {

		}

		return result;
	}

	public void commitFirstTimeLoad(boolean value) {
		final SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(mContext);

		try {
			final String appFirstLaunchKey = "key_app_first_launch_"
					+ mContext.getPackageManager().getPackageInfo(
							mContext.getPackageName(), 0).versionCode;
			// Uses the same versioned key as isItFirstTimeLoad and commits synchronously.
			sharedPref.edit().putBoolean(appFirstLaunchKey, value).commit();

		} catch (Exception e) {

		}

	}

	public String getOldCacheImageFolder() {

		String appName = mContext.getString(R.string.app_name).trim();
		// Example: an app name of "VideoToolFreemium" becomes "VideoToolF", giving
		// "~VideoToolF_images". The name is computed once and then reused.
		if (appName.length() > 10)
			appName = appName.substring(0, 10);

		if (mCacheImageFolder == null)
			mCacheImageFolder = "~" + appName + "_images";
		return mCacheImageFolder;
	}

	public String getOldCacheHTTPRequestFolder() {

		String appName = mContext.getString(R.string.app_name).trim();
		if (appName.length() > 10)
			appName = appName.substring(0, 10);
		if (mCacheHttpRequestFolder == null)
			mCacheHttpRequestFolder = "~" + appName + "_http";

		return mCacheHttpRequestFolder;
	}

	public int getHTTPLastCachedDate() {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// Returns 0 when no date has been stored yet.
		return sharedPref.getInt("key_http_last_cached_date", 0);
	}

	public void commitHTTPLastCachedDate(int presentDate) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		sharedPref.edit()
				.putInt("key_http_last_cached_date",
						presentDate).commit();
	}

	public boolean isPlayHDVideo() {
		return mPlayHDVideo;
	}

	public void setPlayHDVideo(boolean mPlayHDVideo) {
		this.mPlayHDVideo = mPlayHDVideo;
	}

	public String[] getTableNames() {
		return mTableNames;
	}

	public void setTableNames(String[] mTableNames) {
		this.mTableNames = mTableNames;
	}

	public String getNewCacheImageDirPath() {
		// Built fresh on each call from the package name; the path has no storage root in front of
		// it.
		return "/Android/data/" + mContext.getPackageName()
				+ "/cacheImages";

	}

	public String getNewCacheHTTPDirPath() {
		return "/Android/data/" + mContext.getPackageName()
				+ "/cacheHttp";

	}
}
