package com.zennovan.android;

import java.util.TimerTask;

/**
 * This will handle the logic to load the Ad
 */
class BannerAdLoadTask extends TimerTask {
	/**
	 * Runs loadNextAd on the Timer thread when the schedule fires.
	 */
	private final BannerAdView view;

	public BannerAdLoadTask(BannerAdView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.loadNextAd();
	}

}
