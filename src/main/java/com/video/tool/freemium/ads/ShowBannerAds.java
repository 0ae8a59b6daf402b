/*
 * Loads MoPub banner ads into one of three view slots in a given activity, picked by an int
 * constant and all given the same ad unit id from MainTabActivity. Each public show call first
 * requires a non-null activity that ConnectionChecker reports online. It then records the activity
 * in a lazily created singleton, finds the slot view by id and calls loadAd. showAds also advances
 * a launch counter in default shared preferences. Exceptions during lookup and loading are caught,
 * so a missing slot view simply leaves no ad.
 */
package com.video.tool.freemium.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.millennialmedia.android.MMAdView;
import com.mopub.mobileads.MoPubView;
import com.video.tool.freemium.R;
import com.video.tool.freemium.activity.MainTabActivity;
import com.video.tool.freemium.http.engine.ConnectionChecker;

public class ShowBannerAds {
	public static final String AD_SENSE_URL_1 = "http://ads.example/inapp_ad2.html";
	public static final String AD_SENSE_URL_2 = "http://ads.example/inapp_ad1.html";
	public static final String AD_SENSE_URL_3 = "http://ads.example/inapp_ad4.html";
	public static final String AD_SENSE_URL_4 = "http://ads.example/inapp_ad3.html";
	private static final String KEY_APP_LAUNCH = "KEY_APP_LAUNCH";
	private static final String KEY_INNER_ACTIVE = "INNER_ACTIVE_APP_ID";
	private static final String KEY_MILLENNIAL_MEDIA = "MILLENNIAL_MEDIA_APP_ID";
	private static final String KEY_LIST_AD_COUNT = "KEY_LIST_AD_COUNT";
	private static final int TIMER_INTERVAL = 45000;
	private static MMAdView adMMView = null;
	private static Activity mActivity;
	/**
	 * Slot selectors for showMopubBannerAd: 1 picks the list row slot, 2 the top player slot, 3
	 * the bottom slot.
	 */
	public static int LIST_BANNER_AD = 1;
	public static int PLAYER_AD = 2;
	public static int GENERAL_ADS = 3;
	private static MoPubView moPubViewListAd;
	private static MoPubView moPubViewTop;
	private static MoPubView moPubViewPlayerAd;
	private static MoPubView moPubViewBottom;

	/**
	 * Only the first activity passed is kept in mActivity; later calls do not replace it.
	 */
	private static ShowBannerAds thisInstance = null;

	private ShowBannerAds (Activity activity) {
		mActivity = activity;
	}

	private static ShowBannerAds getInstance (Activity activity) {
		if (thisInstance == null) {
			thisInstance = new ShowBannerAds(activity);
		}
		return thisInstance;
	}

	public static void initInterstitialAd (Activity activity) {

	}

	public static void showInterstitialAd ()
	{

	}


	public static void showListBannerAd (final Activity displayActivity)
	{
		// The null check runs first, so isConnectivity never receives null; an offline or null
		// activity means no ad is requested.
		if (displayActivity != null && isConnectivity(displayActivity)) {
			getInstance(displayActivity);
			try {
				showMopubBannerAd(displayActivity, LIST_BANNER_AD);
			}
			catch (Exception e) {

			}
		}
	}

	public static void showPlayerAd (final Activity displayActivity)	{
		if (displayActivity != null && isConnectivity(displayActivity)) {
			getInstance(displayActivity);
			showMopubBannerAd(displayActivity, PLAYER_AD);
		}
	}

	public static void showAds (final Activity displayActivity)
	{
		if (displayActivity != null && isConnectivity(displayActivity)) {
			getInstance(displayActivity);

			try {
				// The stored counter alternates: 0 is read as 0 and stored as 1, 1 becomes 2, and
				// 2 reads as 0 and stores 1 again.
				int appLaunch = getAppLaunch(displayActivity) % 2;
				commitAppLaunch(++appLaunch, displayActivity);
				showMopubBannerAd(displayActivity, GENERAL_ADS);

			}
			catch (Exception e) {

			}
		}
	}

	/**
	 * A slot value matching no branch does nothing; each branch keeps the found view in a static
	 * field until that slot is loaded again.
	 */
	private static void showMopubBannerAd (final Activity activity, int adLayout)	{
		try {
			if (adLayout == GENERAL_ADS) {
				// If the activity's layout lacks this id, findViewById gives null, the next call
				// throws, and the catch leaves the slot empty.
				moPubViewBottom = (MoPubView) activity.findViewById(R.id.adPositionBottom);
				moPubViewBottom.setAdUnitId(MainTabActivity.MOPUB_BANNER_ID);
				moPubViewBottom.loadAd();
			}

			else if (adLayout == LIST_BANNER_AD) {
				// Found through the activity's hierarchy, so this reaches the list adapter's ad
				// row only once that row is attached.
				moPubViewListAd = (MoPubView) activity.findViewById(R.id.list_adLayout);
				moPubViewListAd.setAdUnitId(MainTabActivity.MOPUB_BANNER_ID);
				moPubViewListAd.loadAd();
			}

			else if (adLayout == PLAYER_AD) {
				moPubViewPlayerAd = (MoPubView) activity.findViewById(R.id.adPositionTop);
				moPubViewPlayerAd.setAdUnitId(MainTabActivity.MOPUB_BANNER_ID);
				moPubViewPlayerAd.loadAd();
			}
		}
		catch (Exception e) {

		}

	}

	private static void showMillennialMediaAd (Activity activity) {

	}

	private static int getAppLaunch (Activity activity) {

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);

		// Defaults to 0 before the first commit.
		return sharedPref.getInt(KEY_APP_LAUNCH, 0);

	}

	private static void commitAppLaunch (int count, Activity activity) {

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
		// commit writes synchronously on the calling thread; its success result is not checked.
		sharedPref.edit().putInt(KEY_APP_LAUNCH, count).commit();

	}

	private static int getListAdCount (Activity activity) {

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);

		return sharedPref.getInt(KEY_LIST_AD_COUNT, 0);

	}

	private static void commitListAdCount (int count, Activity activity) {

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
		sharedPref.edit().putInt(KEY_LIST_AD_COUNT, count).commit();

	}

	private static boolean isConnectivity (Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A new checker is built on every call, so connectivity is evaluated fresh each time.
		ConnectionChecker connectionChecker = new ConnectionChecker(activity, cm, activity);
		return connectionChecker.isOnline();
	}

}
