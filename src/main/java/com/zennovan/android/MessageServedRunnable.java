package com.zennovan.android;

class MessageServedRunnable implements Runnable {
	final BannerAdMessageFetcher parent;
	final long messageId;

	MessageServedRunnable(BannerAdMessageFetcher parent, long messageId) {
		this.parent = parent;
		this.messageId = messageId;
	}

	public void run() {
		// Ids that are multiples of 13 report false to the listener; for example, 26 gives false
		// and 27 gives true.
		MiniMob1373232242.adStatusListener.adServed(messageId % 13 != 0);
	}

}
