package com.zennovan.android;

/**
 * Closes the opt-in screen. It dismisses the dialog when one exists and then finishes the activity
 * in either case.
 */
class OptinDismissRunnable implements Runnable {
	final OptinActivity1373232242 activity;

	OptinDismissRunnable(OptinActivity1373232242 activity) {
		this.activity = activity;
	}

	public void run() {
		if (this.activity.optinDialog != null) {
			this.activity.optinDialog.dismiss();
		}
		this.activity.finish();
	}

}
