/*
 * Turns touches on the ad screen into clicks. A press that stays within 30 pixels on each axis
 * until release handles the ad click and then finishes the screen.
 */
package com.zennovan.android;

import android.view.MotionEvent;
import android.view.View;

class AdsTouchListener implements View.OnTouchListener {
	final Ads1373232242 ads;

	AdsTouchListener(Ads1373232242 ads) {
		this.ads = ads;
	}

	private float downX, downY;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			// The drag flag lives on the ads object and is reset on each new press.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ads.touchMoved = false;
				downX = event.getX();
				downY = event.getY();
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// A move of more than 30 pixels on either axis marks the gesture as a drag, so the
				// following release is not a click; for example, moving from x 100 to x 131.
				if (Math.abs(downX - event.getX()) > 30) {
					ads.touchMoved = true;
				}
				if (Math.abs(downY - event.getY()) > 30) {
					ads.touchMoved = true;
				}
				// Move events are consumed here and never reach the ads object's own touch
				// handling.
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP
					&& ads.ad != null && !ads.touchMoved) {
				ads.handleAdClick();
				ads.finish();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return ads.onTouchEvent(event);
	}

}
