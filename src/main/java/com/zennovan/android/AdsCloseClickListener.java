/*
 * Dialog button listener that closes the ads screen by calling its finish method on any click.
 */
package com.zennovan.android;

import android.content.DialogInterface;

class AdsCloseClickListener implements DialogInterface.OnClickListener {
	final Ads1373232242 ads;

	AdsCloseClickListener(Ads1373232242 ads) {
		this.ads = ads;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ads.finish();
	}
}
