package com.zennovan.android;

/**
 * Shows the fetched ad on the UI thread.
 */
class BannerAdViewUpdateRunnable implements Runnable {
	final BannerAdView view;

	BannerAdViewUpdateRunnable(BannerAdView view) {
		this.view = view;
	}

	public void run() {
		view.displayAd();
	}
}
