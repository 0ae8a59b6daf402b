package com.ixdabex.tool.freemium;

/**
 * One video of the feed as the list and the watch screen show it; passed between them as Gson.
 */
public class YoutubeData {
	
	private String videoId;
	private String videoName;
	/** The uploader's name. */
	private String uploaded;
	/**
	 * Held as text: MainFagAct stores String.valueOf of the feed's integer count, e.g. "1523".
	 */
	private String viewCount;
	private String thumbnailLink;
	private String desc;
	
	/**
	 * Arguments come in field order. The uploader's name is the third one.
	 */
	public YoutubeData(String videoId, String videoName, String uploaded, String viewCount,
			String thumbnailLink, String desc) {
		this.videoId = videoId;
		this.videoName = videoName;
		this.uploaded = uploaded;
		this.viewCount = viewCount;
		this.thumbnailLink = thumbnailLink;
		this.desc = desc;
	}
	
	public String getVideoId() {
		return videoId;
	}
	
	public String getVideoName() {
		return videoName;
	}
	
	public String getUploaded() {
		return uploaded;
	}
	
	public String getViewCount() {
		return viewCount;
	}
	
	public String getThumbnailLink() {
		return thumbnailLink;
	}
	
	public String getDesc() {
		return desc;
	}

}
