package com.video.tool.freemium.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.video.tool.freemium.R;
import com.video.tool.freemium.myitems.VideoItem;

import java.util.ArrayList;

/**
 * Backs the list of downloaded files; a row shows the file's title, without thumbnail.
 */
public class DownloadedVideoListAdapter extends BaseAdapter
{

	private Activity mActivity;
	private ArrayList<VideoItem> mVideoList;
	private LayoutInflater inflater;

	public DownloadedVideoListAdapter(Activity a, ArrayList<VideoItem> d)
	{
		super();
		mActivity = a;
		mVideoList = d;
		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount ()
	{
		return mVideoList.size();
	}

	public Object getItem (int position)
	{
		return mVideoList.get(position);
	}

	public long getItemId (int position)
	{
		return position;
	}

	public VideoItem getVideoItem (int index)
	{
		return mVideoList.get(index);
	}

	public ArrayList<VideoItem> getVideoList ()
	{
		return mVideoList;
	}

	public View getView (int position, View convertView, ViewGroup parent)
	{
		View vi = inflater.inflate(R.layout.list_song_data, null);
		TextView title = (TextView) vi.findViewById(R.id.title);
		title.setText(mVideoList.get(position).getTitle());
		((TextView) vi.findViewById(R.id.duration)).setText("");
		vi.findViewById(R.id.thumbnail).setVisibility(View.GONE);
		return vi;
	}
}
