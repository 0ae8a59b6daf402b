/*
 * Orders video items by view count, highest first; comparing 10 with 3 returns 3 - 10 = -7.
 */
package com.video.tool.freemium.comparators;

import com.video.tool.freemium.myitems.VideoItem;

import java.util.Comparator;

public class SortByMostViewed implements Comparator<VideoItem> {
	@Override
	public int compare(VideoItem lhs, VideoItem rhs) {
		return rhs.getViewCount() - lhs.getViewCount();
	}
}
