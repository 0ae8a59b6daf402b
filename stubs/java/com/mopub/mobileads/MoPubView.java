/*
 * Stand-in for the MoPub SDK's banner view, written from its callers (the layouts and
 * ShowBannerAds). It is an empty FrameLayout: it loads and shows no ad.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The id is dropped, while the SDK keeps it for loadAd.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	/** No ad network here: the view stays empty. */
	public void loadAd() {
	}
}
