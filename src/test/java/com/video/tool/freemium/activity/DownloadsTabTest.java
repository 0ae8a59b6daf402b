/*
 * Tests the downloads tab, which lists the media files found in "YT Videos" on external storage.
 * The tab is built with the new-video flag set, and open waits until the progress bar hides. The
 * test then reads the titles back from the adapter. Tapping a row and each of the three Play all
 * orders start the player and store a selected video list, which the test reads back through Util.
 * It also checks that refreshing twice in a row neither crashes nor lists any file twice.
 */
package com.video.tool.freemium.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ListView;

import com.video.tool.freemium.R;
import com.video.tool.freemium.adapter.DownloadedVideoListAdapter;
import com.video.tool.freemium.myitems.VideoItem;
import com.video.tool.freemium.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTabTest {
	private static DownloadedVideoListActivity open() throws Exception {
		// The static flag is set before every build, so the activity sees it set when it starts.
		DownloadedVideoListActivity.addedNewVideo = true;
		final DownloadedVideoListActivity tab = Robolectric.buildActivity(DownloadedVideoListActivity.class).setup().get();
		// Scanning runs in the background; the list is only read once the progress layout is
		// hidden.
		Wait.until(() -> !tab.findViewById(R.id.progressBar_layout).isShown());
		return tab;
	}

	private static List<String> titles(Activity tab) {
		List<String> titles = new ArrayList<String>();
		DownloadedVideoListAdapter adapter = (DownloadedVideoListAdapter) ((ListView) tab.findViewById(R.id.listView)).getAdapter();
		for (VideoItem item : adapter.getVideoList()) {
			titles.add(item.getTitle());
		}
		return titles;
	}

	/** Picks the order in the Play all dialog; returns the player's intent. */
	private static Intent playAll(Activity tab, int order) {
		tab.findViewById(R.id.btn_play_all).performClick();
		// The order is a position in the dialog's item list; the calls below use 0, 1 and 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(order);
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void filesAreListedByTitleAndPlayed() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "YT Videos");
		dir.mkdirs();
		new File(dir, "Morning Rain.mp4").createNewFile();
		// The files are empty; the extension is all the scan sees, and titles drop it (Morning
		// Rain.mp4 is listed as "Morning Rain").
		new File(dir, "Harbor Lights.mp3").createNewFile();
		DownloadedVideoListActivity tab = open();
		List<String> titles = titles(tab);
		assertEquals(2, titles.size());
		assertTrue(titles.contains("Morning Rain") && titles.contains("Harbor Lights"));

		((ListView) tab.findViewById(R.id.listView)).performItemClick(null, 1, 1);
		assertEquals(PlayerActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		// Position 1 was tapped, so the stored local path is that file's path: the title plus a
		// dot and an extension.
		assertTrue(Util.readSelectedVideoList(tab).get(0).getLocalPath().startsWith(new File(dir, titles.get(1)).getPath() + "."));

		// Order 0 turns shuffle on and order 1 leaves it off. After order 1 the list starts with
		// the first title; after order 2 it starts with the second.
		assertTrue(playAll(tab, 0).getBooleanExtra("key_bundle_shuffle_on", false));
		assertFalse(playAll(tab, 1).getBooleanExtra("key_bundle_shuffle_on", false));
		assertEquals(titles.get(0), Util.readSelectedVideoList(tab).get(0).getTitle());
		playAll(tab, 2);
		assertEquals(titles.get(1), Util.readSelectedVideoList(tab).get(0).getTitle());
		// Playing must not reorder the list shown on screen.
		assertEquals(titles, titles(tab));

		// A second refresh while the first still scans: no crash, each file listed once.
		new File(dir, "Paper Boats.mp4").createNewFile();
		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Collects any exception that escapes a background thread, so a crash fails the assertion
		// below instead of ending the run.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			tab.findViewById(R.id.btn_refresh_list).performClick();
			tab.findViewById(R.id.btn_refresh_list).performClick();
			CountDownLatch scanned = new CountDownLatch(1);
			// SERIAL_EXECUTOR runs tasks one at a time in order, so this latch only counts down
			// after the scans queued before it.
			AsyncTask.SERIAL_EXECUTOR.execute(scanned::countDown);
			assertTrue(scanned.await(30, TimeUnit.SECONDS));
			Wait.until(() -> !tab.findViewById(R.id.progressBar_layout).isShown());
		} finally {
			// Restores the earlier handler even when waiting fails, so later tests keep normal
			// crash handling.
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		assertTrue(crashes.isEmpty());
		// With Paper Boats added there are three files, and each appears exactly once.
		assertEquals(3, titles(tab).size());
		assertTrue(titles(tab).contains("Paper Boats"));
	}

	@Test
	public void noFilesShowsTheHelp() throws Exception {
		assertTrue(open().findViewById(R.id.addMyFavHelp_layout).isShown());
	}
}
