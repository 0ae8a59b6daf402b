package com.video.tool.freemium.utils;

import android.database.Cursor;

import com.video.tool.freemium.db.DBHelper;
import com.video.tool.freemium.myitems.VideoItem;

import java.util.ArrayList;

/**
 * Turns DBHelper rows into VideoItems.
 */
public class VideoItemParser {

	/**
	 * Reads every row and closes the cursor.
	 */
	public static ArrayList<VideoItem> parseFromCursor(Cursor c) {
		ArrayList<VideoItem> list = new ArrayList<VideoItem>();
		try {
			while (c.moveToNext()) {
				VideoItem item = new VideoItem();
				item.setTitle(c.getString(c.getColumnIndexOrThrow(DBHelper.COL_TITLE)));
				item.setVideoId(c.getString(c.getColumnIndexOrThrow(DBHelper.COL_VIDEO_ID)));
				item.setDuration(c.getInt(c.getColumnIndexOrThrow(DBHelper.COL_DURATION)));
				item.setIconUrl(c.getString(c.getColumnIndexOrThrow(DBHelper.COL_ICON_URL)));
				item.setLocalPath(c.getString(c.getColumnIndexOrThrow(DBHelper.COL_LOCAL_PATH)));
				item.setNumLikes(c.getInt(c.getColumnIndexOrThrow(DBHelper.COL_NUM_LIKES)));
				item.setPubDate(c.getString(c.getColumnIndexOrThrow(DBHelper.COL_PUB_DATE)));
				item.setRating(c.getString(c.getColumnIndexOrThrow(DBHelper.COL_RATING)));
				item.setViewCount(c.getInt(c.getColumnIndexOrThrow(DBHelper.COL_VIEW_COUNT)));
				item.setAd(c.getInt(c.getColumnIndexOrThrow(DBHelper.COL_AD)) != 0);
				item.setAddedToPlayer(c.getInt(c.getColumnIndexOrThrow(DBHelper.COL_ADDED_TO_PLAYER)) != 0);
				item.setRtspUrl(c.getString(c.getColumnIndexOrThrow(DBHelper.COL_RTSP_URL)));
				item.setAuthor(c.getString(c.getColumnIndexOrThrow(DBHelper.COL_AUTHOR)));
				item.setDescription(c.getString(c.getColumnIndexOrThrow(DBHelper.COL_DESCRIPTION)));
				list.add(item);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
