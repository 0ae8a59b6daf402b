/*
 * Adapts a list of MainListItem categories to a ListView using the platform's activated
 * single-line row, so the chosen category can show as highlighted when the list uses a choice
 * mode. The list is held by reference, not copied, so changes to it show after a
 * notifyDataSetChanged.
 */
package com.video.tool.freemium.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.video.tool.freemium.myitems.MainListItem;

import java.util.ArrayList;

/**
 * Backs the Top Videos category list; a row shows the category name.
 */
public class MainListAdapter extends BaseAdapter
{

	private Activity mActivity;
	private ArrayList<MainListItem> mMainList;
	private LayoutInflater inflater;

	public MainListAdapter(Activity a, ArrayList<MainListItem> d)
	{
		super();
		mActivity = a;
		mMainList = d;
		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount ()
	{
		return mMainList.size();
	}

	public Object getItem (int position)
	{
		return mMainList.get(position);
	}

	public long getItemId (int position)
	{
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	public MainListItem getMainItem (int index)
	{
		return mMainList.get(index);
	}

	public View getView (int position, View convertView, ViewGroup parent)
	{
		// Recycled rows are reused as they are; setting the text is enough because the row holds
		// nothing else.
		View vi = convertView;
		if (vi == null) {
			vi = inflater.inflate(android.R.layout.simple_list_item_activated_1, parent, false);
		}
		TextView name = (TextView) vi.findViewById(android.R.id.text1);
		name.setText(mMainList.get(position).getName());
		return vi;
	}
}
