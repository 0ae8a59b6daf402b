/*
 * Starts the app the way the launcher would, waits for the first screen to settle, then prints
 * every visible text and saves PNG images of the screen and of each open dialog. The splash
 * activity's next intent decides which activity is the main screen. When that screen is a
 * TabActivity, the tabs and the current tab's content activity are assembled by hand so the
 * picture looks like a device. Settling means polling the main looper while watching the AsyncTask
 * pool. hasItems, print and save each walk or draw the view tree from the decor view down.
 */
package com.video.tool.freemium;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.video.tool.freemium.activity.SplashScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (mvn test -Dtest=LaunchApp [-Dlang=de]): does what the launcher does, lets the
 * first screen load, prints its text and saves a picture of it as launch-LANG.png in the build dir.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		// The language comes from -Dlang, then from the JVM's user.language, then falls back to
		// "en".
		String lang = System.getProperty("lang", System.getProperty("user.language", "en"));
		Locale.setDefault(new Locale(lang));
		// The leading "+" adds the language to the current qualifiers instead of replacing them,
		// so the default screen size and density stay in place.
		RuntimeEnvironment.setQualifiers("+" + lang);

		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The main activity is whatever the splash screen started, built from that exact intent so
		// its extras come along.
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		if (main instanceof TabActivity) {
			// Robolectric's TabHost records the tabs but shows none: show them as the real one does.
			TabHost host = ((TabActivity) main).getTabHost();
			TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
			// Each pass detaches the host's first child and appends it to the TabWidget, until the
			// host is empty.
			while (host.getChildCount() > 0) {
				View indicator = host.getChildAt(0);
				host.removeViewAt(0);
				// A width of 0 with weight 1 and a height of -1 (MATCH_PARENT) makes each tab take
				// an equal share of the row.
				indicator.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1f));
				tabs.addView(indicator);
			}
			// The widget has to be told the current tab again, because its indicators were only
			// just added.
			tabs.setCurrentTab(host.getCurrentTab());
			Intent tabIntent = shadowOf(shadowOf(host).getSpecByTag(host.getCurrentTabTag()))
					.getContentAsIntent();
			ActivityController<? extends Activity> tab = Robolectric.buildActivity(Class.forName(
					tabIntent.getComponent().getClassName()).asSubclass(Activity.class), tabIntent);
			// The window must get its container before create() runs, because that call is what
			// builds the window's views.
			tab.get().getWindow().setContainer(main.getWindow()); // embedded, as in a real TabHost
			// The lifecycle is driven step by step rather than through setup(); setup() would also
			// run visible(), which a real embedded tab activity does not get.
			tab.create().start().postCreate(null).resume();
			((ViewGroup) main.findViewById(android.R.id.tabcontent))
					.addView(tab.get().getWindow().getDecorView());
		}
		View screen = main.getWindow().getDecorView();

		// Background loads: wait until no AsyncTask runs for a while and a list is filled (20 s at most).
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 20000;
		int calm = 0;
		// Polling stops after 20 s, or after at least 5 quiet rounds once some shown list has
		// items, or after 15 quiet rounds with no list. Each round idles 300 ms of looper time and
		// sleeps 300 ms, so 5 quiet rounds take about 3 s of wall time.
		while (System.currentTimeMillis() < end && !(calm >= 5 && (hasItems(screen) || calm >= 15))) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			// Any running AsyncTask resets the quiet count to zero.
			calm = pool.getActiveCount() > 0 ? 0 : calm + 1;
			Thread.sleep(300);
		}

		// The output folder comes from -Dbuild.dir and defaults to "target".
		File dir = new File(System.getProperty("build.dir", "target"));
		System.out.println("== " + main.getClass().getSimpleName() + " (" + lang + ")");
		print(screen);
		save(screen, true, new File(dir, "launch-" + lang + ".png"));
		int n = 0;
		// Only dialogs still showing are saved. They are numbered 1, 2, and so on in the order the
		// shadow recorded them.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				System.out.println("== dialog " + (++n));
				print(d.getWindow().getDecorView());
				save(d.getWindow().getDecorView(), false, new File(dir, "launch-" + lang + "-dialog" + n + ".png"));
			}
		}
	}

	private static boolean hasItems(View v) {
		// The search is depth-first and stops at the first visible adapter view that holds at
		// least one item.
		if (v instanceof AdapterView && v.isShown() && ((AdapterView<?>) v).getCount() > 0) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasItems(((ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	private static void print(View v) {
		// Hidden views and empty text are skipped; the children of a view group are still visited.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	private static void save(View v, boolean fullScreen, File file) throws Exception {
		int w = v.getResources().getDisplayMetrics().widthPixels;
		int h = v.getResources().getDisplayMetrics().heightPixels;
		// The full screen is measured at exactly the display size. A dialog may be smaller, so it
		// is measured with AT_MOST and keeps its natural size.
		int mode = fullScreen ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
		v.measure(View.MeasureSpec.makeMeasureSpec(w, mode), View.MeasureSpec.makeMeasureSpec(h, mode));
		// Layout has to run before drawing, or a view sized 0x0 leads to a bitmap of invalid size.
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		// mkdirs is needed because the build folder may not exist yet when the PNG is opened for
		// writing.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file);
	}
}
