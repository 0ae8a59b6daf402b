/*
 * Listens for the install broadcast and, while the banner view is in the foreground, resumes the
 * view three seconds later through a runnable posted on the view.
 */
package com.zennovan.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BannerAdInstallReceiver extends BroadcastReceiver {
	final BannerAdView view;

	BannerAdInstallReceiver(BannerAdView view) {
		this.view = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action is ignored. InstallRunnable sends this action after an install report
		// succeeds.
		if ("com.pushbox.action.ACTION_INSTALL".equals(intent.getAction())) {
			if (this.view.mIsInForeground) {
				this.view.postDelayed(new BannerAdResumeRunnable(this), 3000);
			}
		}

	}
}
