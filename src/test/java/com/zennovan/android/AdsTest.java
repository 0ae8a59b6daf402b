/*
 * Tests the push-ad code under Robolectric against an ad server reached over HTTP, which records
 * each action per device id. The helper seen reads that record back. Each test gives the device a
 * fresh random ANDROID_ID so records from tests and runs do not mix. It also resets the static
 * context, listener and conversion flag of MiniMob1373232242. The tests cover the opt-in dialog,
 * message checks run through Service1373232242 with their notifications, interstitials and alarms,
 * the banner view and its fetcher, the wake lock, and restarts after boot.
 */
package com.zennovan.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.video.tool.freemium.activity.MainTabActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private Application app;
	private String device;
	/**
	 * Filled by the listener optedIn installs, one Boolean per check or fetch, in the order
	 * reported.
	 */
	private final List<Boolean> heard = new ArrayList<>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// A random device id keeps this test's server record apart from every earlier test and
		// run.
		device = "test-" + UUID.randomUUID();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, device);
		// These static fields outlive a test, so they are cleared before each one.
		MiniMob1373232242.context = null;
		MiniMob1373232242.adStatusListener = null;
		MiniMob1373232242.conversionTracked = false;
	}

	/** The actions the stand-in ad server saw from this test's device. */
	private List<String> seen() throws Exception {
		try (InputStream in = new URL("http://push.zennovan.example/seen?deviceid=" + device)
				.openStream()) {
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// An empty body means no actions. Otherwise there is one action per line, such as
			// "tracking 101".
			return text.isEmpty() ? Collections.emptyList() : Arrays.asList(text.split("\n"));
		}
	}

	/**
	 * Polls up to 200 times, 50 ms apart (about 10 s), running main-looper tasks between tries.
	 * The final assert fails if the condition never held.
	 */
	private void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/**
	 * Searches depth-first for a TextView whose text equals the given text and returns the first
	 * in child order, or null.
	 */
	private static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Drains started-activity intents until one targets the given class. Intents passed over are
	 * consumed, and null comes back once the queue is empty.
	 */
	private Intent nextStarted(Class<?> type) {
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
				return i;
			}
		}
		return null;
	}

	/** The next start of a message check or event, skipping other services. */
	private Intent nextService() {
		// Starts of other services are consumed and dropped.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (i.getComponent().getClassName().equals(Service1373232242.class.getName())) {
				return i;
			}
		}
		return null;
	}

	private void answer(String button) {
		// Builds the opt-in activity, which is expected to show the dialog with the opt-in text.
		// Clicks the button with the given label, then checks that the dialog closed and the
		// activity is finishing.
		OptinActivity1373232242 optin = Robolectric.buildActivity(OptinActivity1373232242.class)
				.setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View root = dialog.getWindow().getDecorView();
		assertNotNull(find(root, Constants.OPTIN_DIALOG_TEXT));
		find(root, button).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(optin.isFinishing());
	}

	private void check(Intent intent) {
		// onHandleIntent runs synchronously on the test thread. Idling the main looper afterwards
		// runs what the check posted, such as listener calls.
		Robolectric.setupService(Service1373232242.class).onHandleIntent(intent);
		shadowOf(getMainLooper()).idle();
	}

	private void check() {
		check(new Intent(app, Service1373232242.class));
	}

	/**
	 * Returns -1 when no alarm is scheduled.
	 */
	private long nextAlarm() {
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(
				(AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		return alarm == null ? -1 : alarm.triggerAtTime;
	}

	/**
	 * Returns the previous network info so the caller can restore it later.
	 */
	private NetworkInfo setNetwork(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo old = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(info);
		return old;
	}

	/**
	 * Puts the device in the state of an installed, opted-in user without going through the
	 * dialog, and records each status the SDK reports.
	 */
	private void optedIn() {
		MiniMob1373232242.context = app;
		MiniMob1373232242.markInstalled(app);
		SetPreferences1373232242.setOptIn(app, true);
		MiniMob1373232242.adStatusListener = heard::add;
	}

	@Test
	public void optInFromTheMainScreenReportsTheInstallAndStartsTheChecks() throws Exception {
		// On a first launch the main screen is expected to start the opt-in activity.
		Robolectric.buildActivity(MainTabActivity.class).setup().destroy();
		assertNotNull(nextStarted(OptinActivity1373232242.class));
		answer("Opt in");

		// The answer reaches the server from a background thread, hence the wait.
		waitFor(() -> seen().contains("optin") && MiniMob1373232242.isInstalled(app));
		assertEquals("http://push.zennovan.example/", SetPreferences1373232242.getHost(app));
		assertTrue(SetPreferences1373232242.getResetTime(app) > System.currentTimeMillis());
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.pushbox.action.ACTION_INSTALL".equals(i.getAction())));
		// Five seconds of idle let the first check start; a start with no type extra is a message
		// check.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(nextService().getStringExtra("type"));

		// The next launch asks nothing and reports no second install.
		Robolectric.buildActivity(MainTabActivity.class).setup().destroy();
		assertNull(nextStarted(OptinActivity1373232242.class));
		// Waits for the conversion flag to clear, then checks the server saw the install only
		// once.
		waitFor(() -> !MiniMob1373232242.conversionTracked);
		assertEquals(1, Collections.frequency(seen(), "install"));
	}

	@Test
	public void optOutStartsNoChecksAndOfflineBothAnswersOnlyClose() throws Exception {
		// Offline, neither answer reaches the server. The dialog stays due for the next launch,
		// opt-in stays off, and no checks start.
		NetworkInfo online = setNetwork(null);
		answer("Opt out");
		answer("Opt in");
		waitFor(() -> !MiniMob1373232242.conversionTracked);
		assertTrue(seen().isEmpty());
		assertTrue(SetPreferences1373232242.isShowOptinDialog(app));
		assertFalse(SetPreferences1373232242.isOptIn(app));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(nextService());

		setNetwork(online);
		// Back online, opting out reaches the server and stops the dialog, and still no check
		// starts.
		answer("Opt out");
		waitFor(() -> seen().contains("optout") && MiniMob1373232242.isInstalled(app));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(nextService());
		assertFalse(SetPreferences1373232242.isShowOptinDialog(app));
	}

	@Test
	public void messageChecksShowNotificationAndInterstitialAdsUntilOptOut() throws Exception {
		optedIn();
		long before = System.currentTimeMillis();
		check();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getNotification(998);
		assertEquals("Summer sale", shadowOf(notification).getContentTitle());
		assertEquals(Arrays.asList(true), heard);
		// The next check is scheduled at least an hour (3600 × 1000 ms) after this one began.
		assertTrue(nextAlarm() >= before + 3600 * 1000);
		assertEquals(Arrays.asList("getmessage", "tracking 101"), seen());

		// A tap on the notification opens the page and reports the click.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		Robolectric.buildActivity(AdActionActivity.class, tap).create();
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://ads.example/offer/101", page.getDataString());
		shadowOf(getMainLooper()).idle();
		Intent click = nextService();
		assertEquals("click", click.getStringExtra("type"));
		check(click);
		assertTrue(seen().contains("click 101"));

		// The next check, once due, gets the interstitial.
		SetPreferences1373232242.setResetTime(app, 0);
		check();
		Intent interstitial = nextStarted(Ads1373232242.class);
		Ads1373232242 ads = Robolectric.buildActivity(Ads1373232242.class, interstitial).setup().get();
		assertEquals("http://ads.example/banner/102.html", shadowOf(ads.webView).getLastLoadedUrl());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
		// A down and up pair on the web view acts as a tap. It finishes the interstitial and
		// starts AdActionActivity, which here starts a dial intent.
		ads.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		ads.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertTrue(ads.isFinishing());
		Robolectric.buildActivity(AdActionActivity.class, nextStarted(AdActionActivity.class)).create();
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550102", dial.getDataString());

		// Opting out stops the checks.
		SetPreferences1373232242.setOptIn(app, false);
		SetPreferences1373232242.setResetTime(app, 0);
		// After opting out, a check sends nothing, schedules no alarm and reports false.
		int asked = seen().size();
		check();
		assertEquals(-1, nextAlarm());
		assertEquals(asked, seen().size());
		// True for the notification check, true for the interstitial check, false for the
		// opted-out one.
		assertEquals(Arrays.asList(true, true, false), heard);
	}

	@Test
	public void checksWaitTillDueAndRetryAfterOfflineFailedAndEmptyReplies() throws Exception {
		optedIn();
		long now = System.currentTimeMillis();
		// With the reset time still in the future, a check only schedules an alarm for that time
		// and reports nothing.
		SetPreferences1373232242.setResetTime(app, now + 5000);
		check();
		assertEquals(now + 5000, nextAlarm());
		assertTrue(heard.isEmpty());
		SetPreferences1373232242.setResetTime(app, 0);

		// An offline check and a check against a host the test expects to fail both leave the
		// server record empty.
		NetworkInfo online = setNetwork(null);
		check();
		setNetwork(online);
		SetPreferences1373232242.setHost("http://push.zennovan.example:9/", app);
		check();
		SetPreferences1373232242.setHost(Constants.HOST, app);
		assertTrue(seen().isEmpty());

		// The server sends an empty reply to a device that opted out there.
		MiniMob1373232242.startWithAction(app, false, "optout");
		waitFor(() -> seen().contains("optout"));
		SetPreferences1373232242.setOptIn(app, true);
		check();
		assertEquals(Arrays.asList("optout", "getmessage"), seen());
		// After an empty reply the next check is about a minute away; 59000 ms leaves room for
		// time already elapsed.
		assertTrue(nextAlarm() >= System.currentTimeMillis() + 59000);
		// One false each for the offline check, the failed host and the empty reply.
		assertEquals(Arrays.asList(false, false, false), heard);
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(998));
	}

	@Test
	public void bannerViewShowsPageThenImageOpensTheAdAndHidesAtExpiry() throws Exception {
		MiniMob1373232242.context = app;
		// Runs the install report synchronously on this thread before the banner fetches.
		new InstallRunnable().run();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BannerAdView view = new BannerAdView(activity, true);
		activity.setContentView(view);
		// Robolectric keeps its windows' visibility GONE; the platform tells the view its window shows.
		view.dispatchWindowVisibilityChanged(View.VISIBLE);
		// The view's first child is the flipper that switches between page and image content.
		ViewFlipper flipper = (ViewFlipper) view.getChildAt(0);
		waitFor(() -> "http://ads.example/banner/201.html"
				.equals(shadowOf((WebView) flipper.getCurrentView()).getLastLoadedUrl()));
		assertEquals(View.VISIBLE, view.getVisibility());

		View shown = flipper.getCurrentView();
		shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		// A tap on the shown page starts AdActionActivity with action "web" and the offer URL as
		// an extra.
		Intent open = nextStarted(AdActionActivity.class);
		assertEquals("web", open.getAction());
		assertEquals("http://ads.example/offer/201", open.getStringExtra("url"));

		// nextmessagecheck 2 s brings the image ad, whose expirytime of 1 s hides the banner.
		waitFor(() -> {
			ShadowWebView.LoadData data = shadowOf((WebView) flipper.getCurrentView()).getLastLoadData();
			return data != null && data.data.contains("banner%2F202.png");
		});
		waitFor(() -> view.getVisibility() == View.GONE);
		// The first three recorded actions are the install, then two banner requests.
		assertEquals(Arrays.asList("install", "getdemomessage banner", "getdemomessage banner"),
				seen().subList(0, 3));
		view.pause();
	}

	@Test
	public void bannerRepliesByChannelAndEmptyOrFailedRepliesKeepTheInterval() throws Exception {
		optedIn();
		BannerAdView view = new BannerAdView(app, true);
		// Each run performs one fetch on this thread. The server's replies to this device change
		// from run to run, in the sequence asserted below.
		BannerAdMessageFetcher fetcher = new BannerAdMessageFetcher(view);
		fetcher.run();
		assertEquals("banner", view.ad.getAdchannel());
		assertEquals("http://ads.example/banner/201.html", view.ad.getBannerurl());
		assertEquals(2000, view.ad.getNextmessagecheck());
		// A served banner starts a tracking service for its creative id.
		Intent tracking = nextService();
		assertEquals("tracking", tracking.getStringExtra("type"));
		assertEquals("201", tracking.getStringExtra("creativeid"));
		// The device never answered the opt-in question, so the reply asks it again.
		assertTrue(SetPreferences1373232242.isShowOptinDialog(app));
		assertEquals("Get offers from our partners as notifications?",
				SetPreferences1373232242.getOptinDialogText(app));

		fetcher.run();
		assertEquals("http://ads.example/banner/202.png", view.ad.getBannerimageurl());
		assertEquals(320, view.ad.getBannerWidth());
		assertEquals(50, view.ad.getBannerHeight());
		assertEquals(1, view.ad.getExpirytime());
		assertEquals("market", view.ad.getAdtype());

		fetcher.run();
		assertEquals("none", view.ad.getAdchannel());
		assertNull(view.ad.getBannerurl());
		// An empty reply sets channel "none", clears the banner URL and sets a 30 s (30000 ms)
		// interval.
		assertEquals(30000, view.ad.getNextmessagecheck());

		// A nextmessagecheck that is no number of seconds waits 60 s.
		fetcher.run();
		assertEquals("banner", view.ad.getAdchannel());
		assertEquals(60000, view.ad.getNextmessagecheck());
		fetcher.run();
		assertEquals("none", view.ad.getAdchannel());
		assertEquals(60000, view.ad.getNextmessagecheck());
		fetcher.run();
		assertEquals(2000, view.ad.getNextmessagecheck());

		MiniMob1373232242.startWithAction(app, false, "optout");
		waitFor(() -> seen().contains("optout"));
		view.test = false;
		fetcher.run();
		// After the opt-out the reply carries no channel, and the interval stays at the 2000 ms
		// set by the previous run.
		assertNull(view.ad.getAdchannel());
		assertEquals(2000, view.ad.getNextmessagecheck());

		SetPreferences1373232242.setHost("http://push.zennovan.example:9/", app);
		// The ad is cleared so the failed fetch must create a new one. It gets a 60 s interval,
		// and no loader thread is left behind.
		view.ad = null;
		fetcher.run();
		assertEquals(60000, view.ad.getNextmessagecheck());
		assertNull(view.loaderThread);
		shadowOf(getMainLooper()).idle();
		// 41 is served; 26, a multiple of 13, is reported as not served.
		assertEquals(Arrays.asList(true, false, false, false, true, false, false), heard);
	}

	@Test
	public void eachQueuedStartRunsUnderTheWakeLock() throws Exception {
		optedIn();
		// Clearing the static lock makes the service create one for this test.
		ReflectionHelpers.setStaticField(WakefulIntentService1373232242.class, "wakeLock", null);
		Service1373232242 service = Robolectric.buildService(Service1373232242.class).create().get();
		// Pausing the service's worker looper queues both starts, so the lock can be checked
		// between them.
		Looper looper = ReflectionHelpers.getField(service, "mServiceLooper");
		shadowOf(looper).pause();
		for (String id : new String[] { "301", "302" }) {
			service.onStartCommand(new Intent(app, Service1373232242.class).putExtra("type", "tracking")
					.putExtra("creativeid", id), 0, 1);
		}
		PowerManager.WakeLock lock = ReflectionHelpers.getStaticField(WakefulIntentService1373232242.class, "wakeLock");
		// After one task the lock is still held because the second start is queued; once both run
		// it is released.
		shadowOf(looper).runOneTask();
		assertTrue(lock.isHeld());
		shadowOf(looper).idle();
		assertFalse(lock.isHeld());
		assertEquals(Arrays.asList("tracking 301", "tracking 302"), seen());
	}

	@Test
	public void bootRestartsTheChecksOfAnOptedInUserOnly() {
		// Installed but not opted in, boot starts no check; after opting in, boot starts one.
		MiniMob1373232242.markInstalled(app);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(nextService());

		SetPreferences1373232242.setOptIn(app, true);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNotNull(nextService());
	}
}
