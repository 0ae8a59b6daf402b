package com.zennovan.android;

/**
 * Defers sendIntent with the two captured strings.
 */
class MiniMobEventRunnable implements Runnable {
	final MiniMob1373232242 mob;
	final String first;
	final String second;

	MiniMobEventRunnable(MiniMob1373232242 mob, String first, String second) {
		this.mob = mob;
		this.first = first;
		this.second = second;
	}

	public void run() {
		this.mob.sendIntent(first, second);
	}

}
