/*
 * Orders video items by rating text in descending, case-insensitive string order by swapping the
 * operands.
 */
package com.video.tool.freemium.comparators;

import com.video.tool.freemium.myitems.VideoItem;

import java.util.Comparator;

public class SortByTopRated implements Comparator<VideoItem> {

    @Override
    public int compare(VideoItem lhs, VideoItem rhs) {
        return rhs.getRating().compareToIgnoreCase(lhs.getRating());
    }
}
