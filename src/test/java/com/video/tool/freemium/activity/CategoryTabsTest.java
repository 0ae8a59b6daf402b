/*
 * Tests the category tab screen. A category is stored first, the tab activity is built, and each
 * tab's content activity is then built by hand from the intent recorded in its tab spec, with the
 * tab activity set as its parent. Both tabs must list the expected titles. Tapping a row must open
 * a dialog titled after that video. Back must return to the first tab.
 */
package com.video.tool.freemium.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.video.tool.freemium.R;
import com.video.tool.freemium.utils.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class CategoryTabsTest {
	private TabVideoListActivity tabs;

	@After
	public void closePopUp() {
		// The download popup is obtained through getInstance with the activity and must be closed
		// after each test, so later tests do not see it still open.
		DownloadPopUp.getInstance(tabs).closeDownloadManager();
	}

	private VideoListActivity openTab(String tag) throws Exception {
		TabHost host = tabs.getTabHost();
		host.setCurrentTabByTag(tag);
		ActivityController<VideoListActivity> c = Robolectric.buildActivity(VideoListActivity.class,
				shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent());
		// The parent is set before setup() so the list activity finds the tab activity while it
		// creates itself.
		shadowOf(c.get()).setParent(tabs);
		final VideoListActivity list = c.setup().get();
		// The list is filled in the background, so the test waits until an adapter is attached.
		Wait.until(() -> ((ListView) list.findViewById(R.id.listView)).getAdapter() != null);
		return list;
	}

	@Test
	public void tabsListTheStoredCategoryAndBackReturnsToTheFirst() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The activity reads the selected category at creation, so it is written before the
		// activity is built; here it is the first entry of the main list.
		Util.writeSelectedMainItem(Util.readMainList(app).get(0), app);
		tabs = Robolectric.buildActivity(TabVideoListActivity.class).setup().get();

		VideoListActivity popular = openTab("Popular videos");
		assertEquals(Wait.titles("Music", 5), Wait.shown((ListView) popular.findViewById(R.id.listView)));
		VideoListActivity recent = openTab("Recently added");
		assertEquals(Wait.titles("Music", 8), Wait.shown((ListView) recent.findViewById(R.id.listView)));

		((ListView) recent.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		assertEquals(Wait.titles("Music", 8).get(0),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogTitle)).getText().toString());

		tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		// After back has been handled, this static check is expected to report false.
		assertFalse(VideoListActivity.onBackFromTabHost());
	}
}
