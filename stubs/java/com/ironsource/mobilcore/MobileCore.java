/*
 * Stand-in for the ironSource mobileCore SDK, written from its caller (MainTabActivity). It
 * shows no offer wall.
 */
package com.ironsource.mobilcore;

import android.app.Activity;

public class MobileCore {

	public enum LOG_TYPE { PRODUCTION }

	public enum AD_UNITS { OFFERWALL }

	/**
	 * This is empty and sets nothing up, unlike the SDK's init.
	 */
	public static void init(Activity activity, String hash, LOG_TYPE logType, AD_UNITS adUnit) {
	}

	/** No ad network here: nothing is shown. */
	public static void showOfferWall(Activity activity, Object callback) {
	}
}
