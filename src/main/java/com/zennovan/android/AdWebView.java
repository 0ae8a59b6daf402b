package com.zennovan.android;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView a BannerAdView shows its ads in.
 */
class AdWebView extends WebView {
	final BannerAdView view;

	AdWebView(BannerAdView view, Context context) {
		super(context);
		this.view = view;
	}
}
