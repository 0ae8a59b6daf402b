package com.zennovan.android;

/**
 * Posted to a handler to start the view's next refresh cycle.
 */
class BannerAdUpdateRunnable implements Runnable {
	final BannerAdView1373232242 view;

	BannerAdUpdateRunnable(BannerAdView1373232242 view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.scheduleRefresh();
	}

}
