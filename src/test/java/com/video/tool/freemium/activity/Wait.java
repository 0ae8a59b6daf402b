/*
 * Helpers shared by the activity tests. They poll the main looper until a condition holds while
 * the app's background tasks run on their own threads. They read the tab-separated catalog file,
 * derive from it the titles a screen should show, and list the titles a ListView shows.
 */
package com.video.tool.freemium.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.video.tool.freemium.adapter.VideoSongListAdapter;
import com.video.tool.freemium.myitems.VideoItem;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: waits for the app's AsyncTasks (real threads), reads the stand-in's catalog. */
final class Wait {
	/**
	 * Each pass runs main-looper work due within 20 ms, then sleeps 20 ms so worker threads can
	 * progress. The condition is checked only after at least one pass. Passes stop with an
	 * AssertionError once 30000 ms have gone by.
	 */
	static void until(BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		} while (!done.getAsBoolean());
	}

	/** Rows of stubs/server/data/catalog.tsv: id, title, author, category, ..., description. */
	static List<String[]> catalog() throws Exception {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get("stubs/server/data/catalog.tsv"))) {
			// Lines starting with # are skipped; each other line becomes one row of tab-separated
			// fields.
			if (!line.startsWith("#")) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}

	/** Titles of the catalog's category, highest value of the column (5 views, 8 published) first. */
	static List<String> titles(String category, final int column) throws Exception {
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] row : catalog()) {
			if (row[3].equals(category)) {
				rows.add(row);
			}
		}
		// Column 5 is compared as a long, so "900" sorts below "1000"; any other column is
		// compared as text. The reversed order puts the highest first: views 50, 1000 and 900 give
		// 1000, 900, 50.
		Comparator<String[]> order = column == 5 ? Comparator.comparingLong((String[] r) -> Long.parseLong(r[5]))
				: Comparator.comparing((String[] r) -> r[column]);
		rows.sort(order.reversed());
		List<String> titles = new ArrayList<String>();
		for (String[] row : rows) {
			titles.add(row[1]);
		}
		return titles;
	}

	/** Titles that the list shows, ad rows left out. */
	static List<String> shown(ListView list) {
		List<String> titles = new ArrayList<String>();
		// getVideoList includes ad rows, which are filtered out here.
		for (VideoItem item : ((VideoSongListAdapter) list.getAdapter()).getVideoList()) {
			if (!item.isAd()) {
				titles.add(item.getTitle());
			}
		}
		return titles;
	}

	/**
	 * Opens a connection and returns its response code without reading the body.
	 */
	static int status(String url) throws Exception {
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
	}
}
