package com.zennovan.android;

class BannerAdResumeRunnable implements Runnable {
	final BannerAdInstallReceiver receiver;

	BannerAdResumeRunnable(BannerAdInstallReceiver receiver) {
		this.receiver = receiver;
	}

	public void run() {
		// Resumes the banner view that belongs to the install receiver that posted this runnable.
		this.receiver.view.resume();
	}

}
