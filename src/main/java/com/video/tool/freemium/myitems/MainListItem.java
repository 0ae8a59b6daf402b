package com.video.tool.freemium.myitems;

import java.io.Serializable;

/**
 * A Top Videos category: its name and its feed URL, which already holds a '?' so that paging
 * and ordering parameters can be appended with '&'.
 */
public class MainListItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * The category's feed URL. VideoListActivity appends ordering and paging to it.
	 */
	private String urlRecentlyAdded;

	public MainListItem(String name, String urlRecentlyAdded) {
		this.name = name;
		this.urlRecentlyAdded = urlRecentlyAdded;
	}

	public String getName() {
		return name;
	}

	public String getUrlRecentlyAdded() {
		return urlRecentlyAdded;
	}
}
