/*
 * Lists the files in the download folder on external storage and lets the user play one of them or
 * all of them. GetQueueAndLocalVideos does the loading: onPreExecute clears the list and shows
 * progress, doInBackground turns each file into a VideoItem, and onPostExecute installs the result
 * through addVideoList, which shows the help view when nothing was found. The static addedNewVideo
 * flag makes onCreate or onResume reload once and is cleared before that load starts. The Back key
 * switches to the first tab when a tab host has been set.
 */
package com.video.tool.freemium.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;

import com.video.tool.freemium.R;
import com.video.tool.freemium.adapter.DownloadedVideoListAdapter;
import com.video.tool.freemium.ads.GAnalytics;
import com.video.tool.freemium.ads.ShowBannerAds;
import com.video.tool.freemium.http.engine.ConnectionChecker;
import com.video.tool.freemium.myitems.VideoItem;
import com.video.tool.freemium.utils.Util;

import java.io.File;
import java.util.ArrayList;

public class DownloadedVideoListActivity extends Activity {
	/**
	 * Relative to the external storage root; it equals MP3_DIR_PATH, so videos and MP3s share one
	 * folder.
	 */
	public static final String VIDEO_DIR_PATH = "/YT Videos/";
	public static final String MP3_DIR_PATH = "/YT Videos/";
	private ArrayList<VideoItem> mDownloadedVideoList;
	private DownloadedVideoListAdapter mListAdapter;
	/**
	 * browseTo sets this to the directory being listed, and fill uses the length of its path to
	 * cut file names.
	 */
	private File currentDirectory = new File("/");
	private LinearLayout mHelpView;
	private LinearLayout mProgressBarLayout;
	private LinearLayout mButtonLayout;
	private static  TabHost mTabHost;
    private static String APPLICATION_ID = "YOUR_APPLICATION_ID";
	
	/**
	 * Starts true so the first creation loads the list; GetDownloadUrl sets it again whenever a
	 * download is attempted.
	 */
	public static Boolean addedNewVideo = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloaded_video_list);

		mHelpView = (LinearLayout) findViewById(R.id.addMyFavHelp_layout);
		mProgressBarLayout = (LinearLayout) findViewById(R.id.progressBar_layout);
		mButtonLayout = (LinearLayout) findViewById(R.id.btn_layout);
		if (addedNewVideo) {
            addedNewVideo = false;
			new GetQueueAndLocalVideos().execute();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		GAnalytics.Log(this, getString(R.string.app_name)+"/DownloadedVideos");
		ShowBannerAds.showAds(this);
		if (addedNewVideo) {
            addedNewVideo = false;
			new GetQueueAndLocalVideos().execute();
		}
	}
	
	private void clearListItems() {
		ListView listView = (ListView) findViewById(R.id.listView);

		// The list is nulled here; each load fills a list of its own, so a refresh does not append
		// duplicates.
		mDownloadedVideoList = null;
		mListAdapter = null;
		// A null adapter empties the ListView.
		listView.setAdapter(mListAdapter);
		mHelpView.setVisibility(View.GONE);
	}

	public void onClick(View v) {
		// Dispatches the two buttons by view id; any other id does nothing.
		switch (v.getId()) {
		case R.id.btn_play_all:
			playAllVideos();
			break;
		case R.id.btn_refresh_list:
			refreshList();
			break;
		}
	}

	private void refreshList() {
		new GetQueueAndLocalVideos().execute();
	}

	/**
	 * Does nothing until a list is loaded. Position 0 adds the shuffle extra, 2 sets
	 * playFromBottom, and 1 plays from the top; Util writes the list before PlayerActivity starts.
	 */
	private void playAllVideos() {
		if (mListAdapter != null) {
			
			final String[] playOrder = { "Play with ShuffleOn",
					"Play From Top", "Play From Bottom" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Select order of playing videos:");
			builder.setItems(playOrder, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int pos) {
				    Intent playerIntent = new Intent(DownloadedVideoListActivity.this,PlayerActivity.class);
					boolean playFromBottom = false;
					if (pos == 0) {
						playerIntent.putExtra("key_bundle_shuffle_on",true);
					} else if (pos == 2) {
						playFromBottom = true;
					}
					Util.writeSelectedVideoList(mListAdapter
							.getVideoList(), DownloadedVideoListActivity.this,playFromBottom);
					startActivity(playerIntent);
				}
			}).show();
		}
	}

	/**
	 * The adapter is built from the field mDownloadedVideoList, which onPostExecute sets to the
	 * same list passed in here. A null or empty list clears the view and shows the help view
	 * unless the progress bar is still visible.
	 */
	private void addVideoList(ArrayList<VideoItem> videoList) {

		if (videoList != null && videoList.size() != 0) {
			mHelpView.setVisibility(View.GONE);
			mButtonLayout.setVisibility(View.VISIBLE);
			ListView listView = (ListView) findViewById(R.id.listView);
			mListAdapter = new DownloadedVideoListAdapter(this,
					mDownloadedVideoList);
			listView.setAdapter(mListAdapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View imgView,
						int position, long id) {

					VideoItem selectedItem = mListAdapter.getVideoItem(position);
					// Ad rows are ignored on click; any other row is written out for
					// PlayerActivity before it starts.
					if(selectedItem.isAd()){
						// Do nothing
					}else{
						Util.writeSelectedVideoItem(selectedItem, DownloadedVideoListActivity.this);
						startActivity(new Intent(DownloadedVideoListActivity.this,
								PlayerActivity.class));
					}

				}

			});

		} else {
			clearListItems();
			if (!mProgressBarLayout.isShown()) {
				mHelpView.setVisibility(View.VISIBLE);
				mButtonLayout.setVisibility(View.GONE);
			}

		}
	}

	private void browseToRoot(ArrayList<VideoItem> videoList) {
		browseTo(new File(Environment.getExternalStorageDirectory()
				+ VIDEO_DIR_PATH), videoList);
	}

	/**
	 * A missing folder is created first, so a new install lists nothing instead of failing; if the
	 * path is a file rather than a directory, nothing is added.
	 */
	private void browseTo(final File aDirectory, ArrayList<VideoItem> videoList) {
		if (!aDirectory.exists()) {
			aDirectory.mkdirs();
		}
		if (aDirectory.isDirectory()) {
			currentDirectory = aDirectory;
			fill(aDirectory.listFiles(), videoList);
		}
	}

	/**
	 * Titles are cut from the absolute path, after the directory path and its separator and before
	 * the last four characters. With the directory /sdcard/YT Videos (17 chars) the start is 18;
	 * /sdcard/YT Videos/Clip.mp4 is 26 long, so the end is 22 and the title is "Clip".
	 */
	private void fill(File[] files, ArrayList<VideoItem> videoList) {

		if (files != null && files.length != 0) {

			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			int currentPosOfFileName = currentDirectory.getAbsolutePath()
					.length() + 1;
			for (File file : files) {
				VideoItem videoItem = new VideoItem();
				// title is the file name without its 4-character extension; a shorter name is shown
				// whole
				int fileLength = file.getAbsolutePath().length() - 4;
				// A name shorter than four characters, such as "ab", would put the end before the
				// start, so the whole name is kept instead.
				if (fileLength < currentPosOfFileName) {
					fileLength += 4;
				}
				videoItem.setTitle(file.getAbsolutePath().substring(
						currentPosOfFileName, fileLength));
				videoItem.setLocalPath(file.getPath());
				videoList.add(videoItem);

			}
		}
	}

	/**
	 * Asks ConnectionChecker whether the device is online, and logs a warning when it is not.
	 */
	private boolean isConnectivityPresent() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		ConnectionChecker cc = new ConnectionChecker(
				DownloadedVideoListActivity.this, cm,
				DownloadedVideoListActivity.this);
		if (cc.isOnline()) {
			return true;
		} else {
			Log.w("tag", "no connectivity Found !");

			return false;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With a tab host set, Back goes to the first tab instead of closing this activity;
		// without one, default handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mTabHost != null) {
			mTabHost.setCurrentTab(0);
		
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Static, so one tab host is shared by every instance of this activity.
	 */
	public static void setTabHost(TabHost tabhost){
		mTabHost = tabhost;
	}

	private class GetQueueAndLocalVideos extends
			AsyncTask<Void, Void, ArrayList<VideoItem>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the background scan, so the old list and help view are
			// gone while the progress bar shows.
			clearListItems();
			mProgressBarLayout.setVisibility(View.VISIBLE);

		}

		@Override
		protected ArrayList<VideoItem> doInBackground(Void... params) {
			// Runs off the UI thread and fills a list of its own, which onPostExecute keeps in the
			// field.
			ArrayList<VideoItem> videoList = new ArrayList<VideoItem>();

			browseToRoot(videoList);
			
			return videoList;
		}

		@Override
		protected void onPostExecute(ArrayList<VideoItem> result) {
			super.onPostExecute(result);
			mProgressBarLayout.setVisibility(View.GONE);
			// The field is replaced by the new list rather than added to, so repeated refreshes
			// never duplicate rows.
			mDownloadedVideoList = result;
			addVideoList(mDownloadedVideoList);

		}
	}
}
