/*
 * Holds the key string that FragmentDemoActivity passes to YouTubePlayerFragment.initialize.
 */
package com.ixdabex.tool.freemium.view;

public class DeveloperKey {
	 public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
}
