/*
 * Turns a list of video items into list rows, with one ad placeholder spliced into the caller's
 * own list at index 2 when the class-wide ad flag is on and the list holds more than two items.
 * getView builds each row once, caches it by position and returns the cached view on later calls,
 * ignoring convertView. Ad rows use their own layout and ask ShowBannerAds to fill the banner.
 * Other rows show title, duration, an optional thumbnail through the shared ImageLoader and a tick
 * mark for items already added to the player.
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
import com.video.tool.freemium.ads.ShowBannerAds;
import com.video.tool.freemium.image.loader.ImageLoader;
import com.video.tool.freemium.internal.DataRepo;
import com.video.tool.freemium.myitems.VideoItem;

import java.util.ArrayList;

public class VideoSongListAdapter extends BaseAdapter
{

	private Activity mActivity;
	private ArrayList<VideoItem> mVideoList;
	private ArrayList<View> mViewCache;
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	private Boolean loadImage = true;
	/**
	 * Shared by every adapter and read only in the constructor, so changing it affects adapters
	 * built afterwards, not existing ones.
	 */
	private static Boolean showListAd = true;
	private int showAdCount = 0;
	/**
	 * Index where the placeholder goes: with three items it lands at index 2, making it the third
	 * of four rows.
	 */
	private int firstAdPosition = 2;
	private int secondAdPosition =  15;
	private Sort_List searchType = Sort_List.MOVIE_SEARCH;
	private String searchText;
	private DataRepo dataRepo;
	public VideoSongListAdapter(Activity activity, ArrayList<VideoItem> videoList)
	{
		super();
		mActivity = activity;
		mVideoList = videoList;
		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance(mActivity.getApplicationContext());
		dataRepo = DataRepo.getInstance();
		if (showListAd && (mVideoList.size() > firstAdPosition)) {
			showAdCount = 1;
			VideoItem dummyAdItem = new VideoItem();
			dummyAdItem.setAd(true);
			// mVideoList is the caller's list object, so the placeholder also appears there and in
			// getVideoList, and getCount includes it.
			mVideoList.add(firstAdPosition, dummyAdItem);
		}
		// Only capacity is reserved; the cache stays empty until getView pads it.
		mViewCache = new ArrayList<View>(mVideoList.size() + showAdCount);
	}

	public int getCount ()
	{

		return mVideoList.size();

	}

	public Object getItem (int position)
	{
		// Returns the position, not the item; use getVideoItem to get the VideoItem.
		return position;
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

	public ImageLoader getImageLoader ()
	{
		return imageLoader;
	}

	public View getView (final int position, View convertView, ViewGroup parent)
	{
		View vi = null;

		// Reuse the view already built for this position
		try {
			// A position beyond the cache size throws here, and the empty catch falls through to
			// building the row.
			if (mViewCache.get(position) != null) {
				return mViewCache.get(position);
			}
		}
		catch (Exception e) {

		}
		
		if (position > mVideoList.size()) {
			return null;
		}
		
		final VideoItem listItem = mVideoList.get(position);

		// Ad rows get a separate layout and trigger a banner load in the hosting activity once the
		// row is attached to it.
		if (listItem.isAd()) {
			vi = inflater.inflate(R.layout.list_ad_layout, null);
			// ShowBannerAds looks up list_adLayout through the activity, not through vi, so it can
			// only find the slot once this row is among the activity's views.
			vi.post(new Runnable() {
				public void run() {
					ShowBannerAds.showListBannerAd(mActivity);
				}
			});
		}
		else {
			vi = inflater.inflate(R.layout.list_song_data, null);
			TextView title = (TextView) vi.findViewById(R.id.title);
			title.setText(listItem.getTitle());
			TextView duration = (TextView) vi.findViewById(R.id.duration);
			duration.setText("" + listItem.getDuration());
			// Read when a row is first built; cached rows keep whatever setting applied then, so
			// setLoadImage affects only rows not built yet.
			if (loadImage) {
				try {
					String imageToLoad = listItem.getIconUrl();
					ImageView thumbImage = (ImageView) vi.findViewById(R.id.thumbnail);
					imageLoader.DisplayImage(imageToLoad, thumbImage);
				}
				catch (Exception e) {

				}
			}
			else {
				ImageView thumbImage = (ImageView) vi.findViewById(R.id.thumbnail);
				thumbImage.setVisibility(View.GONE);
			}

			// The tick mark is only ever made visible here; otherwise it keeps its layout's
			// default visibility.
			if (listItem.isAddedToPlayer()) {
				ImageView tickmark = (ImageView) vi.findViewById(R.id.tick_mark);
				tickmark.setVisibility(View.VISIBLE);
			}
		}
		// Unbuilt positions below this one are padded with null, so each view is cached at its
		// own index whatever order rows are built in.
		while (mViewCache.size() <= position) {
			mViewCache.add(null);
		}
		mViewCache.set(position, vi);

		return vi;

	}

	public void setLoadImage (Boolean value)
	{
		this.loadImage = value;
	}

	enum Sort_List
	{
		MOVIE_SEARCH, MOVIE_GENRE, MOVIE_CAST
	}

	public Sort_List getSearchType ()
	{
		return searchType;
	}

	public void setSearchType (Sort_List searchType)
	{
		this.searchType = searchType;
	}

	public String getSearchText ()
	{
		return searchText;
	}

	public void setSearchText (String searchText)
	{
		this.searchText = searchText;
	}

	public static Boolean getShowListAd ()
	{
		return showListAd;
	}

	public static void setShowListAd (Boolean showListAd)
	{
		VideoSongListAdapter.showListAd = showListAd;
	}
}
