package com.zennovan.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens an ad's action (web page, call or sms), reports the click and finishes.
 */
public class AdActionActivity extends Activity {

	/**
	 * The intent that opens this activity for the ad, as BannerAdView.handleAdClick builds it.
	 */
	static Intent intentFor(Context context, BannerAd ad) {
		Intent intent = new Intent(context, AdActionActivity.class);
		intent.setAction("market".equals(ad.getAdtype()) ? "web" : ad.getAdtype());
		intent.putExtra("url", ad.getUrl());
		intent.putExtra("phonenumber", ad.getPhonenumber());
		intent.putExtra("smsbody", ad.getSmsbody());
		intent.putExtra("direct", ad.getDirect());
		intent.putExtra("creativeid", ad.getCreativeId());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		String action = in.getAction();
		try {
			if ("web".equals(action)) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(in.getStringExtra("url"))));
			} else if ("call".equals(action)) {
				String call = "true".equals(in.getStringExtra("direct")) ? Intent.ACTION_CALL
						: Intent.ACTION_DIAL;
				startActivity(new Intent(call, Uri.parse("tel:" + in.getStringExtra("phonenumber"))));
			} else if ("sms".equals(action)) {
				Intent sms = new Intent(Intent.ACTION_SENDTO,
						Uri.parse("smsto:" + in.getStringExtra("phonenumber")));
				sms.putExtra("sms_body", in.getStringExtra("smsbody"));
				startActivity(sms);
			}
		} catch (Exception e) {
			Constants.sendException(e);
		}
		// Opened from a notification the process may not have started the ads yet.
		if (MiniMob1373232242.context == null) {
			MiniMob1373232242.context = getApplicationContext();
		}
		MiniMob1373232242.handler.post(new MiniMobEventRunnable(new MiniMob1373232242(), "click",
				in.getStringExtra("creativeid")));
		finish();
	}
}
