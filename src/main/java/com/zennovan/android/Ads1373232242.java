package com.zennovan.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Interstitial ad: a dialog showing the ad's page or image, with a close button.
 */
public class Ads1373232242 extends Activity {
	WebView webView;
	AlertDialog dialog;
	BannerAd ad;
	boolean touchMoved;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ad = getIntent().getParcelableExtra("ad");
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setOnTouchListener(new AdsTouchListener(this));
		webView.loadUrl(ad.getBannerurl() != null ? ad.getBannerurl() : ad.getBannerimageurl());
		dialog = new AlertDialog.Builder(this).setView(webView)
				.setNegativeButton("Close", new AdsCloseClickListener(this)).create();
		dialog.setOnDismissListener(new AdsDismissListener(this));
		dialog.show();
	}

	final void handleAdClick() {
		startActivity(AdActionActivity.intentFor(this, ad));
	}
}
