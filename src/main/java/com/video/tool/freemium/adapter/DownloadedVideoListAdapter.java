/*
 * Reuses VideoListAdapter's list and inflater but draws a plain row for each downloaded item. The
 * row shows only the title: the duration text is cleared and the thumbnail hidden, so no image
 * loading is started.
 */
package com.video.tool.freemium.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.video.tool.freemium.R;
import com.video.tool.freemium.myitems.VideoItem;

import java.util.ArrayList;

/**
 * Backs the list of downloaded files; a row shows the file's title, without thumbnail.
 */
public class DownloadedVideoListAdapter extends VideoListAdapter
{

	public DownloadedVideoListAdapter(Activity a, ArrayList<VideoItem> d)
	{
		super(a, d);
	}

	public View getView (int position, View convertView, ViewGroup parent)
	{
		// A fresh row is inflated on every call, so each row is built from scratch.
		View vi = inflater.inflate(R.layout.list_song_data, null);
		TextView title = (TextView) vi.findViewById(R.id.title);
		title.setText(getVideoItem(position).getTitle());
		((TextView) vi.findViewById(R.id.duration)).setText("");
		vi.findViewById(R.id.thumbnail).setVisibility(View.GONE);
		return vi;
	}
}
