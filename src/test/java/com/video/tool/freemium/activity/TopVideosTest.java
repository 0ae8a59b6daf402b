/*
 * Walks the home screen's category list and the video list beside it. The first category's videos
 * load on start; a tap on another category stores the choice and scrolls the horizontal view. The
 * order spinner reloads the videos in another order, and a tap on a video opens the pop-up. Back
 * first scrolls back to the start, then opens the exit dialog without finishing the activity.
 * Expected titles come from the catalog through Wait.titles.
 */
package com.video.tool.freemium.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.video.tool.freemium.R;
import com.video.tool.freemium.internal.DataRepo;
import com.video.tool.freemium.utils.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopVideosTest {
	private SwipeHomeActivity home;

	@After
	public void closePopUp() {
		DownloadPopUp.getInstance(home).closeDownloadManager();
	}

	@Test
	public void categoriesListTheirVideosInTheChosenOrder() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Creates the repository singleton with the application context before the activity is
		// built.
		DataRepo.getInstance(app);
		home = Robolectric.buildActivity(SwipeHomeActivity.class).setup().get();
		ListView categories = (ListView) home.findViewById(R.id.listView);
		// The video list uses the same listView id as the category list, so it is looked up under
		// the spinner's parent instead of from the activity root.
		final ListView videos = (ListView) ((View) home.findViewById(R.id.spinner_order_by).getParent()).findViewById(R.id.listView);
		HorizontalScrollView scroll = (HorizontalScrollView) home.findViewById(R.id.horizontalScrollView);
		assertEquals(Util.readMainList(app).size(), categories.getCount());
		Wait.until(() -> videos.getAdapter() != null);
		// Compared as sets, so only which Music videos appear is checked, not their order.
		assertEquals(new HashSet<String>(Wait.titles("Music", 5)), new HashSet<String>(Wait.shown(videos)));

		shadowOf(categories).performItemClick(1);
		assertEquals("Comedy", Util.readSelectedMainItem(app).getName());
		// A category change is expected to scroll the horizontal view right, and the reload is
		// asynchronous.
		Wait.until(() -> videos.getAdapter() != null && scroll.getScrollX() > 0);
		List<String> byViews = Wait.titles("Comedy", 5);
		assertEquals(byViews, Wait.shown(videos));

		((Spinner) home.findViewById(R.id.spinner_order_by)).setSelection(2);
		// Waits until the list differs from the view-count order, because the reload runs in the
		// background.
		Wait.until(() -> videos.getAdapter() != null && !Wait.shown(videos).equals(byViews));
		assertEquals(Wait.titles("Comedy", 8), Wait.shown(videos));

		shadowOf(videos).performItemClick(0);
		assertEquals(Wait.titles("Comedy", 8).get(0),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogTitle)).getText().toString());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first Back goes straight to onKeyDown and scrolls back to the left. The second is
		// dispatched as a down and up pair and opens the exit dialog, while the activity keeps
		// running.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		Wait.until(() -> scroll.getScrollX() == 0);
		home.dispatchKeyEvent(back);
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.exitApp));
		assertFalse(home.isFinishing());
	}
}
