/*
 * Turns touches on the banner into clicks. A press that stays within 30 pixels on each axis until
 * release handles the ad click, then calls onAdReady on the view.
 */
package com.zennovan.android;

import android.view.MotionEvent;
import android.view.View;

class BannerAdTouchListener implements View.OnTouchListener {
	final BannerAdView view;

	BannerAdTouchListener(BannerAdView view) {
		this.view = view;
	}

	private float downX, downY;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The drag flag is kept on the view and cleared on each new press; for example,
				// moving from y 50 to y 81 sets it.
				view.touchMoved = false;
				downX = event.getX();
				downY = event.getY();
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (Math.abs(downX - event.getX()) > 30) {
					view.touchMoved = true;
				}
				if (Math.abs(downY - event.getY()) > 30) {
					view.touchMoved = true;
				}
				// Move events are consumed here and never reach the view's own handler.
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP
					&& this.view.ad != null && !this.view.touchMoved) {
				this.view.handleAdClick();
				this.view.onAdReady();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		// Down and up events, including a release that was a click or hit an error, fall through
		// to the view's own touch handling.
		return this.view.onTouchEvent(event);
	}

}
