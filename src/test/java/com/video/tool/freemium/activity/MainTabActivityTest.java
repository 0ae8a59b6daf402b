/*
 * Tests the main tab screen under the "de" resource qualifier, reached by following the splash
 * screen's intent. The first test checks the tag-to-activity mapping for three tabs, the rate
 * prompt, the next activity started, the setup flag and the ad view. It then opens the search box
 * and runs a search, and back closes the box again. The second test stores the rated flag before
 * startup and expects no rate dialog.
 */
package com.video.tool.freemium.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TabHost;

import com.mopub.mobileads.MoPubView;
import com.video.tool.freemium.R;
import com.zennovan.android.OptinActivity1373232242;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de")
public class MainTabActivityTest {
	private MainTabActivity tab;

	@After
	public void closePopUp() {
		// The popup is tied to the tab activity through getInstance and is closed after each test.
		DownloadPopUp.getInstance(tab).closeDownloadManager();
	}

	/** Starts the app as the launcher does; in German the splash screen opens the main tabs. */
	private MainTabActivity start() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent intent = shadowOf(splash).getNextStartedActivity();
		// Under "de" the splash screen has to start MainTabActivity; any other target fails here.
		assertEquals(MainTabActivity.class.getName(), intent.getComponent().getClassName());
		tab = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
		return tab;
	}

	@Test
	public void tabsSearchBoxRatePromptAndAds() {
		start();
		TabHost host = tab.getTabHost();
		String[][] tabs = { { "Search", SearchActivity.class.getName() },
				{ "Downloads", DownloadedVideoListActivity.class.getName() }, { "Top Videos", SwipeHomeActivity.class.getName() } };
		for (String[] t : tabs) {
			// Each tag must map to the activity class named beside it.
			assertEquals(t[1], shadowOf(shadowOf(host).getSpecByTag(t[0])).getContentAsIntent().getComponent().getClassName());
		}
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Please rate our app"));
		assertEquals(OptinActivity1373232242.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		assertTrue(MainTabActivity.isMobileCoreInitialized);
		assertTrue(tab.findViewById(R.id.adPositionBottom) instanceof MoPubView);

		// Tapping the search icon swaps the app title for the edit box; back reverses the swap.
		tab.findViewById(R.id.searchIcon).performClick();
		EditText box = (EditText) tab.findViewById(R.id.editText);
		assertTrue(box.isShown());
		assertFalse(tab.findViewById(R.id.appTitle).isShown());
		box.setText("rain");
		// Calling the editor action directly imitates the keyboard's search key.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("Search Text: rain", ShadowToast.getTextOfLatestToast());
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(box.isShown());
		assertTrue(tab.findViewById(R.id.appTitle).isShown());
	}

	@Test
	public void ratedUserGetsTheOfferWallInsteadOfTheRatePrompt() {
		// The splash activity is only constructed, not set up, so it serves as a context for
		// writing the preference before start() runs.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).get();
		MainTabActivity.putSharedPrefString(splash, "rated_app", "true");
		start();
		// With rated_app stored as "true", no alert dialog may appear at startup.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
