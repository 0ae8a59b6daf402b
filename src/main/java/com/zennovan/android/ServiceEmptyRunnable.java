package com.zennovan.android;

class ServiceEmptyRunnable implements Runnable {
		final Service1373232242 service;

		ServiceEmptyRunnable(Service1373232242 service) {
			this.service = service;
		}

		public void run() {
			// Reports no ad served to the static status listener; the service reference is only
			// held.
			MiniMob1373232242.adStatusListener.adServed(false);
		}

	}
