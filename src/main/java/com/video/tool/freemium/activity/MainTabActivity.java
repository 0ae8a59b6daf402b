/*
 * Hosts a three-tab screen (search, downloads, top videos) whose header title can be swapped for a
 * search field, and holds static helpers for ads, the rating prompt and preference storage.
 * onCreate builds the tabs and wires the search icon, then calls start, which initializes the ad
 * libraries and either asks for a rating or shows an offer wall. The rating flag and the video-ad
 * timestamp persist in the default SharedPreferences under "rated_app" and "last_video_ad".
 * rateApp and vungleShowInterstitial write these keys, and hasRatedApp and shouldPlayVideoAd read
 * them. Back presses first close the search box, otherwise they go to the current tab's activity.
 */
package com.video.tool.freemium.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.ironsource.mobilcore.MobileCore;
import com.zennovan.android.MiniMob1373232242;
import com.video.tool.freemium.R;
import com.video.tool.freemium.ads.ShowBannerAds;
import com.video.tool.freemium.internal.DataRepo;
import com.vungle.publisher.VunglePub;

public class MainTabActivity extends TabActivity {

	/**
	 * Obtained once per instance and used by initializeVungle, while vungleShowInterstitial
	 * fetches the singleton again itself.
	 */
	final VunglePub vunglePub = VunglePub.getInstance();
	
	public static String VUNGLE_ID = "YOUR_VUNGLE_APP_ID";
	public static String MOBILECORE_ID = "YOUR_MOBILECORE_DEV_HASH";
	public static String MOPUB_BANNER_ID = "YOUR_MOPUB_BANNER_ID";
	/**
	 * 600000 ms is ten minutes, the minimum gap shouldPlayVideoAd requires between video ads.
	 */
	public static long VUNGLE_MIN_DELAY_MILLIS = 600000L;
	/**
	 * Static, so MobileCore.init runs at most once per process no matter how many activities call
	 * initializeMobileCore or mobilecoreShowInterstitial.
	 */
	public static boolean isMobileCoreInitialized = false;
	
	private TabHost mTabHost;
	private ImageButton mBtnSearch;
	private EditText mEditText;
	private TextView mAppTitle;
	private DataRepo dataRepo;
	
	private static MainTabActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_tab);
		
		instance = this;
		dataRepo = DataRepo.getInstance(getApplicationContext());

		/** Get Tab Widget */
		mTabHost = getTabHost();

		// Both tab activities receive the host statically before any tab is added here.
		DownloadedVideoListActivity.setTabHost(mTabHost);
		SearchActivity.setTabHost(mTabHost);

		/** Setup all Tabs */
		setupTab(new Intent(this, SearchActivity.class), "Search");
		setupTab(new Intent(this, DownloadedVideoListActivity.class),
				"Downloads");
		setupTab(new Intent(this, SwipeHomeActivity.class), "Top Videos");
		
		mBtnSearch = (ImageButton) findViewById(R.id.searchIcon);
		mBtnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSearchBox();
			}
		});
		
		mEditText = (EditText) findViewById(R.id.editText);
		mAppTitle = (TextView) findViewById(R.id.appTitle);

		// Runs after the views are bound, so every creation of this activity ends with either the
		// rating dialog or an offer wall.
		start(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Repeated on every resume, not just on first creation.
		ShowBannerAds.showAds(this);
		DownloadPopUp.getInstance(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DownloadPopUp.getInstance(this).closeDownloadManager();
	}
	
	/**
	 * Starts the class through the local activity manager under the given id and makes its decor
	 * view this window's whole content, replacing the tabs and header; the new intent reuses this
	 * activity's launch action.
	 */
	public void createNewActivity(String id, Class<?> clss) {
		Intent intent = new Intent(getIntent().getAction()).setClass(this, clss);
		Window w = getLocalActivityManager().startActivity(id, intent);
		getWindow().setContentView(w.getDecorView());
	}

	/**
	 * Displays the search box.
	 */
	private void showSearchBox() {
		mAppTitle.setVisibility(View.GONE);
		mEditText.setVisibility(View.VISIBLE);
		// Cleared so each opening of the box starts empty.
		mEditText.setText("");
		mEditText.requestFocusFromTouch();
		
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditText, 0);
		
		// A new listener replaces the old one on each opening; only the IME search action is
		// consumed, and other actions return false.
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            boolean handled = false;
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	                Toast.makeText(MainTabActivity.this, "Search Text: " + v.getText(), Toast.LENGTH_SHORT).show();
	                handled = true;
	            }
	            return handled;
	        }
	    });
	}

	/**
	 * Closes the search box.
	 */
	private void closeSearchBoxIfVisible() {
		mAppTitle.setVisibility(View.VISIBLE);
		// The keyboard is hidden before the field is cleared and hidden.
		closeSearchKeyPad();
		mEditText.setText("");
		mEditText.setVisibility(View.GONE);
	}

	/**
	 * Closes the key pad.
	 */
	private void closeSearchKeyPad() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	/**
	 * Adds the input intent to a tab.
	 * 
	 * @param Intent object
	 * @param Tab Title
	 */
	private void setupTab(final Intent intent, final String tag) {
		View tabview = createTabView(mTabHost.getContext(), tag);

		// The title doubles as the tab tag, so titles must be unique: onKeyDown looks up the
		// current tab's activity by this tag.
		TabSpec tabSpec = mTabHost.newTabSpec(tag).setIndicator(tabview);
		tabSpec.setContent(intent);
		mTabHost.addTab(tabSpec);
	}

	/**
	 * Set the style for tab view.
	 * 
	 * @return tab view
	 * 
	 * @param Context object
	 * @param Tab Title
	 */
	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tab_data,
				null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		// Adds 15 px of bottom padding under the tab label.
		tv.setPadding(0, 0, 0, 15);
		return view;
	}

	/**
	 * Intercept key down events.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean state = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// isShown is true only while the field and all its ancestors are visible, i.e. after
			// showSearchBox.
			if (mEditText.isShown()) { 
				closeSearchBoxIfVisible();
			} else {
				/*
				 * Propagate back button to the current tab's activity.
				 */
				getLocalActivityManager().getActivity(mTabHost.getCurrentTabTag())
				.onKeyDown(keyCode, event);
			}
			// Back is always reported as handled, even when the tab's activity ignores it, so this
			// activity is never finished by Back here.
			state = true;
		} else {
			state = super.onKeyDown(keyCode, event);
		}
		
		return state;
	}
	
	/**
	 * Shows menu pop up dialog;
	 */
	private void showMenuPopUp() {
		// Translucent, title-less dialog that closes on an outside touch; each of its three image
		// actions dismisses it before acting.
		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_menu_popup);
        dialog.setTitle(null);
        dialog.setCancelable(true);
 
		ImageView rateApp = (ImageView) dialog.findViewById(R.id.rateApp);
		rateApp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				rateApp(getActivity());
			}
        });

		ImageView moreApps = (ImageView) dialog.findViewById(R.id.moreApps);
		moreApps.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				moreApps(getActivity());
			}
        });
		
		ImageView exitApp = (ImageView) dialog.findViewById(R.id.exitApp);
		exitApp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				exitApp();
			}
        });
		
        dialog.show();		
	}
	
	private void exitApp() {
		finish();
		// Killing the process also clears static state such as isMobileCoreInitialized and
		// instance.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Example: a last ad at 1,000,000 ms and a current time of 1,500,000 ms gives 500,000, which
	 * is not above 600,000, so this returns false. With no stored time the default 0 makes the gap
	 * huge and the result true whenever online.
	 */
	public static boolean shouldPlayVideoAd(Activity activity) {
		boolean shouldPlayVideoAd = false;
		
		if (isOnline(activity)) {
			long time = System.currentTimeMillis();
			long lastVideoTime = getSharedPrefLong(activity, "last_video_ad", 0L);
			if ((time - lastVideoTime) > VUNGLE_MIN_DELAY_MILLIS) {
				shouldPlayVideoAd = true;
			}
		}
		
		return shouldPlayVideoAd;
	}
	
	public static boolean isOnline(Context context) {
	    ConnectivityManager cm = 
	        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // Any active network counts, whether or not it is actually connected.
	    if (netInfo != null) {
	        return true;
	    }
	    return false;
	}
	
	public Activity getActivity() {
		return this;
	}
	
	private static void rateApp(Activity activity) {
		try {
			// The flag is saved before the store intent starts, so the prompt stays suppressed
			// even if no store app is present and startActivity throws; the exception is
			// swallowed.
			if (hasRatedApp(activity) == false) {
				putSharedPrefString(activity, "rated_app", "true");
				Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
	        	activity.startActivity(rateIntent);
			}
		} catch (Exception e) {}
	}
	
	public static void moreApps(Activity activity) {
		mobilecoreShowInterstitial(activity);
		
	}
	
	/**
	 * The ad libraries are initialized first, so an offer wall shown here or later finds
	 * MobileCore ready.
	 */
	public void start(Activity activity) {
		initializeVungle(activity);
		initializeMobileCore(activity);
		initializeMinimob(activity);
		if (!hasRatedApp(activity)) {
			showRatePopup(activity, false, false);
		} else {
			mobilecoreShowInterstitial(activity);
		}
	}
	
	public static void showRatePopup(final Activity activity) {
		// Convenience overload that passes true for both flags.
		showRatePopup(activity, true, true);
	}
	
	public static void showRatePopup(final Activity activity, final boolean showInterstitialAd, final boolean showGrabosOnDoNotRate) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    	builder.setMessage("Please rate our app 5 stars if you like it. Your " +
    						"support helps us further develop this app. Thank you!")
    	       .setCancelable(false)
    	       .setPositiveButton("Do Not Rate", new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) 
    	           {   
    	                dialog.cancel();
    	           }
    	       })
    	       .setNegativeButton("Rate 5 Stars", new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	        	   rateApp(activity);
    	           }
    	       });
    	AlertDialog alert = builder.create();
    	alert.show();
    	// AlertDialog creates its buttons when shown, so the bold label can only be set after
    	// show().
    	Button acceptButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
    	acceptButton.setText(Html.fromHtml("<b>Rate 5 Stars</b>"));
    }
    
    public static boolean hasRatedApp(Activity activity) {
    	// Starts true, so if no preferences are returned the user counts as having rated and no
    	// prompt appears; any stored value other than "true" means not rated.
    	boolean hasRatedApp = true;
    	SharedPreferences prefs = getSharedPrefs(activity);
    	if (prefs != null) {
	    	String rate = prefs.getString("rated_app", "false");
	    	if ("true".equals(rate)) {
	    		hasRatedApp = true;
	    	} else {
	    		hasRatedApp = false;
	    	}
    	}
    	
    	return hasRatedApp;
    }
    
    public static void putSharedPrefString(Context context, String property, String value) {
    	SharedPreferences prefs = getSharedPrefs(context);
    	SharedPreferences.Editor editor = prefs.edit();
    	if (editor != null) {
    		editor.putString(property, value);
    		// commit writes synchronously, so the value can be read back right after the call.
    		editor.commit();
    	}
    }
    
    public static void putSharedPrefLong(Context context, String property, long value) {
    	SharedPreferences prefs = getSharedPrefs(context);
    	SharedPreferences.Editor editor = prefs.edit();
    	if (editor != null) {
    		editor.putLong(property, value);
    		editor.commit();
    	}
    }

    public static long getSharedPrefLong(Context context, String property, long defaultValue) {
    	// Reads through the application context; the default applies when the key is missing.
    	SharedPreferences pref = getSharedPrefs(context.getApplicationContext());
    	return pref != null ? pref.getLong(property, defaultValue) : defaultValue;
    }

    public static SharedPreferences getSharedPrefs(Context ctx) {
    	return PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext());
    }
    
    /**
     * Plays a cached video ad and stamps "last_video_ad" with the current time. When no ad was
     * cached, or the check threw before playAd, the offer wall is shown instead.
     */
    public static void vungleShowInterstitial(Activity activity) {
    	boolean wasVungleAdPlayed = false;
    	
    	try {
	    	VunglePub vunglePub = VunglePub.getInstance();
    		if (vunglePub.isCachedAdAvailable()) {
	    		vunglePub.playAd();
	    		wasVungleAdPlayed = true;
	    		
	    		long currentTime = System.currentTimeMillis();
	    		putSharedPrefLong(activity, "last_video_ad", currentTime);
    		}
    	} catch (Exception e) {}

    	if (wasVungleAdPlayed == false) {
    		mobilecoreShowInterstitial(activity);
    	}
    }
    
    public void initializeVungle(Activity activity) {
    	vunglePub.init(activity, VUNGLE_ID);
    }
    
    public static void initializeMobileCore(Activity activity) {
    	if (isMobileCoreInitialized == false) {
    		// Initializes only the offer-wall unit, with production logging.
    		MobileCore.init(activity, MOBILECORE_ID, MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.OFFERWALL);
    		isMobileCoreInitialized = true;
    	}
	}
    
    public static void initializeMinimob(Activity activity) {
    	try {
    		// Any exception from the dialog call is ignored so that start continues.
    		MiniMob1373232242.showDialog(activity);
    	} catch (Exception e) {}
	}
    
    public static void mobilecoreShowInterstitial(Activity activity) {
    	try {
    		// Initialized here too, so the offer wall works even when start has not run in this
    		// process; the static flag keeps it to a single init.
    		initializeMobileCore(activity);
    	    MobileCore.showOfferWall(activity, null);
		} catch (Exception e) {}
    }
}
