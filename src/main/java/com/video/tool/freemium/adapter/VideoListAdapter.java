/*
 * Adapts a list of VideoItem to list_song_data rows. Each row shows the title and the duration,
 * optionally followed by the view count, a thumbnail loaded asynchronously through the shared
 * ImageLoader, and a tick mark for items added to the player. The list is kept by reference, so
 * getVideoList exposes the live list and edits to it show after a notifyDataSetChanged.
 */
package com.video.tool.freemium.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.tool.freemium.R;
import com.video.tool.freemium.image.loader.ImageLoader;
import com.video.tool.freemium.myitems.VideoItem;

import java.util.ArrayList;

/**
 * Backs a list of videos with list_song_data rows, without ad rows; the view count is shown
 * after the duration when setShowViewCount(true) was called.
 */
public class VideoListAdapter extends BaseAdapter
{

	private Activity mActivity;
	private ArrayList<VideoItem> mVideoList;
	/**
	 * Package-visible so DownloadedVideoListAdapter can inflate its own rows.
	 */
	LayoutInflater inflater;
	private ImageLoader imageLoader;
	private boolean showViewCount = false;

	public VideoListAdapter(Activity a, ArrayList<VideoItem> d)
	{
		super();
		mActivity = a;
		mVideoList = d;
		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance(mActivity.getApplicationContext());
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

	public void setShowViewCount (boolean value)
	{
		showViewCount = value;
	}

	public View getView (int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated on every call instead of reusing convertView, so state such as the
		// tick mark's visibility never carries over from another item.
		View vi = inflater.inflate(R.layout.list_song_data, null);
		VideoItem listItem = mVideoList.get(position);
		TextView title = (TextView) vi.findViewById(R.id.title);
		title.setText(listItem.getTitle());
		TextView duration = (TextView) vi.findViewById(R.id.duration);
		// For example, a duration of 215 and a view count of 1000 with showViewCount on give "215
		// 1000 views".
		String text = "" + listItem.getDuration();
		if (showViewCount) {
			text += "   " + listItem.getViewCount() + " views";
		}
		duration.setText(text);
		ImageView thumbImage = (ImageView) vi.findViewById(R.id.thumbnail);
		// ImageLoader records this url for the view, so a late bitmap from an earlier request is
		// not set on it.
		imageLoader.DisplayImage(listItem.getIconUrl(), thumbImage);
		if (listItem.isAddedToPlayer()) {
			vi.findViewById(R.id.tick_mark).setVisibility(View.VISIBLE);
		}
		return vi;
	}
}
