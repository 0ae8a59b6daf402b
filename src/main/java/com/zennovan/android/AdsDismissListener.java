/*
 * When the ad dialog is dismissed, this stops and destroys the ad's web view if there is one, then
 * dismisses the ad's dialog. Errors from either step are ignored.
 */
package com.zennovan.android;

import android.content.DialogInterface;

class AdsDismissListener implements DialogInterface.OnDismissListener {
	final Ads1373232242 ads;

	AdsDismissListener(Ads1373232242 ads) {
		this.ads = ads;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		
		// Each step has its own try block, so a failure while destroying the web view still lets
		// the dialog dismissal run.
		try {
			if (ads.webView != null) {
				ads.webView.stopLoading();
				ads.webView.removeAllViews();
				ads.webView.destroy();
			}
		} catch (Throwable t) {
		}

		try {
			if (ads.dialog != null) ads.dialog.dismiss();
		} catch (Throwable t) {
		}
	}

}
