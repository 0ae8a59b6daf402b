/*
 * Shows one page of videos for the category that Util reads back as the selected main item.
 * onCreate checks connectivity, then GetVideoList builds the feed URL from the category URL, the
 * order string and a page size of 50. It fetches the feed through GData with the repository's HTTP
 * cache folder, and addVideoList either binds the result or shows an error text. A tap on a non-ad
 * row, when online, flags HD playback in DataRepo, stores the item through Util and opens the
 * download popup. The static tab host lets the static onBackFromTabHost move the tabs without an
 * instance.
 */
package com.video.tool.freemium.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.video.tool.freemium.R;
import com.video.tool.freemium.adapter.VideoSongListAdapter;
import com.video.tool.freemium.http.engine.ConnectionChecker;
import com.video.tool.freemium.http.engine.GData;
import com.video.tool.freemium.internal.DataRepo;
import com.video.tool.freemium.myitems.MainListItem;
import com.video.tool.freemium.myitems.VideoItem;
import com.video.tool.freemium.utils.Util;

import java.util.ArrayList;

/**
 * Content of TabVideoListActivity's two tabs: the videos of the category stored by
 * SwipeHomeActivity, by view count, or by publish date when key_bundle_is_recently_added is true.
 */
public class VideoListActivity extends Activity {

	/**
	 * Tab host of the hosting TabActivity; stays null when this activity is not tab content.
	 */
	private static TabHost mTabHost;
	private DataRepo dataRepo;
	private LinearLayout mProgressBarLayout;
	private ListView mVideoListView;
	private TextView mErrorTextView;
	private VideoSongListAdapter mVideoListAdapter;
	/**
	 * The default order is by view count over all time, and onCreate swaps it for publish date
	 * when the intent flag is set. It is appended with '&', so the category URL must already carry
	 * a query.
	 */
	private String orderByStr = "&orderby=viewCount&time=all_time";

	/**
	 * Sent as max-results together with start-index=1, so only the first 50 entries are requested.
	 */
	private final int NO_OF_VIDEO_PER_LIST = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_list);

		// getParent is a TabActivity only when this activity is tab content; otherwise mTabHost is
		// left unchanged.
		if (getParent() instanceof TabActivity) {
			mTabHost = ((TabActivity) getParent()).getTabHost();
		}
		dataRepo = DataRepo.getInstance(this);

		mProgressBarLayout = (LinearLayout) findViewById(R.id.progressBar_layout);
		mVideoListView = (ListView) findViewById(R.id.listView);
		mErrorTextView = (TextView) findViewById(R.id.textView);

		if (getIntent().getBooleanExtra("key_bundle_is_recently_added", false)) {
			orderByStr = "&orderby=published";
		}

		MainListItem selectedItem = Util.readSelectedMainItem(this);
		// isConnectivityPresent also shows the settings dialog when offline, so the dialog and
		// this error text appear together. With a null category nothing is loaded and the list
		// stays empty.
		if (!isConnectivityPresent()) {
			mErrorTextView.setText("No Connection!");
			mErrorTextView.setVisibility(View.VISIBLE);
		} else if (selectedItem != null) {
			new GetVideoList().execute(selectedItem.getUrlRecentlyAdded());
		}
	}

	/**
	 * Back in the second tab returns to the first and reports true; otherwise false.
	 */
	public static boolean onBackFromTabHost() {
		// Tab 0 is the first tab, so from any later tab Back is consumed by switching to tab 0.
		if (mTabHost != null && mTabHost.getCurrentTab() > 0) {
			mTabHost.setCurrentTab(0);
			return true;
		}
		return false;
	}

	private class GetVideoList extends AsyncTask<String, Void, ArrayList<VideoItem>> {

		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing the adapter hides old rows while the progress layout is shown.
			mVideoListView.setAdapter(null);
			mErrorTextView.setVisibility(View.GONE);
			mProgressBarLayout.setVisibility(View.VISIBLE);
		}

		protected ArrayList<VideoItem> doInBackground(String... params) {
			// With the default order, a category URL U becomes
			// U&orderby=viewCount&time=all_time&start-index=1&max-results=50.
			String downloadUrl = params[0] + orderByStr + "&start-index=1&max-results=" + NO_OF_VIDEO_PER_LIST;
			return GData.getGData(downloadUrl, VideoListActivity.this, dataRepo.getNewCacheHTTPDirPath());
		}

		protected void onPostExecute(ArrayList<VideoItem> result) {
			super.onPostExecute(result);
			mProgressBarLayout.setVisibility(View.GONE);
			addVideoList(result);
		}
	}

	private void addVideoList(ArrayList<VideoItem> videoList) {
		// A null result from a failed fetch and an empty feed both end in the same error text.
		if (videoList == null || videoList.size() == 0) {
			mErrorTextView.setText("No Videos Found!");
			mErrorTextView.setVisibility(View.VISIBLE);
			return;
		}
		mVideoListAdapter = new VideoSongListAdapter(this, videoList);
		mVideoListView.setAdapter(mVideoListAdapter);
		mVideoListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Connectivity is checked again at tap time; an offline tap only shows the
				// settings dialog and does nothing else.
				if (isConnectivityPresent()) {
					VideoItem selectedItem = mVideoListAdapter.getVideoItem(position);
					// Ad rows ignore taps.
					if (!selectedItem.isAd()) {
						// HD playback is flagged and the tapped item is stored through Util before
						// the popup is shown for it.
						dataRepo.setPlayHDVideo(true);
						Util.writeSelectedVideoItem(selectedItem, VideoListActivity.this);
						DownloadPopUp.getInstance(VideoListActivity.this).showDownloadPopUp(selectedItem);
					}
				}
			}
		});
	}

	/**
	 * Shows the connectivity dialog whenever it returns false.
	 */
	private boolean isConnectivityPresent() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (new ConnectionChecker(this, cm, this).isOnline()) {
			return true;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setMessage("YOU MUST ENABLE YOUR DATA CONNECTION (WIFI or 3G), TO ACCESS VIDEOS");
		builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the system Settings screen so the user can turn on a connection, then
				// dismisses the dialog.
				startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Cancel", null);
		builder.create().show();
		return false;
	}
}
