package com.zennovan.android;

class ServiceStopRunnable implements Runnable {
	final Service1373232242 service;

	ServiceStopRunnable(Service1373232242 service) {
		this.service = service;
	}

	public void run() {
		// Reports no ad served to the static status listener.
		MiniMob1373232242.adStatusListener.adServed(false);
	}

}
