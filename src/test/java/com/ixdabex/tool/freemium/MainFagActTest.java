/*
 * Checks the most-popular list screen against a fixed table of videos, and checks that tapping a
 * row opens the player screen for that video. The activity is built and brought up in Robolectric,
 * and waitFor then runs the main looper until every visible row has a loaded thumbnail. The test
 * reads back only two things: what the rows show, and the intent and transition that the
 * activity's shadow recorded. The EXPECTED table is indexed by feed position, so row i must match
 * EXPECTED[i] column for column.
 */
package com.ixdabex.tool.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdabex.tool.freemium.view.FragmentDemoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainFagActTest {

	/** Lets the feed task and the thumbnail loads finish, running their posts on the UI thread. */
	private static void waitFor(ListView lv) throws InterruptedException {
		// The loop polls at most 400 times with a 50 ms sleep each, so it gives up after about 20
		// s of sleeping and returns without failing; the assertions that follow then report what
		// is missing.
		for (int n = 0; n < 400; n++) {
			// Work posted back to the UI thread only runs when the paused main looper is idled, so
			// rows and thumbnails appear only through this call.
			shadowOf(Looper.getMainLooper()).idle();
			boolean done = lv.getChildCount() > 0;
			for (int i = 0; done && i < lv.getChildCount(); i++) {
				// Every attached row must hold a BitmapDrawable, not just the first one. An empty
				// list leaves done false, so polling goes on.
				done = ((ImageView) lv.getChildAt(i).findViewById(R.id.img_youtubeitem)).getDrawable() instanceof BitmapDrawable;
			}
			if (done) return;
			Thread.sleep(50);
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsMostPopularAndTapOpensTheVideo() throws Exception {
		// setup() runs create, start and resume, so the feed load has been kicked off before
		// waiting starts.
		MainFagAct act = Robolectric.buildActivity(MainFagAct.class).setup().get();
		ListView lv = (ListView) act.findViewById(R.id.main_fag_listview);
		waitFor(lv);

		// The catalog holds 14 videos; the feed lists them by view count.
		assertEquals(14, lv.getAdapter().getCount());
		for (int i = 0; i < EXPECTED.length; i++) {
			View row = lv.getChildAt(i);
			assertEquals(EXPECTED[i][1], text(row, R.id.tv_youtubeitem_title));
			assertEquals(EXPECTED[i][2], text(row, R.id.tv_youtubeitem_sendby));
			assertEquals(EXPECTED[i][3], text(row, R.id.tv_youtubeitem_countview));
			assertTrue(((ImageView) row.findViewById(R.id.img_youtubeitem)).getDrawable() instanceof BitmapDrawable);
		}

		// Position 1 is the second row, which is why the assertions below compare against
		// EXPECTED[1].
		shadowOf(lv).performItemClick(1);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(FragmentDemoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(EXPECTED[1][0], next.getStringExtra("video_id"));
		// The whole item travels as JSON under JSON_ITEM, next to the plain video_id extra.
		// Decoding it checks that the id, description and thumbnail survive the round trip.
		YoutubeData data = new Gson().fromJson(next.getStringExtra(FragmentDemoActivity.JSON_ITEM), YoutubeData.class);
		assertEquals(EXPECTED[1][0], data.getVideoId());
		assertEquals(EXPECTED[1][4], data.getDesc());
		assertEquals("http://i.ytimg.com/vi/" + EXPECTED[1][0] + "/default.jpg", data.getThumbnailLink());
		assertEquals(R.anim.animation_next_enter, shadowOf(act).getPendingTransitionEnterAnimationResourceId());
	}

	/** The catalog's most popular videos in feed order: id, title, uploader, views, description. */
	private static final String[][] EXPECTED = {
		{"Zx3cV6bN9mA", "Backyard Football Trick Shots", "KickAndCurl", "5402118",
			"Friends attempt ever harder trick shots into a garden goal."},
		{"Vb8cT1eY4nM", "The Lost Umbrella - Comedy Sketch", "GiggleCorner", "3120456",
			"A man spends a whole day looking for the umbrella he is holding."},
	};
}
