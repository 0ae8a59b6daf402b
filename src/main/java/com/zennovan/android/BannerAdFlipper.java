/*
 * View flipper for the banner view that stops flipping when it is detached from its window.
 */
package com.zennovan.android;

import android.content.Context;
import android.widget.ViewFlipper;

class BannerAdFlipper extends ViewFlipper {
	final BannerAdView view;

	BannerAdFlipper(BannerAdView view, Context context) {
		super(context);
		this.view = view;
	}

	@Override
	protected void onDetachedFromWindow() {

		// Any exception from the base class detach is swallowed, so stopFlipping below still runs.
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
		} catch (Throwable e) {
		}
		stopFlipping();
	}
}
