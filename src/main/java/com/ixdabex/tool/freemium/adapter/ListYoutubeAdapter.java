/*
 * Binds a list of YoutubeData entries to rows of a list view, one youtube_item layout per entry,
 * with the thumbnail loaded through the shared UniversalImage loader. The constructor initializes
 * that loader before any row is drawn, and getView recycles row views by caching their child views
 * in a ViewHolder kept as the row's tag.
 */
package com.ixdabex.tool.freemium.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdabex.tool.freemium.R;
import com.ixdabex.tool.freemium.YoutubeData;
import com.ixdabex.tool.freemium.utils.UniversalImage;

import java.util.List;

public class ListYoutubeAdapter extends BaseAdapter{
	
	Activity mActivity;
	List<YoutubeData> mList;
	
	public ListYoutubeAdapter(Activity activity, List<YoutubeData> list) {
		mList = list;
		mActivity = activity;
		// Must run before getView, because getView reads UniversalImage.getImageLoader(), which
		// stays null until init has run once.
		UniversalImage.init(mActivity);
	}
	
	/**
	 * Only swaps the list reference; the view is not told about it, so the caller needs
	 * notifyDataSetChanged to redraw.
	 */
	public void setListYoutube(List<YoutubeData> list) {
		mList = list;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		YoutubeData entry = mList.get(position);
		LayoutInflater layoutInflater = mActivity.getLayoutInflater();
		final ViewHolder holder;
		
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.youtube_item, null);
			holder = new ViewHolder();
			holder.img_youtubeitem = (ImageView) convertView.findViewById(R.id.img_youtubeitem);
			holder.tv_youtubeitem_title = (TextView) convertView.findViewById(R.id.tv_youtubeitem_title);
			holder.tv_youtubeitem_sendby = (TextView) convertView.findViewById(R.id.tv_youtubeitem_sendby);
			holder.tv_youtubeitem_countview = (TextView) convertView.findViewById(R.id.tv_youtubeitem_countview);


			// Storing the holder as the tag lets a recycled row skip the findViewById calls on
			// later passes.
			convertView.setTag(holder);
		}  else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_youtubeitem_title.setText(entry.getVideoName());
		holder.tv_youtubeitem_sendby.setText(entry.getUploaded());
		holder.tv_youtubeitem_countview.setText(entry.getViewCount());
		// Uses the two-argument displayImage, so the loader's configured defaults apply rather
		// than sOptionsDefault.
		UniversalImage.getImageLoader().displayImage(entry.getThumbnailLink(), holder.img_youtubeitem);
		return convertView;
	}
	
	private static class ViewHolder {
		ImageView img_youtubeitem;
		TextView tv_youtubeitem_title;
		TextView tv_youtubeitem_sendby;
		TextView tv_youtubeitem_countview;
	}

}
