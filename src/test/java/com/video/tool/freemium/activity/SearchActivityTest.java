/*
 * Checks the search screen against the catalog file read through Wait. Typing a query and pressing
 * the search button fills the list on a background task. The first test compares the shown titles
 * with the rows it expects, checks the ad row at index 2 and its banner, then checks the pop-up a
 * tap opens and the message shown with no network. The second test covers an empty query, which
 * starts nothing, and a query with no match. Setup clears a static banner and enables list ads;
 * teardown closes the download pop-up singleton the activity used.
 */
package com.video.tool.freemium.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.video.tool.freemium.R;
import com.video.tool.freemium.adapter.VideoSongListAdapter;
import com.video.tool.freemium.ads.ShowBannerAds;
import com.video.tool.freemium.myitems.VideoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private SearchActivity search;
	private ListView list;

	@Before
	public void open() {
		// Clears the static list banner a previous test may have left, so the assertSame below
		// compares against a banner made in this test.
		ReflectionHelpers.setStaticField(ShowBannerAds.class, "moPubViewListAd", null);
		VideoSongListAdapter.setShowListAd(true);
		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		list = (ListView) search.findViewById(R.id.listView);
	}

	@After
	public void closePopUp() {
		// The pop-up is reached through getInstance, so it would otherwise outlive the test.
		DownloadPopUp.getInstance(search).closeDownloadManager();
	}

	private void query(String text) {
		((EditText) search.findViewById(R.id.searchEditText)).setText(text);
		search.findViewById(R.id.btn_search_youtube).performClick();
	}

	@Test
	public void queryListsTheMatchingMusicVideosAndATapOpensThePopUp() throws Exception {
		List<String> expected = new ArrayList<String>();
		for (String[] row : Wait.catalog()) {
			// Expected titles are the Music rows whose title, author and column 11 (joined with
			// spaces) contain "an", ignoring case, kept in catalog order.
			if (row[3].equals("Music") && (row[1] + " " + row[2] + " " + row[11]).toLowerCase(Locale.ROOT).contains("an")) {
				expected.add(row[1]);
			}
		}
		// Guards that enough rows match for an ad row at index 2 to sit among real rows.
		assertTrue(expected.size() > 2);
		query("an");
		Wait.until(() -> list.getAdapter() != null);
		// Wait.shown drops ad rows, so this compares only the video titles and their order.
		assertEquals(expected, Wait.shown(list));
		VideoSongListAdapter adapter = (VideoSongListAdapter) list.getAdapter();
		assertTrue(adapter.getVideoItem(2).isAd());
		// The ad row's banner loads once the row is in the list.
		Wait.until(() -> list.findViewById(R.id.list_adLayout) != null);
		assertSame(list.findViewById(R.id.list_adLayout), ReflectionHelpers.getStaticField(ShowBannerAds.class, "moPubViewListAd"));
		// A row far down can be built first, as after a jump; it is kept for its own position.
		VideoSongListAdapter fresh = new VideoSongListAdapter(search, new ArrayList<VideoItem>(adapter.getVideoList()));
		View last = fresh.getView(fresh.getCount() - 1, null, list);
		assertSame(last, fresh.getView(fresh.getCount() - 1, null, list));

		// Position 0 is a video row, so the pop-up's title is that video's title.
		list.performItemClick(null, 0, 0);
		assertEquals(expected.get(0), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogTitle)).getText().toString());

		// With no active network, a tap shows the data-connection alert instead of the pop-up.
		shadowOf((ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		list.performItemClick(null, 1, 1);
		assertEquals("YOU MUST ENABLE YOUR DATA CONNECTION (WIFI or 3G), TO ACCESS MOVIES",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void emptyQueryDoesNothingAndNoMatchSaysSo() throws Exception {
		final TextView error = (TextView) search.findViewById(R.id.textView);
		query("");
		// A condition that is already true still idles the main looper once, so any work the click
		// posted runs before the asserts.
		Wait.until(() -> true);
		assertNull(list.getAdapter());
		assertFalse(search.findViewById(R.id.progressBar_layout).isShown());

		// A query with no match ends with the text view shown. The search runs in the background,
		// hence the wait.
		query("zzqx");
		Wait.until(() -> error.isShown());
		assertEquals("No Videos Found!", error.getText().toString());
	}
}
