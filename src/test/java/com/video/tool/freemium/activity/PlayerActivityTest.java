/*
 * Drives the video player screen under Robolectric. Each test stores a video list and the HD
 * setting where the player reads them, builds the activity, and checks which URI its VideoView was
 * given. Local files play in list order, and a phone call pauses and resumes them. Streamed items
 * play their rtsp link when HD is off, or a link carrying the video id when HD is on. Playback
 * errors raise dialogs whose buttons depend on whether a next video exists.
 */
package com.video.tool.freemium.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.VideoView;

import com.video.tool.freemium.R;
import com.video.tool.freemium.http.engine.GData;
import com.video.tool.freemium.internal.DataRepo;
import com.video.tool.freemium.myitems.VideoItem;
import com.video.tool.freemium.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
	private PlayerActivity player;

	/**
	 * The HD flag and the list are stored before the activity is built, because the player reads
	 * them while it starts. The method replaces the player field, so later getSystemService calls
	 * reach the newest activity. It returns the VideoView's shadow so the test can read the URI
	 * set on the view and fire its listeners.
	 */
	private ShadowVideoView play(ArrayList<VideoItem> list, boolean hd) {
		Application app = RuntimeEnvironment.getApplication();
		DataRepo.getInstance(app).setPlayHDVideo(hd);
		Util.writeSelectedVideoList(list, app, false);
		player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
		return shadowOf((VideoView) player.findViewById(R.id.videoView));
	}

	@Test
	public void localFilesPlayInTurnAndACallPausesThem() {
		ArrayList<VideoItem> files = new ArrayList<VideoItem>();
		for (String name : new String[] { "/sdcard/YT Videos/A.mp4", "/sdcard/YT Videos/B.3gp" }) {
			VideoItem item = new VideoItem();
			item.setLocalPath(name);
			files.add(item);
		}
		ShadowVideoView video = play(files, true);
		assertEquals(files.get(0).getLocalPath(), video.getVideoURIString());
		// Firing the completion listener by hand acts as the end of the first file, and the player
		// is expected to load the second.
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(files.get(1).getLocalPath(), video.getVideoURIString());

		// Moving the shadow call state to ringing and then back to idle tests both sides of the
		// player's call handling: ringing pauses playback and idle starts it again.
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void streamsPlayTheLowBandOrTheHdLinkAndAnErrorShowsTheDialog() throws Exception {
		// A null cache directory makes the feed come straight from the HTTP response.
		ArrayList<VideoItem> items = GData.getGData("http://gdata.youtube.com/feeds/api/videos?category=Comedy",
				RuntimeEnvironment.getApplication(), null);
		ShadowVideoView video = play(items, false);
		assertTrue(items.get(0).getRtspUrl().startsWith("rtsp://"));
		assertEquals(items.get(0).getRtspUrl(), video.getVideoURIString());
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(items.get(1).getRtspUrl(), video.getVideoURIString());

		final ShadowVideoView hd = play(items, true);
		// With HD on, the URI is set only after a background lookup, so the test polls for it
		// instead of reading it at once.
		Wait.until(() -> hd.getVideoURIString() != null);
		Uri uri = Uri.parse(hd.getVideoURIString());
		assertEquals(items.get(0).getVideoId(), uri.getQueryParameter("id"));
		// Wait.status opens a real connection, so the HD link must answer 200 and not merely be
		// well formed.
		assertEquals(200, Wait.status(uri.toString()));
		// An error while the first of two videos plays shows the error message dialog, with Play
		// Next as its negative button.
		hd.getOnErrorListener().onError(null, 1, 0);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(PlayerActivity.MSG_ERR, shadowOf(error).getMessage().toString());

		// Play Next plays the second and last video; its error offers only Back.
		error.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Wait.until(() -> items.get(1).getVideoId().equals(Uri.parse(hd.getVideoURIString()).getQueryParameter("id")));
		hd.getOnErrorListener().onError(null, 1, 0);
		// The second video is the last in the list, so its error dialog hides the negative button.
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

		// A video without an HD link says so.
		VideoItem missing = new VideoItem();
		// The player is expected to find no HD link for this id. Its message arrives only after
		// the background lookup, which is why the test waits.
		missing.setVideoId("noSuchVideo");
		play(new ArrayList<VideoItem>(Arrays.asList(missing)), true);
		Wait.until(() -> PlayerActivity.MSG_HD_LINK_ERR.equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}
}
