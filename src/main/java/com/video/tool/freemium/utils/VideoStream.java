package com.video.tool.freemium.utils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One entry of a url_encoded_fmt_stream_map, such as
 * "itag=18&url=http%3A%2F%2F...&sig=ABC&quality=medium".
 */
public class VideoStream {
	private Map<String, String> mArgs = new HashMap<String, String>();

	public VideoStream(String pStreamStr) {
		for (String lArg : pStreamStr.split("&")) {
			String[] lKeyValue = lArg.split("=", 2);
			if (lKeyValue.length == 2) {
				mArgs.put(lKeyValue[0], lKeyValue[1]);
			}
		}
	}

	/**
	 * The decoded url, with "&signature=" and the entry's sig added when it has one.
	 */
	public String getUrl() {
		String lUrl = URLDecoder.decode(mArgs.get("url"));
		String lSig = mArgs.get("sig");
		if (lSig != null) {
			lUrl += "&signature=" + lSig;
		}
		return lUrl;
	}
}
