/*
 * Orders video items by like count, highest first, by subtracting the left count from the right.
 */
package com.video.tool.freemium.comparators;

import com.video.tool.freemium.myitems.VideoItem;

import java.util.Comparator;

public class SortByMostPopular implements Comparator<VideoItem> {
	@Override
	public int compare(VideoItem lhs, VideoItem rhs) {
		return rhs.getNumLikes() - lhs.getNumLikes();
	}
}
