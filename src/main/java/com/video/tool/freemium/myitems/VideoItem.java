/*
 * A plain mutable bean for one video. The GData parser and other code fill it field by field, and
 * the adapters read it. It is Serializable, so it can be passed whole between components. Fields
 * that are never set keep Java defaults: null strings, zero numbers and false flags.
 */
package com.video.tool.freemium.myitems;

import java.io.Serializable;

/**
 * One video of a feed, the local database or the downloads folder.
 */
public class VideoItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String videoId;
	/**
	 * Duration in seconds, as the feed parser takes it from the seconds attribute of the duration
	 * tag.
	 */
	private int duration;
	private String iconUrl;
	private String localPath;
	private int numLikes;
	private String pubDate;
	/**
	 * Kept as the feed's text of the average attribute, not as a number.
	 */
	private String rating;
	private int viewCount;
	/**
	 * In the video list, taps on an ad row are ignored.
	 */
	private boolean ad;
	/**
	 * When true, VideoListAdapter shows the tick mark on this item's row.
	 */
	private boolean addedToPlayer;
	/**
	 * Set only from feed content whose format attribute is "1".
	 */
	private String rtspUrl;
	private String author;
	private String description;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public int getNumLikes() {
		return numLikes;
	}

	public void setNumLikes(int numLikes) {
		this.numLikes = numLikes;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public boolean isAd() {
		return ad;
	}

	public void setAd(boolean ad) {
		this.ad = ad;
	}

	public boolean isAddedToPlayer() {
		return addedToPlayer;
	}

	public void setAddedToPlayer(boolean addedToPlayer) {
		this.addedToPlayer = addedToPlayer;
	}

	public String getRtspUrl() {
		return rtspUrl;
	}

	public void setRtspUrl(String rtspUrl) {
		this.rtspUrl = rtspUrl;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
