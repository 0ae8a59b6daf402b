package com.zennovan.android;

class BannerAdUpdateRunnable implements Runnable {
	final BannerAdView view;

	BannerAdUpdateRunnable(BannerAdView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// Runnable that asks the banner view to schedule its next refresh.
		view.scheduleRefresh();
	}

}
