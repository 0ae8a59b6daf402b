package com.zennovan.android;

/**
 * Posted when an ad has loaded; does nothing.
 */
class BannerNoOpRunnable implements Runnable {
	final BannerAdView view;

	BannerNoOpRunnable(BannerAdView view) {
		this.view = view;
	}

	public void run() {
	}
}
