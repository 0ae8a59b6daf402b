package com.video.tool.freemium.utils;

/**
 * One download choice of a watch page: its file extension, itag, stream url and display title.
 */
public class UrlFormats {
	/**
	 * The file extension, such as "mp4".
	 */
	private String format;
	/**
	 * The itag as text, e.g. "22".
	 */
	private String itag;
	private String url;
	private String title;

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getItag() {
		return itag;
	}

	public void setItag(String itag) {
		this.itag = itag;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
