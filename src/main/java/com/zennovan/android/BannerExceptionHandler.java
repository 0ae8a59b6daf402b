package com.zennovan.android;

/**
 * Lets a new fetch start after the fetch thread died.
 */
class BannerExceptionHandler implements Thread.UncaughtExceptionHandler {
	final BannerAdView view;

	BannerExceptionHandler(BannerAdView view) {
		this.view = view;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		view.loaderThread = null;
		Constants.sendException(ex);
	}
}
