package com.zennovan.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses the banner while the screen is off and resumes it when the user is back.
 */
class ScreenStateReceiver extends BroadcastReceiver {
	final BannerAdView view;

	ScreenStateReceiver(BannerAdView view) {
		this.view = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			view.pause();
		} else if (view.mIsInForeground) {
			view.resume();
		}
	}
}
