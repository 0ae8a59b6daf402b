/*
 * Checks that the popup's watch-online button opens the full-screen player. The intent recorded on
 * the host is used to build the player activity. The test then checks that the fragment holds the
 * developer key and the video id, and that the player is playing in full screen.
 */
package com.video.tool.freemium.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.google.android.youtube.player.YouTubePlayerFragment;
import com.ixdabex.tool.freemium.view.DeveloperKey;
import com.video.tool.freemium.R;
import com.video.tool.freemium.myitems.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FullscreenDemoActivityTest {

	@Test
	public void watchOnlinePlaysTheVideoFullScreen() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		VideoItem item = new VideoItem();
		item.setTitle("Title");
		item.setVideoId("vid42");
		DownloadPopUp popUp = DownloadPopUp.getInstance(host);
		// The popup is closed in finally, so a failed click still releases it for later tests.
		try {
			popUp.showDownloadPopUp(item);
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(R.id.btnWatchOnline).performClick();
			// The start of the next activity is posted to the main looper, so it is recorded only
			// after the looper is idled.
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			popUp.closeDownloadManager();
		}
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(FullscreenDemoActivity.class.getName(), intent.getComponent().getClassName());

		// Built from the recorded intent, so the activity gets the video id the popup put in it.
		FullscreenDemoActivity act = Robolectric.buildActivity(FullscreenDemoActivity.class, intent).setup().get();
		YouTubePlayerFragment frag = (YouTubePlayerFragment) act.getFragmentManager().findFragmentById(R.id.youtube_fragment);
		assertEquals(DeveloperKey.DEVELOPER_KEY, frag.getDeveloperKey());
		assertEquals("vid42", frag.getPlayer().getVideoId());
		// Unlike the single-video screen, which only cues the video, this one starts playing at
		// once.
		assertTrue(frag.getPlayer().isPlaying());
		assertTrue(frag.getPlayer().isFullscreen());
	}
}
