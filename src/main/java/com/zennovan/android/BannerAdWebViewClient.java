package com.zennovan.android;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view client for the banner that cancels every navigation, so links tapped inside the banner
 * page never load in the web view.
 */
class BannerAdWebViewClient extends WebViewClient {
	final BannerAdView view;

	BannerAdWebViewClient(BannerAdView view) {
		this.view = view;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return true;
	}
}
