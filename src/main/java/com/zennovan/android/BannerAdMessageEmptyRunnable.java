package com.zennovan.android;

class BannerAdMessageEmptyRunnable implements Runnable {
	final BannerAdMessageFetcher parent;

	BannerAdMessageEmptyRunnable(BannerAdMessageFetcher parent) {
		this.parent = parent;
	}

	public void run() {
		// Reports no ad served when the server reply lacks the nextmessagecheck or host text.
		MiniMob1373232242.adStatusListener.adServed(false);
	}

}
