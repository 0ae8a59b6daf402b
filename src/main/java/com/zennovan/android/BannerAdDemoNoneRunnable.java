package com.zennovan.android;

class BannerAdDemoNoneRunnable implements Runnable {
	final BannerAdMessageFetcher parent;

	BannerAdDemoNoneRunnable(BannerAdMessageFetcher parent) {
		this.parent = parent;
	}

	public void run() {
		// Reports to the static ad status listener that no ad was served, after the server
		// returned no reply entity.
		MiniMob1373232242.adStatusListener.adServed(false);
	}

}
