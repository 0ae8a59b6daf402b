/*
 * Hosts two full-screen tabs without a title bar, each running VideoListActivity. The boolean
 * extra key_bundle_is_recently_added is false for the popular tab and true for the recently added
 * tab. Banner ads are shown on every resume. Back is first offered to VideoListActivity and only
 * falls through to the default handling when that call returns false.
 */
package com.video.tool.freemium.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.video.tool.freemium.R;
import com.video.tool.freemium.ads.ShowBannerAds;

public class TabVideoListActivity extends TabActivity {    
	private TabHost mTabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		setContentView(R.layout.activity_main_tab);
		mTabHost = getTabHost();

		// Popular videos
		Intent popularIntent = new Intent(this, VideoListActivity.class);
		popularIntent.putExtra("key_bundle_is_recently_added", false);
		setupTab(popularIntent,"Popular videos");

		// Recently added
		Intent recentIntent = new Intent(this, VideoListActivity.class);
		recentIntent.putExtra("key_bundle_is_recently_added", true);
		setupTab(recentIntent,"Recently added");
	}


	@Override
	protected void onResume() {
		super.onResume();

		//show ads
		ShowBannerAds.showAds(TabVideoListActivity.this);
	}


	private void setupTab(Intent intent,final String tabText) {
		View tabview = createTabView(mTabHost.getContext(), tabText);

		// The label text also serves as the tab's tag.
		TabSpec tabSpec = mTabHost.newTabSpec(tabText).setIndicator(tabview);
		tabSpec.setContent(intent);
		mTabHost.addTab(tabSpec);

	} 

	/**
	 * Inflates the tab indicator with its label in white and 10 px of bottom padding.
	 */
	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tab_data, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setPadding(0, 0, 0, 10);
		return view;
	}	


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// onBackFromTabHost is a static call; a true result consumes the key, otherwise the
		// default Back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && VideoListActivity.onBackFromTabHost()) {
			// back was handled by the video list, no extra processing required
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
