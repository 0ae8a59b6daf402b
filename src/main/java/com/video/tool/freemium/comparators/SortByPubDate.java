/*
 * Orders video items by ascending string order of their publication date text, ignoring letter
 * case.
 */
package com.video.tool.freemium.comparators;

import com.video.tool.freemium.myitems.VideoItem;

import java.util.Comparator;

public class SortByPubDate implements Comparator<VideoItem> {
	@Override
	public int compare(VideoItem lhs, VideoItem rhs) {
		return lhs.getPubDate().compareToIgnoreCase(rhs.getPubDate());
	}


}
