package com.zennovan.android;

import android.view.View;

/**
 * Hides the banner when its ad expires.
 */
class BannerHideRunnable implements Runnable {
	final BannerAdView view;

	BannerHideRunnable(BannerAdView view) {
		this.view = view;
	}

	public void run() {
		view.setVisibility(View.GONE);
	}
}
