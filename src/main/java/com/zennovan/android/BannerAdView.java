/*
 * A banner view that shows remotely fetched ads in two WebViews held by a ViewFlipper. Each new ad
 * is loaded into the WebView that is not on screen, and the flipper then switches to it. Window
 * visibility drives the cycle: resume either starts a background fetch thread or schedules timer
 * tasks, and displayAd renders the current ad and always ends in scheduleRefresh, which queues the
 * next load and an optional hide. The fields ad, timer and loaderThread are shared between the UI
 * thread and worker or timer threads, and UI work is posted through handler. Screen and install
 * receivers are registered on init and on attach, and unregistered on detach.
 */
package com.zennovan.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Timer;

public class BannerAdView extends RelativeLayout {
	/**
	 * Set from the "test" XML attribute, a constructor argument or setTest.
	 */
	boolean test;


	private boolean animation;
	private boolean internalBrowser = false;
	private WebView firstWebView;
	private WebView secondWebView;
	private Animation inAnimation = null;
	private Animation outAnimation = null;
	private ViewFlipper flipper;
	private BroadcastReceiver screenReceiver;
	private BroadcastReceiver installReceiver;

	Context context = null;
	private Timer timer;

	private WebSettings settings;

	/**
	 * Cached by reflection so setLayer can call setLayerType; setLayer skips its work while either
	 * field is null.
	 */
	private static Method layerTypeMethod;
	private static Field layerTypeSoftware;



	BannerAd ad;

	/**
	 * Bound to the looper of the thread that constructs the view, so posted runnables run there.
	 */
	final Handler handler = new Handler();

	boolean touchMoved;

	final Runnable showRunnable = new BannerAdViewUpdateRunnable(this);

	final Runnable refreshRunnable = new BannerAdUpdateRunnable(this);

	private final View.OnTouchListener touchListener = new BannerAdTouchListener(
			this);

	protected boolean mIsInForeground;

	/**
	 * loadAd starts a new fetch only while this is null.
	 */
	Thread loaderThread;

	static {
		initLayerType();
	}

	public BannerAdView(Context context) {
		// Passes null attrs; the five-argument constructor never reads attrs, so this is allowed.
		this(context, null, false, false, false);
	}

	public BannerAdView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// In the layout editor, receivers and WebViews are skipped.
		if (!isInEditMode()) {
			this.context = context;
			// This constructor reads attrs directly, so it needs a non-null AttributeSet.
			animation = attrs.getAttributeBooleanValue(
					"http://schemas.android.com/apk/res-auto", "animation",
					false);
			test = attrs.getAttributeBooleanValue(
					"http://schemas.android.com/apk/res-auto", "test", false);

			init(context);
		}
	}

	public BannerAdView(Context context, AttributeSet attrs,
			boolean animation, boolean interstitial, boolean test) {
		super(context, attrs);

		if (!isInEditMode()) {
			this.context = context;
			this.animation = animation;
			this.test = test;
			init(context);
		}
	}


	public BannerAdView(Context context, boolean test) {
		this(context, null, false, false, test);
	}
	
	private WebView createWebView(Context context) {
		WebView webView = new AdWebView(this, getContext());

		settings = webView.getSettings();
		// JavaScript is enabled so ad markup that uses scripts can run.
		settings.setJavaScriptEnabled(true);

		webView.setBackgroundColor(Color.TRANSPARENT);
		// Requests software rendering when the reflective lookup succeeded.
		setLayer(webView);

		// WebViewClient handles URLs that the host application loads
		webView.setWebViewClient(new BannerAdWebViewClient(this));

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		return webView;
	}
	
	/**
	 * Takes the first public method named setLayerType and the LAYER_TYPE_SOFTWARE constant; when
	 * either is missing, the exception is swallowed and the field stays null. Runs from the static
	 * block and again on every init, each time writing the same values.
	 */
	private static void initLayerType() {
		try {
			Method[] methods = WebView.class.getMethods();
			for (Method m : methods) {
				if (m.getName().equals("setLayerType")) {
					layerTypeMethod = m;
					break;
				}
			}

			layerTypeSoftware = WebView.class.getField("LAYER_TYPE_SOFTWARE");

		} catch (SecurityException e) {
		} catch (NoSuchFieldException e) {
		}
	}

	private void registerScreenReceiver() {

		screenReceiver = new ScreenStateReceiver(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		// Listens for screen off and screen on.
		context.registerReceiver(screenReceiver, filter);
	}

	private void init(Context context) {

		initLayerType();
		registerScreenReceiver();
		registerInstallReceiver();

		firstWebView = createWebView(context);
		secondWebView = createWebView(context);

		// ViewFlipper object used for transitions
		flipper = new BannerAdFlipper(this, getContext());

		// Set the layout size
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().widthPixels * 50
						/ 320);
		setLayoutParams(layoutParams);

		FrameLayout.LayoutParams flipLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		// Order fixes the indices: firstWebView is child 0 and secondWebView is child 1, which the
		// flip logic in displayAd relies on.
		flipper.addView(firstWebView, flipLayoutParams);
		flipper.addView(secondWebView, flipLayoutParams);

		RelativeLayout.LayoutParams flipperLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		addView(flipper, flipperLayoutParams);

		// Add touch event handler
		firstWebView.setOnTouchListener(touchListener);
		secondWebView.setOnTouchListener(touchListener);

		// Add animations
		if (animation) {
			// The new ad slides up from one parent height below (y 1.0 to 0.0) while the old one
			// slides out upward (0.0 to -1.0), each over 1000 ms.
			inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f);
			inAnimation.setDuration(1000);
			outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, -1.0f);
			outAnimation.setDuration(1000);

			flipper.setInAnimation(inAnimation);
			flipper.setOutAnimation(outAnimation);
		}

	}

	private void registerInstallReceiver() {
		installReceiver = new BannerAdInstallReceiver(this);
		IntentFilter filter = new IntentFilter();
		// Same custom action that onAttachedToWindow registers again.
		filter.addAction("com.pushbox.action.ACTION_INSTALL");
		context.registerReceiver(installReceiver, filter);
	}

	private void loadAd() {
		// A fetch starts only when none is tracked and MiniMob1373232242.isInstalled(context)
		// returns true.
		if (loaderThread == null
				&& MiniMob1373232242.isInstalled(context)) {
			loaderThread = new Thread(new BannerAdMessageFetcher(
					this));
			// Exceptions thrown on the fetch thread go to BannerExceptionHandler rather than the
			// default handler.
			loaderThread
					.setUncaughtExceptionHandler(new BannerExceptionHandler(
							this));
			loaderThread.start();
		}
	}

	// Intentionally empty.
	final void onAdReady() {

	}

	private void notifyAdLoaded() {
		// Posts BannerNoOpRunnable to the UI handler after each ad load.
		handler.post(new BannerNoOpRunnable(this));
	}

	/**
	 * Handles an Ad click.
	 */
	
	final void handleAdClick() {

		// Each known ad type opens AdActionActivity. "web" and "market" both use the "web" action
		// with url and creative id; "call" and "sms" send the phone number (and sms body) and add
		// direct and url only when they are non-null. An unknown type does nothing.
		if (ad == null) {
			return;
		}

		if ("web".equals(ad.getAdtype())) {
			Intent intent = new Intent(context, AdActionActivity.class);
			intent.setAction("web");
			intent.putExtra("url", ad.getUrl());
			intent.putExtra("creativeid", ad.getCreativeId());

			// NEW_TASK is needed because the view's context need not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			context.startActivity(intent);
		} else if ("market".equals(ad.getAdtype())) {
			Intent intent = new Intent(context, AdActionActivity.class);
			intent.setAction("web");
			intent.putExtra("url", ad.getUrl());
			intent.putExtra("creativeid", ad.getCreativeId());

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			context.startActivity(intent);
		} else if ("call".equals(ad.getAdtype())) {
			Intent intent = new Intent(context, AdActionActivity.class);
			intent.setAction("call");
			intent.putExtra("phonenumber", ad.getPhonenumber());
			intent.putExtra("creativeid", ad.getCreativeId());

			if (ad.getDirect() != null) {
				intent.putExtra("direct", ad.getDirect());
			}

			if (ad.getUrl() != null) {
				intent.putExtra("url", ad.getUrl());
			}

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			context.startActivity(intent);
		} else if ("sms".equals(ad.getAdtype())) {
			Intent intent = new Intent(context, AdActionActivity.class);
			intent.setAction("sms");
			intent.putExtra("phonenumber", ad.getPhonenumber());
			intent.putExtra("smsbody", ad.getSmsbody());
			intent.putExtra("creativeid", ad.getCreativeId());

			if (ad.getDirect() != null) {
				intent.putExtra("direct", ad.getDirect());
			}

			if (ad.getUrl() != null) {
				intent.putExtra("url", ad.getUrl());
			}

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			context.startActivity(intent);
		}

	}

	final void displayAd() {
		try {
			WebView shownWebView = null;
			WebView hiddenWebView = null;

			// Load the ad into the view that is not on screen, then flip to it
			if (flipper.getCurrentView() == firstWebView) {
				shownWebView = secondWebView;
				hiddenWebView = firstWebView;
			} else {
				shownWebView = firstWebView;
				hiddenWebView = secondWebView;
			}

			// A null ad or channel throws here and is reported by the catch. A channel other than
			// the two known ones loads nothing, but the flip below still happens.
			if (ad.getAdchannel().equals("bannerimage")) {
				String css = "<style>* { -webkit-tap-highlight-color: rgba(0,0,0,0);} img {width:100%;height:100%}</style>";

				// In MessageFormat a quoted '"' yields a literal double quote, so with width 320
				// and height 50 the tag becomes width="320dp" height="50dp"; {0} is the
				// HTML-escaped image URL.
				String html = "<body style='\"'margin: 0px; padding: 0px; text-align:center;'\"'><img src='\"'{0}'\"' width='\"'{1}'dp\"' height='\"'{2}'dp\"'/></body>";

				// The whole page is percent-encoded so loadData does not treat characters such as
				// # or % in the markup as URL syntax.
				shownWebView.loadData(Uri.encode(css
						+ MessageFormat.format(html, TextUtils.htmlEncode(String.valueOf(ad.getBannerimageurl())),
								ad.getBannerWidth(), ad.getBannerHeight())),
						"text/html", "UTF-8");

				notifyAdLoaded();

			} else if (ad.getAdchannel().equals("banner")) {
				shownWebView.loadUrl(ad.getBannerurl());
				notifyAdLoaded();
			}

			// Show the next
			if (flipper.getCurrentView() == firstWebView) {
				flipper.showNext();
			} else {
				flipper.showPrevious();
			}

			// Clear the previously shown view
			String html = "<body style='\"'margin: 0px; padding: 0px; text-align:center;'\"'></body>";
			// Empties the WebView that was on screen before the flip.
			hiddenWebView.loadData(html, "text/html", "UTF-8");

			setVisibility(VISIBLE);

		} catch (Exception e) {
			// Any failure is reported, and the finally block still schedules the next refresh.
			Constants.sendException(e);
		} finally {
			scheduleRefresh();
		}
	}

	/**
	 * Does nothing while timer is null, which is the paused state. Otherwise it replaces the
	 * timer, schedules the next load after nextMessageCheck milliseconds and, when expiryTime is
	 * positive, a hide after that many seconds, e.g. 30 becomes 30000 ms. Timer.schedule rejects a
	 * negative delay.
	 */
	final void scheduleRefresh() {

		if (timer != null) {
			timer.cancel();
			timer = new Timer();
			
			long delay = ad.getNextmessagecheck();
			BannerAdLoadTask loadTask = new BannerAdLoadTask(this);
			timer.schedule(loadTask, delay);
			
			if(timer != null){
				long time = ad.getExpirytime();
				if (time > 0) {
					BannerAdHideTask hideTask = new BannerAdHideTask(this);
					timer.schedule(hideTask, time * 1000);
				}
			}
		}
	}

	/**
	 * Returns true if this is a tablet.
	 */
	public static boolean isTablet(Context context) {
		// Masks out the size bits of screenLayout, so large and xlarge screens both count.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	private static void setLayer(WebView webView) {
		if(layerTypeMethod == null || layerTypeSoftware == null ) return;
		
		try {
			// Calls setLayerType(LAYER_TYPE_SOFTWARE, null). The field is static, so the object
			// passed to getInt is ignored.
			layerTypeMethod.invoke(webView, layerTypeSoftware.getInt(WebView.class), null);
		} catch (InvocationTargetException e) {
			Constants.sendException(e);
		} catch (IllegalArgumentException e) {
			Constants.sendException(e);
		} catch (IllegalAccessException e) {
			Constants.sendException(e);
		}			
		
	}


	public long getRefreshRate() {
		// Returns -1 when no ad has been received yet.
		return ad != null ? ad.getNextmessagecheck() : -1;
	}

	public void hideAd() {
		// Posted so that timer threads can request a hide that runs on the handler's thread.
		handler.post(new BannerHideRunnable(this));
	}

	public boolean isInternalBrowser() {
		return internalBrowser;
	}

	public boolean isTest() {
		return test;
	}

	public void loadNextAd() {
		loadAd();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (!isInEditMode()) {

			// Registers screenReceiver again, this time for screen off and user present, and
			// registers installReceiver again with its action.
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			context.registerReceiver(screenReceiver, filter);

			IntentFilter filter1 = new IntentFilter();
			filter1.addAction("com.pushbox.action.ACTION_INSTALL");
			context.registerReceiver(installReceiver, filter1);
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (!isInEditMode()) {
			try {
				// Throwable is swallowed, including the IllegalArgumentException raised when a
				// receiver is not registered.
				context.unregisterReceiver(screenReceiver);
				context.unregisterReceiver(installReceiver);
			} catch (Throwable e) {
			}
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {

		super.onWindowVisibilityChanged(visibility);
		// Visible means resume; any other visibility means pause.
		if (visibility == VISIBLE) {
			mIsInForeground = true;
			resume();
		} else {
			mIsInForeground = false;
			pause();
		}
	}


	/**
	 * Cancelling and nulling the timer makes scheduleRefresh a no-op until resume creates a new
	 * one.
	 */
	public void pause() {
		if (timer != null) {
			try {
				timer.cancel();
				timer = null;
			} catch (Exception e) {
				Constants.sendException(e);
			}
		}
	}

	public void resume() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// A cancelled Timer cannot take new tasks, so resume always makes a fresh one.
		timer = new Timer();
		
		// With no ad, or a non-positive check interval, a fetch starts; otherwise the current ad's
		// schedule is rebuilt.
		if(ad == null || ad.getNextmessagecheck() <= 0){
			loadAd();
		}else{
			scheduleRefresh();
		}
	}

	public void setHeight(int height) {
	}

	public void setInternalBrowser(boolean internalBrowser) {
		this.internalBrowser = internalBrowser;
	}

	public void setTest(boolean test) {
		this.test = test;
	}

	public void setWidth(int width) {
	}

}
