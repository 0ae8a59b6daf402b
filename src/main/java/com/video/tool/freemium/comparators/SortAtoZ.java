/*
 * Orders video items by title alphabetically, ignoring letter case, so "apple" sorts before
 * "Banana".
 */
package com.video.tool.freemium.comparators;

import com.video.tool.freemium.myitems.VideoItem;

import java.util.Comparator;

public class SortAtoZ implements Comparator<VideoItem> {
	@Override
	public int compare(VideoItem lhs, VideoItem rhs) {
		return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
	}
}
