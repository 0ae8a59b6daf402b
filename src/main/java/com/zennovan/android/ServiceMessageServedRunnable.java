package com.zennovan.android;

class ServiceMessageServedRunnable implements Runnable {
	final Service1373232242 service;
	final long messageId;

	ServiceMessageServedRunnable(Service1373232242 service, long messageId) {
		this.service = service;
		this.messageId = messageId;
	}

	public void run() {
		// Ids that are multiples of 13 report false; for example, 39 gives false and 40 gives
		// true.
		MiniMob1373232242.adStatusListener.adServed(messageId % 13 != 0);
	}

}
