package com.zennovan.android;

class BannerAdMessageNoneRunnable implements Runnable {
	final BannerAdMessageFetcher parent;

	BannerAdMessageNoneRunnable(BannerAdMessageFetcher parent) {
		this.parent = parent;
	}

	public void run() {
		// Reports no ad served when the server returned a channel that is not one of the banner
		// channels.
		MiniMob1373232242.adStatusListener.adServed(false);
	}

}
