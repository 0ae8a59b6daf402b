package com.zennovan.android;

import java.util.TimerTask;

/**
 * This will handle the logic to hide the Ad
 */
class BannerAdHideTask extends TimerTask {
	/**
	 * Called from a Timer thread, not the UI thread.
	 */
	private final BannerAdView view;

	public BannerAdHideTask(BannerAdView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.hideAd();
	}

}
