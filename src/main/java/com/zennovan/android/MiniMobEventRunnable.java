package com.zennovan.android;

/**
 * Defers sendIntent with the captured type and creative id.
 */
class MiniMobEventRunnable implements Runnable {
	final MiniMob1373232242 mob;
	final String type;
	final String creativeId;

	MiniMobEventRunnable(MiniMob1373232242 mob, String type, String creativeId) {
		this.mob = mob;
		this.type = type;
		this.creativeId = creativeId;
	}

	public void run() {
		this.mob.sendIntent(type, creativeId);
	}

}
