package com.zennovan.android;

class MiniMobDelayedRunnable implements Runnable {
	final MiniMob1373232242 miniMob;

	MiniMobDelayedRunnable(MiniMob1373232242 miniMob) {
		this.miniMob = miniMob;
	}

	public void run() {
		// Runnable that makes the given MiniMob instance call sendDefault when it runs.
		this.miniMob.sendDefault();
	}

}
