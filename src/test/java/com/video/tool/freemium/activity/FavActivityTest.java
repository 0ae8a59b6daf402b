/*
 * Tests the favourites screen, which lists rows of the shared "fav" table. The test inserts three
 * catalog videos, opens the activity, and waits until the progress layout hides. It then checks
 * that the adapter lists the titles A to Z, ignoring case. Tapping a row and a Play all choice
 * must each start the player, with the stored selected list beginning at the expected title.
 */
package com.video.tool.freemium.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.video.tool.freemium.R;
import com.video.tool.freemium.adapter.VideoListAdapter;
import com.video.tool.freemium.db.DBHelper;
import com.video.tool.freemium.myitems.VideoItem;
import com.video.tool.freemium.utils.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavActivityTest {

	/**
	 * Running before and after each test empties the table, so neither test sees rows left by the
	 * other.
	 */
	@Before
	@After
	public void clearFavourites() {
		DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("fav", null, null);
	}

	private static FavActivity open() throws Exception {
		final FavActivity fav = Robolectric.buildActivity(FavActivity.class).setup().get();
		Wait.until(() -> !fav.findViewById(R.id.progressBar_layout).isShown());
		return fav;
	}

	@Test
	public void favouritesAreSortedAToZAndPlayed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = DBHelper.getInstance(app).getWritableDatabase();
		List<String> expected = new ArrayList<String>();
		// Only the title and id columns are filled; the first three catalog rows are inserted in
		// catalog order.
		for (String[] row : Wait.catalog().subList(0, 3)) {
			ContentValues values = new ContentValues();
			values.put(DBHelper.COL_TITLE, row[1]);
			values.put(DBHelper.COL_VIDEO_ID, row[0]);
			db.insert("fav", null, values);
			expected.add(row[1]);
		}
		// Sorting without regard to case gives the order the screen is expected to show.
		expected.sort(String.CASE_INSENSITIVE_ORDER);
		FavActivity fav = open();
		ListView list = (ListView) fav.findViewById(R.id.listView);
		List<String> titles = new ArrayList<String>();
		for (VideoItem item : ((VideoListAdapter) list.getAdapter()).getVideoList()) {
			titles.add(item.getTitle());
		}
		assertEquals(expected, titles);

		// Position 1 is tapped, so the stored selection must begin with the second sorted title.
		list.performItemClick(null, 1, 1);
		assertEquals(PlayerActivity.class.getName(), shadowOf(fav).getNextStartedActivity().getComponent().getClassName());
		assertEquals(expected.get(1), Util.readSelectedVideoList(app).get(0).getTitle());

		fav.findViewById(R.id.btn_play_all).performClick();
		// Play all choice 2 must make the list start at expected.get(2).
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(PlayerActivity.class.getName(), shadowOf(fav).getNextStartedActivity().getComponent().getClassName());
		assertEquals(expected.get(2), Util.readSelectedVideoList(app).get(0).getTitle());
	}

	@Test
	public void noFavouritesShowTheHelp() throws Exception {
		assertTrue(open().findViewById(R.id.addMyFavHelp_layout).isShown());
	}
}
