/*
 * Tests the download flow. The download popup opens a URL-fetching activity, whose resolution
 * dialog queues a request with the system DownloadManager. openResolutions drives the popup up to
 * that dialog. queue taps a resolution button, waits for a new request, checks the "downloading"
 * notification, and returns the shadow of the newly queued request. The class-level shadow lets
 * requests keep the "/YT Videos" subfolder so destination paths can be checked. Each test ends by
 * closing the popup, because the popup is obtained through getInstance with the host.
 */
package com.video.tool.freemium.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.video.tool.freemium.R;
import com.video.tool.freemium.myitems.VideoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadTest.LegacyStorageRequest.class)
public class DownloadTest {
	/**
	 * DownloadManager.Request takes only the standard public folders when the app targets SDK 29+ or
	 * its storage is not legacy; this app targets 22, so "/YT Videos" is taken. Robolectric's shadow
	 * checks the device's SDK alone.
	 */
	@Implements(DownloadManager.Request.class)
	public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
		/**
		 * Robolectric fills this with the real Request behind the shadow, so the method can return
		 * it for chaining just as the platform does.
		 */
		@RealObject
		private DownloadManager.Request request;

		@Implementation
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			// The subPath is resolved against the public folder for dirType; the subfolder named
			// in subPath stays part of the destination path.
			setDestinationFromBase(Environment.getExternalStoragePublicDirectory(dirType), subPath);
			return request;
		}
	}

	private Activity host;
	private DownloadManager downloads;

	@Before
	public void openHost() {
		// A plain Activity is enough as host, because the popup only needs a context for starting
		// activities and finding system services.
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// Binds the popup to this host before any test code uses it.
		DownloadPopUp.getInstance(host);
		downloads = (DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	@After
	public void closePopUp() {
		DownloadPopUp.getInstance(host).closeDownloadManager();
	}

	/** Download Video in the popup for the catalog row, up to the resolution dialog. */
	private FetchVideoUrlsActivity openResolutions(String id, String title) throws Exception {
		VideoItem item = new VideoItem();
		item.setVideoId(id);
		item.setTitle(title);
		DownloadPopUp.getInstance(host).showDownloadPopUp(item);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDownloadVideo).performClick();
		// A condition that is always true still lets pending work finish before the started
		// activity is read.
		Wait.until(() -> true);
		// The fetch activity is built from the intent the popup started, so it gets the video id
		// the popup passed along.
		final FetchVideoUrlsActivity fetch = Robolectric.buildActivity(FetchVideoUrlsActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		// The resolution dialog is used only after the progress dialog closes, because the URLs
		// arrive in the background.
		Wait.until(() -> !fetch.progressDialog.isShowing());
		return fetch;
	}

	/** Taps the resolution and returns the queued request, checking the "downloading" notification. */
	private ShadowDownloadManager.ShadowRequest queue(int button) throws Exception {
		// The count before the tap doubles as the index of the request the tap will add.
		int queued = shadowOf(downloads).getRequestCount();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		// Polls every 10 ms for up to 3000 tries, about 30 s, and fails once the limit is reached.
		for (int t = 0; shadowOf(downloads).getRequestCount() == queued; t++) {
			assertTrue(t < 3000);
			Thread.sleep(10);
		}
		NotificationManager notes = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by the layout id it was posted under.
		assertEquals("downloading", shadowOf(shadowOf(notes).getNotification(R.layout.status_bar_notifications)).getContentTitle());
		// Waits until every notification is cleared before the request is returned.
		Wait.until(() -> shadowOf(notes).size() == 0);
		return shadowOf(shadowOf(downloads).getRequest(queued));
	}

	@Test
	public void eachResolutionQueuesTheVideoUnderItsTitle() throws Exception {
		String[] video = Wait.catalog().get(0);
		// This test picks the first catalog row, whose column 9 is "no"; the second test picks the
		// first row where it is "yes".
		assertEquals("no", video[9]);
		int[] buttons = { R.id.btnResolution_1920x1080, R.id.btnResolution_1280x720, R.id.btnResolution_640x360,
				R.id.btnResolution_320x240, R.id.btnDownloadAsMp3 };
		// Each itag matches a button by position. The MP3 option asks for the same itag as 640x360
		// (18) and differs only in the file extension.
		String[] itags = { "37", "22", "18", "17", "18" };
		String[] extensions = { ".mp4", ".mp4", ".mp4", ".3gp", ".mp3" };
		for (int i = 0; i < buttons.length; i++) {
			// The popup is reopened for every button, because tapping a resolution ends that
			// dialog's flow.
			openResolutions(video[0], video[1]);
			ShadowDownloadManager.ShadowRequest request = queue(buttons[i]);
			Uri uri = request.getUri();
			assertEquals(video[0], uri.getQueryParameter("id"));
			assertEquals(itags[i], uri.getQueryParameter("itag"));
			// The queued URL must actually answer with HTTP 200, not just have the right query
			// parameters.
			assertEquals(200, Wait.status(uri.toString()));
			assertTrue(request.getDestination().getPath().endsWith("/YT Videos/" + video[1] + extensions[i]));
		}

		// The popup's own options dialog looks the chosen format up by the video's id.
		VideoItem item = new VideoItem();
		item.setVideoId(video[0]);
		item.setTitle(video[1]);
		// This path skips the fetch activity: the popup's own dialog looks the format up from the
		// video id alone.
		DownloadPopUp.getInstance(host).showDownloadOptions(item);
		ShadowDownloadManager.ShadowRequest request = queue(R.id.btnResolution_1280x720);
		assertEquals("22", request.getUri().getQueryParameter("itag"));
		assertEquals(200, Wait.status(request.getUri().toString()));
		assertTrue(request.getDestination().getPath().endsWith("/YT Videos/" + video[1] + ".mp4"));
	}

	@Test
	public void encipheredSignaturesAreDecipheredAndCompletionIsToasted() throws Exception {
		String[] video = null;
		for (String[] row : Wait.catalog()) {
			// Takes the first row flagged "yes"; if no row is flagged, video stays null and the
			// lines below fail.
			if (video == null && row[9].equals("yes")) {
				video = row;
			}
		}
		openResolutions(video[0], video[1]);
		ShadowDownloadManager.ShadowRequest request = queue(R.id.btnResolution_640x360);
		assertEquals(200, Wait.status(request.getUri().toString()));

		// Marks the request finished before broadcasting, so the app's receiver sees a successful
		// download when it queries by id.
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		host.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
		Wait.until(() -> true);
		// The expected toast text ends with "File Downloaded: " followed by nothing.
		assertEquals("File Downloaded: ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownVideoOrBrokenPageCannotBeDownloaded() throws Exception {
		// An unknown id must end in the error dialog rather than the resolution dialog.
		FetchVideoUrlsActivity fetch = openResolutions("noSuchVideo", "None");
		assertEquals("Error: video cannot be downloaded.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The page is processed on its own thread, just as real page loads arrive off the UI
		// thread. The empty player config must lead to the "cannot be downloaded" dialog.
		Thread page = new Thread(() -> fetch.processHTMLPage("ytplayer.config = {};</script>"));
		page.start();
		page.join();
		Wait.until(() -> true);
		assertEquals("This Video cannot be downloaded.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
