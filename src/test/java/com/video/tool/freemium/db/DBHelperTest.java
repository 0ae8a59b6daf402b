/*
 * Writes two rows to the hindi table through DBHelper's writable database. It then checks that
 * searchMovies finds only the row whose title contains a text with single quotes. It also checks
 * that VideoItemParser maps every column back to a VideoItem field and closes the cursor, and that
 * getAllItems returns both rows.
 */
package com.video.tool.freemium.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.video.tool.freemium.myitems.VideoItem;
import com.video.tool.freemium.utils.VideoItemParser;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	@Test
	public void searchTakesTheTextAsAParameterAndRowsParseBack() {
		DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
		ContentValues v = new ContentValues();
		// The apostrophes in this title and in the search text make a match possible only if the
		// quotes reach SQLite intact.
		v.put(DBHelper.COL_TITLE, "Rock 'n' Roll");
		v.put(DBHelper.COL_VIDEO_ID, "vid1");
		v.put(DBHelper.COL_DURATION, 200);
		v.put(DBHelper.COL_ICON_URL, "http://i.ytimg.com/vi/vid1/default.jpg");
		v.put(DBHelper.COL_LOCAL_PATH, "/sdcard/v.mp4");
		v.put(DBHelper.COL_NUM_LIKES, 5);
		v.put(DBHelper.COL_PUB_DATE, "2013-01-01");
		v.put(DBHelper.COL_RATING, "4.0");
		v.put(DBHelper.COL_VIEW_COUNT, 1000);
		v.put(DBHelper.COL_AD, 0);
		v.put(DBHelper.COL_ADDED_TO_PLAYER, 1);
		v.put(DBHelper.COL_RTSP_URL, "rtsp://v/1");
		v.put(DBHelper.COL_AUTHOR, "bob");
		v.put(DBHelper.COL_DESCRIPTION, "desc");
		db.getWritableDatabase().insert("hindi", null, v);
		// The same values are reused with only the title changed, so the second row differs just
		// in title and must not match the search.
		v.put(DBHelper.COL_TITLE, "Other");
		db.getWritableDatabase().insert("hindi", null, v);

		// "k 'n' R" appears inside "Rock 'n' Roll" with the same case, and inside "Other" not at
		// all.
		Cursor c = db.searchMovies("hindi", "k 'n' R");
		ArrayList<VideoItem> found = VideoItemParser.parseFromCursor(c);
		// The cursor is closed by parseFromCursor itself, so the caller must not use it
		// afterwards.
		assertTrue(c.isClosed());
		assertEquals(1, found.size());
		VideoItem item = found.get(0);
		assertEquals("Rock 'n' Roll", item.getTitle());
		assertEquals("vid1", item.getVideoId());
		assertEquals(200, item.getDuration());
		assertEquals("http://i.ytimg.com/vi/vid1/default.jpg", item.getIconUrl());
		assertEquals("/sdcard/v.mp4", item.getLocalPath());
		assertEquals(5, item.getNumLikes());
		assertEquals("2013-01-01", item.getPubDate());
		assertEquals("4.0", item.getRating());
		assertEquals(1000, item.getViewCount());
		// The integer flags 1 and 0 come back as true and false.
		assertTrue(item.isAddedToPlayer() && !item.isAd());
		assertEquals("rtsp://v/1", item.getRtspUrl());
		assertEquals("bob", item.getAuthor());
		assertEquals("desc", item.getDescription());

		// Both inserted rows come back when no search text is applied.
		assertEquals(2, VideoItemParser.parseFromCursor(db.getAllItems("hindi")).size());
	}
}
