/*
 * Stand-in for the Vungle SDK's entry point, written from its caller (MainTabActivity). It never
 * has a video ad cached, so the app falls back to its other ad path.
 */
package com.vungle.publisher;

import android.content.Context;

public class VunglePub {

	private static final VunglePub instance = new VunglePub();

	public static VunglePub getInstance() {
		return instance;
	}

	/**
	 * The app id is ignored and nothing starts, unlike the SDK's init.
	 */
	public void init(Context context, String appId) {
	}

	public boolean isCachedAdAvailable() {
		return false;
	}

	/** Nothing is cached, so there is nothing to play. */
	public void playAd() {
	}
}
