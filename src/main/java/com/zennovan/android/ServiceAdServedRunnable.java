package com.zennovan.android;

class ServiceAdServedRunnable implements Runnable {
		final Service1373232242 service;
		final String message;

		ServiceAdServedRunnable(Service1373232242 service, String message) {
			this.service = service;
			this.message = message;
		}

		public void run() {
			// Reports whether the service got a message: any non-null message gives true, and null
			// gives false.
			MiniMob1373232242.adStatusListener.adServed(message != null);
		}

	}
