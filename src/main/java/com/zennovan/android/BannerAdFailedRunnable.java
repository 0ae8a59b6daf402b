package com.zennovan.android;

class BannerAdFailedRunnable implements Runnable {
	final BannerAdMessageFetcher parent;

	BannerAdFailedRunnable(BannerAdMessageFetcher parent) {
		this.parent = parent;
	}

	public void run() {
		// Reports to the static ad status listener that no ad was served, after the banner fetch
		// threw.
		MiniMob1373232242.adStatusListener.adServed(false);
	}

}
