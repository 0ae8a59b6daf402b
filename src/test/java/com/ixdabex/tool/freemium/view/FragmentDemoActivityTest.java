/*
 * Tests the single-video screen, which receives an item as a JSON extra. The start helper builds
 * the intent the list screen would send and brings the activity up. The tests then inspect the
 * player fragment found by its layout id. The first test covers the description text, cueing
 * without playback, and the back animation. The second calls the initialization-failure callback
 * directly, clicks the dialog's positive button, and checks that the fragment holds a new player
 * set up with the same key and video.
 */
package com.ixdabex.tool.freemium.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.gson.Gson;
import com.ixdabex.tool.freemium.R;
import com.ixdabex.tool.freemium.YoutubeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentDemoActivityTest {

	private FragmentDemoActivity start() {
		// The description contains an HTML tag on purpose, so the screen's text conversion can be
		// checked.
		YoutubeData data = new YoutubeData("vid42", "Title", "Uploader", "7", "http://i.ytimg.com/vi/vid42/default.jpg",
				"<b>Bold</b> words");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentDemoActivity.class)
				.putExtra(FragmentDemoActivity.JSON_ITEM, new Gson().toJson(data))
				.putExtra("video_id", "vid42");
		// The video id is sent twice, inside the JSON and as a separate video_id extra, matching
		// what the list screen puts in its intent.
		return Robolectric.buildActivity(FragmentDemoActivity.class, intent).setup().get();
	}

	private static YouTubePlayerFragment fragment(FragmentDemoActivity act) {
		return (YouTubePlayerFragment) act.getFragmentManager().findFragmentById(R.id.youtube_fragment);
	}

	@Test
	public void showsTheVideoCuesItAndBackAnimates() {
		FragmentDemoActivity act = start();

		// "<b>Bold</b> words" shows as "Bold words", so the description is rendered as HTML rather
		// than shown raw.
		assertEquals("Bold words", ((TextView) act.findViewById(R.id.frag_demo_tvdes)).getText().toString());
		YouTubePlayerFragment.Player player = fragment(act).getPlayer();
		assertEquals(DeveloperKey.DEVELOPER_KEY, fragment(act).getDeveloperKey());
		assertEquals("vid42", player.getVideoId());
		// The video is cued and not started: the player has the id but is not playing.
		assertFalse(player.isPlaying());

		act.onBackPressed();
		assertTrue(act.isFinishing());
		assertEquals(R.anim.animation_back_enter, shadowOf(act).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void failureShowsReasonAndRetryInitializesAgain() {
		FragmentDemoActivity act = start();
		YouTubePlayerFragment frag = fragment(act);
		YouTubePlayerFragment.Player first = frag.getPlayer();

		// The callback is invoked by hand with a network error instead of waiting for a real
		// failure, and the dialog message must name the error.
		act.onInitializationFailure(frag, YouTubeInitializationResult.NETWORK_ERROR);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("NETWORK_ERROR"));

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The retry is posted to the main looper, so it only runs once the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		// assertNotSame proves the retry initialized the fragment again and did not reuse the
		// first player.
		assertNotSame(first, frag.getPlayer());
		assertEquals(DeveloperKey.DEVELOPER_KEY, frag.getDeveloperKey());
		assertEquals("vid42", frag.getPlayer().getVideoId());
	}
}
