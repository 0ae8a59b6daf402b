/*
 * Shows a list of the most popular videos. onCreate binds an empty ListYoutubeAdapter and starts
 * GetMostPopular, which fetches and parses the feed through GData on a background thread. On the
 * UI thread it turns each VideoItem into a YoutubeData and hands the new list to the adapter. A
 * tap serializes the tapped YoutubeData to JSON with the shared Gson instance and starts
 * FragmentDemoActivity with that JSON and the video id.
 */
package com.ixdabex.tool.freemium;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdabex.tool.freemium.adapter.ListYoutubeAdapter;
import com.ixdabex.tool.freemium.utils.Utils;
import com.ixdabex.tool.freemium.view.FragmentDemoActivity;
import com.google.gson.Gson;
import com.video.tool.freemium.http.engine.GData;
import com.video.tool.freemium.myitems.VideoItem;

import java.util.ArrayList;

/**
 * Lists the most popular videos; a tap opens the video in FragmentDemoActivity.
 */
public class MainFagAct extends Activity {
	private static final String MOST_POPULAR_URL = "http://gdata.youtube.com/feeds/api/standardfeeds/most_popular?v=2";
	Gson mGson;
	private ListView mListView;
	private ListYoutubeAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_fag);
		mGson = new Gson();
		
		mListView = (ListView) findViewById(R.id.main_fag_listview);
		// The adapter starts with an empty list so the ListView can be bound before the feed
		// arrives; onPostExecute later replaces its contents.
		mAdapter = new ListYoutubeAdapter(this, new ArrayList<YoutubeData>());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				YoutubeData data = (YoutubeData) mAdapter.getItem(position);
				Intent intent = new Intent(MainFagAct.this, FragmentDemoActivity.class);
				// The whole item travels as a JSON string under JSON_ITEM, and the id is also sent
				// on its own as "video_id".
				intent.putExtra(FragmentDemoActivity.JSON_ITEM, mGson.toJson(data));
				intent.putExtra("video_id", data.getVideoId());
				Utils.startAct(MainFagAct.this, intent);
			}
		});
		
		new GetMostPopular().execute(MOST_POPULAR_URL);
	}
	
	/** Loads the feed off the UI thread; a failed load leaves the list empty. */
	private class GetMostPopular extends AsyncTask<String, Void, ArrayList<VideoItem>> {
		
		@Override
		protected ArrayList<VideoItem> doInBackground(String... params) {
			// A null cache folder makes GData fetch from the network on every call; it returns
			// null on any failure.
			return GData.getGData(params[0], MainFagAct.this, null);
		}
		
		@Override
		protected void onPostExecute(ArrayList<VideoItem> result) {
			super.onPostExecute(result);
			ArrayList<YoutubeData> list = new ArrayList<YoutubeData>();
			if (result != null) {
				for (VideoItem item : result) {
					// The view count is an int in VideoItem but a String in YoutubeData, so 1234
					// becomes "1234".
					list.add(new YoutubeData(item.getVideoId(), item.getTitle(), item.getAuthor(),
							String.valueOf(item.getViewCount()), item.getIconUrl(), item.getDescription()));
				}
			}
			// This runs even when result is null, so a failed load leaves the adapter with an
			// empty list.
			mAdapter.setListYoutube(list);
			mAdapter.notifyDataSetChanged();
		}
	}

}
