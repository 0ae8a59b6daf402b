/*
 * Shows the dialogs from which a chosen video is watched or downloaded, and hands downloads to the
 * platform DownloadManager. getInstance creates one shared instance; later calls only swap the
 * Activity used for dialogs, toasts and launches. closeDownloadManager unregisters the broadcast
 * receiver and drops the instance, so the next getInstance builds a fresh one. A format button in
 * showDownloadOptions starts GetDownloadUrl, which resolves the file URL off the UI thread, cleans
 * the file name, posts a status-bar notification and enqueues the request; onPostExecute reports
 * failure and removes that notification. downloadReceiver turns completion and notification-click
 * broadcasts into toasts or the system downloads screen.
 */
package com.video.tool.freemium.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.video.tool.freemium.R;
import com.video.tool.freemium.constants.MyLog;
import com.video.tool.freemium.http.engine.GetHDUrl;
import com.video.tool.freemium.myitems.VideoItem;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class DownloadPopUp
{

	/**
	 * Static so getInstance can replace it on an existing instance; the receiver, dialogs and
	 * tasks all read whichever Activity it holds at the moment they run.
	 */
	private static Activity mActivity;
	private DownloadManager mDownloadManager;
	private NotificationManager mNotificationManager;
	ArrayList<Long> mDownloadingQueue;
	/**
	 * The shared instance: null until the first getInstance call, and null again after
	 * closeDownloadManager.
	 */
	private static DownloadPopUp instance;
	String Download_ID = "DOWNLOAD_ID";

	/**
	 * Private so that instances come only from getInstance; the two system services are fetched
	 * once, from the first Activity, and kept for the instance's life.
	 */
	private DownloadPopUp(Activity activity)
	{
		mActivity = activity;
		mDownloadManager = (DownloadManager) mActivity
				.getSystemService(Context.DOWNLOAD_SERVICE);
		mNotificationManager = (NotificationManager) mActivity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mDownloadingQueue = new ArrayList<Long>();
		IntentFilter intentFilter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Notification clicks arrive on the same receiver as completions; onReceive tells them
		// apart by action.
		intentFilter.addAction("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
		// The receiver is registered on the application, so closeDownloadManager can unregister it
		// whichever Activity mActivity holds at that time.
		mActivity.getApplicationContext().registerReceiver(downloadReceiver, intentFilter);
	}

	/**
	 * Lazy and unsynchronized, so it is meant to be called from the UI thread. A later call only
	 * updates mActivity; the services and receiver set up by the first call stay in place.
	 */
	public static DownloadPopUp getInstance(Activity activity)
	{
		if (instance == null) {
			instance = new DownloadPopUp(activity);
		} else {
			mActivity = activity;
		}
		return instance;
	}

	public void closeDownloadManager()
	{
		// After a first call the instance is null, so a repeated call on the same object skips
		// unregisterReceiver, which throws IllegalArgumentException for a receiver that is not
		// registered.
		if (instance != null) {
			mActivity.getApplicationContext().unregisterReceiver(downloadReceiver);
		}
		instance = null;

	}

	/**
	 * Offers three choices for the item: watch online starts FullscreenDemoActivity with the video
	 * id under "key", download starts FetchVideoUrlsActivity with title and id in a "videodata"
	 * Bundle, and the third button only closes the dialog.
	 */
	public void showDownloadPopUp(final VideoItem selectedItem)
	{
		final Dialog dialog = new Dialog(mActivity,R.style.Theme_Dialog_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_download_pop_up);
        dialog.setTitle(null);
        dialog.setCancelable(true);
        
        // The title is only set for a non-null item; the button handlers read selectedItem again
        // when clicked.
        if(selectedItem != null){
        	TextView title = (TextView)dialog.findViewById(R.id.dialogTitle);
        	title.setText(selectedItem.getTitle());
        }
        
        //set up button
        Button btnWatchOnline = (Button) dialog.findViewById(R.id.btnWatchOnline);
        btnWatchOnline.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first keeps the dialog from staying open over the Activity that is
                // about to start.
                dialog.dismiss();
                
                mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Intent myIntent = new Intent(mActivity,FullscreenDemoActivity.class);
		                myIntent.putExtra("key", selectedItem.getVideoId());
		                mActivity.startActivity(myIntent);
					}
				});
            }
        });
        //set up button
        Button btnDownloadVideo = (Button) dialog.findViewById(R.id.btnDownloadVideo);
        btnDownloadVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {

						Bundle bundle = new Bundle();
						bundle.putString("title", selectedItem.getTitle());
						bundle.putString("videoid", selectedItem.getVideoId());
						Intent intent = new Intent(mActivity, FetchVideoUrlsActivity.class);
						intent.putExtra("videodata", bundle);
						mActivity.startActivity(intent);
					}
				});
            }
        }); 
     //set up button
        Button btnDownloadMp3 = (Button) dialog.findViewById(R.id.btnDownloadAsMp3);
        btnDownloadMp3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
	}
	
	/**
	 * Looks for activities that handle a vnd.youtube URI and starts each one whose activityInfo
	 * text contains "youtube" after its first character, passing the watch page URL; if none
	 * matches, the page URL goes to any ACTION_VIEW handler.
	 */
	private void playWithYouTube(String videoId){
		// Launch Youtube
		String path = "http://www.youtube.com/watch?v=" + videoId
				+ "&feature=youtube_gdata_player";
		boolean youtubePlayerNotFound = true;

		// The probe URI carries a fixed id; only the set of activities that resolve it is used
		// here.
		Intent intentTest = new Intent(Intent.ACTION_VIEW,
				Uri.parse("vnd.youtube:" + "X9YMU0WeBwU"));

		List<ResolveInfo> list = mActivity.getPackageManager()
				.queryIntentActivities(intentTest,
						PackageManager.MATCH_DEFAULT_ONLY);
		// Every match starts an activity, so two matching handlers would both be launched.
		for (int i = 0; i < list.size(); ++i) {
			if (list.get(i).activityInfo.toString().indexOf("youtube") > 0) {
				youtubePlayerNotFound = false;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(path));
				list.get(i).activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				list.get(i).activityInfo.configChanges = ActivityInfo.CONFIG_KEYBOARD_HIDDEN | ActivityInfo.CONFIG_ORIENTATION;

				intent.setClassName(list.get(i).activityInfo.packageName,
						list.get(i).activityInfo.name);

				mActivity.startActivity(intent);
				list.get(i).activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				list.get(i).activityInfo.configChanges = ActivityInfo.CONFIG_KEYBOARD_HIDDEN | ActivityInfo.CONFIG_ORIENTATION;
			}
		}
		if (youtubePlayerNotFound) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
			mActivity.startActivity(intent);
		}
	}

	/**
	 * Each format button dismisses the dialog and runs a GetDownloadUrl task with the five-element
	 * array {videoId, format code, title, extension, dir}. The dir element is not read by
	 * doInBackground, which picks the folder from the extension.
	 */
	public void showDownloadOptions(final VideoItem selectedItem)
	{
		final Dialog dialog = new Dialog(mActivity,R.style.Theme_Dialog_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_downloading_options);
        dialog.setTitle(null);
        dialog.setCancelable(true);
        //set up button
        Button btnCancelDownload = (Button) dialog.findViewById(R.id.btnCancelDownload);
        btnCancelDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //set up button
        Button btnResolution_1920x1080 = (Button) dialog.findViewById(R.id.btnResolution_1920x1080);
        btnResolution_1920x1080.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new GetDownloadUrl().execute(new String[]{selectedItem.getVideoId(),"37",selectedItem.getTitle(),".mp4",DownloadedVideoListActivity.VIDEO_DIR_PATH});
            }
        });
        
        //set up button
        Button btnResolution_1280x720 = (Button) dialog.findViewById(R.id.btnResolution_1280x720);
        btnResolution_1280x720.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new GetDownloadUrl().execute(new String[]{selectedItem.getVideoId(),"22",selectedItem.getTitle(),".mp4",DownloadedVideoListActivity.VIDEO_DIR_PATH});
            }
        });
        
      //set up button
        Button btnResolution_640x360 = (Button) dialog.findViewById(R.id.btnResolution_640x360);
        btnResolution_640x360.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new GetDownloadUrl().execute(new String[]{selectedItem.getVideoId(),"18",selectedItem.getTitle(),".mp4",DownloadedVideoListActivity.VIDEO_DIR_PATH});
            }
        });
        
        //set up button
        Button btnResolution_320x240 = (Button) dialog.findViewById(R.id.btnResolution_320x240);
        btnResolution_320x240.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new GetDownloadUrl().execute(new String[]{selectedItem.getVideoId(),"17",selectedItem.getTitle(),".mp4",DownloadedVideoListActivity.VIDEO_DIR_PATH});
            }
        });
        
        //set up button
        Button btnDownloadAsMp3 = (Button) dialog.findViewById(R.id.btnDownloadAsMp3);
        btnDownloadAsMp3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Sends the same format code as the 640x360 button; only the ".mp3" extension
                // differs, and it changes the saved file's name and the folder check in
                // doInBackground.
                new GetDownloadUrl().execute(new String[]{selectedItem.getVideoId(),"18",selectedItem.getTitle(),".mp3",DownloadedVideoListActivity.MP3_DIR_PATH});
            }
        });
        dialog.show();
	}

	/**
	 * Three-element form {title, url, format}: the url is used as given and the format is appended
	 * to the title as the extension, so it needs its leading dot; "mp4" would give a file named
	 * "Clipmp4" for the title "Clip".
	 */
	public void fetchVideo(String title,String url,String videoFormat)
	{

		new GetDownloadUrl().execute(new String[] { title,url,videoFormat });
	}
	/**
	 * Single-button alert on the current mActivity; GetDownloadUrl shows it when no download could
	 * be queued.
	 */
	public void showErrorDialog(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setCancelable(true);
		builder.setIcon(null);
		builder.setTitle(null);
		builder.setMessage(message);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * A click opens the system downloads list; FLAG_ACTIVITY_NEW_TASK lets that start whatever
	 * Context is current. Any other action is treated as a completion: the download's row is
	 * queried and its status toasted, with the COLUMN_REASON code added for FAILED and PAUSED.
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Defaults to 0 when the extra is absent, as on a notification click, where the id is
			// not used.
			final long downloadId = intent
					.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

			if (action
					.equals("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED")) {
				Intent downloadManagerIntent = new Intent(
						DownloadManager.ACTION_VIEW_DOWNLOADS);
				downloadManagerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mActivity.startActivity(downloadManagerIntent);
			} else {

				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadId);

				Cursor c = mDownloadManager.query(query);

				// An id that DownloadManager no longer knows gives an empty cursor and no toast;
				// the cursor is closed in both cases.
				if (c.moveToFirst()) {
					int columnIndex = c
							.getColumnIndex(DownloadManager.COLUMN_STATUS);
					int status = c.getInt(columnIndex);

					int columnReason = c
							.getColumnIndex(DownloadManager.COLUMN_REASON);
					int reason = c.getInt(columnReason);

					// A completion broadcast can still carry a non-success status, so each status
					// gets its own message.
					if (status == DownloadManager.STATUS_SUCCESSFUL) {
						Toast.makeText(mActivity, "File Downloaded: ",
								Toast.LENGTH_SHORT).show();
					} else if (status == DownloadManager.STATUS_FAILED) {

						Toast.makeText(mActivity,
								"FAILED!" + "\n" + "reason of " + reason,
								Toast.LENGTH_SHORT).show();
					} else if (status == DownloadManager.STATUS_PAUSED) {
						Toast.makeText(mActivity,
								"PAUSED!" + "\n" + "reason of " + reason,
								Toast.LENGTH_SHORT).show();
					} else if (status == DownloadManager.STATUS_PENDING) {
						Toast.makeText(mActivity, "PENDING!",
								Toast.LENGTH_SHORT).show();
					} else if (status == DownloadManager.STATUS_RUNNING) {
						Toast.makeText(mActivity, "RUNNING!",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mActivity, "Failed!",
								Toast.LENGTH_SHORT).show();
					}
				}
				c.close();
			}
		}
	};

	/**
	 * Parameters are read by array length (see doInBackground); the result is the decoded URL that
	 * was enqueued, or null if nothing was.
	 */
	private class GetDownloadUrl extends AsyncTask<String, Void, String> {

		/**
		 * Strips each entry of reservedChars from the name; entries are regex patterns, so "|", "?",
		 * "*", "(" and ")" are escaped.
		 */
		private String validateFileName(String str) {

			// Example: "What? (Live)*.mp4" loses "?", "*", "(" and ")" and becomes "What
			// Live.mp4".
			String[] reservedChars = { "\\|", "\\?", "\\*", "<", ":", ">", "\"",
					"\\(", "\\)" };
			String finalStr = str;
			for (String s : reservedChars) {
				finalStr = finalStr.replaceAll(s, "");
			}

			// Control characters are removed as well.
			String controlChars = "\\p{Cntrl}";

			return finalStr.replaceAll(controlChars, "");
		}

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				// Callers here pass either {videoId, itag, title, extension, dir} or {title, url,
				// format}; for the first, the URL of that itag is looked up for the video.
				String title = params[0];
				String downloadUrl = params[1];
				String extension = params[2];
				// Five elements: title and extension move to indices 2 and 3, and the URL is
				// resolved from the format code and video id. For example {id, "22", "Clip",
				// ".mp4", dir} gives the fileName "Clip.mp4".
				if (params.length == 5) {
					title = params[2];
					extension = params[3];
					downloadUrl = GetHDUrl.getRtspUrl(params[1], true, params[0]);
				}
				String fileName = validateFileName(title+extension);
				String directory;
				// The comparison ignores case; the two constants in DownloadedVideoListActivity
				// hold the same path, so both branches save to one folder.
				if (extension.equalsIgnoreCase(".mp3")) {
					directory = DownloadedVideoListActivity.MP3_DIR_PATH;
				} else {
					directory = DownloadedVideoListActivity.VIDEO_DIR_PATH;
				}
				// Set before the URL check, so the list reloads on its next onCreate or onResume
				// even when nothing gets queued.
				DownloadedVideoListActivity.addedNewVideo = true;
				// A null or empty URL leaves s null, which onPostExecute reports as an error.
				if (downloadUrl != null && downloadUrl.length() != 0) {
					setNotification(title);
					// The single-argument decode uses the platform's default charset.
					downloadUrl = URLDecoder.decode(downloadUrl);
					MyLog.Log("RTSP Link-> " + downloadUrl);

					Uri downloadUri = Uri.parse(downloadUrl);
					DownloadManager.Request request = new DownloadManager.Request(
							downloadUri);
					// Allowed over Wi-Fi or mobile data but not while roaming; the file goes under
					// directory in public external storage, and the description shows that full
					// path.
					request.setAllowedNetworkTypes(
							DownloadManager.Request.NETWORK_WIFI
									| DownloadManager.Request.NETWORK_MOBILE)
							.setAllowedOverRoaming(false)
							.setTitle(title)
							.setDescription(
									"@ "
											+ Environment
													.getExternalStorageDirectory()
											+ directory)
							.setDestinationInExternalPublicDir(directory, fileName);

					// The returned id is not kept; downloadReceiver later finds the download
					// through the id carried in the broadcast.
					mDownloadManager.enqueue(request);
					s = downloadUrl;
				}

			} catch (Exception e) {
				// Any failure, whether in the URL lookup, URI parsing or enqueueing, leaves s
				// null.
				e.printStackTrace();
				MyLog.Log("Exception: GetRtspLink -> " + e.toString());
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Null means nothing was enqueued; the notification is cancelled whether or not this
			// branch runs.
			if (result == null) {
				showErrorDialog("Error: Movies cannot be downloaded.");
			}
			// Uses the same id as setNotification, so the notification posted for this download is
			// removed.
			mNotificationManager
					.cancel(R.layout.status_bar_notifications);
		}

		/**
		 * Posts a notification with the default sound, titled with the video; tapping it opens
		 * TabActivity. The status_bar_notifications layout id serves as its key so that
		 * onPostExecute can cancel it.
		 */
		private void setNotification(String title) {
			PendingIntent contentIntent = PendingIntent.getActivity(mActivity,
					0, new Intent(mActivity, TabActivity.class), 0);

			Notification notification = new Notification(
					R.drawable.img_download_icon,
					title, System.currentTimeMillis());

			notification
					.setLatestEventInfo(mActivity, "downloading", title, contentIntent);

			notification.defaults |= Notification.DEFAULT_SOUND;
			mNotificationManager.notify(
					R.layout.status_bar_notifications, notification);
		}
	}
}
