/*
 * Fetches the YouTube video-info reply for a video id, parses its query-string body into a
 * key/value map, and returns the stream URL whose format id matches the requested quality. When
 * fallback is allowed, it steps down a fixed ladder of format ids. The whole fetch-and-parse runs
 * up to ten times until a URL is found. readStream buffers the HTTP body, and
 * getSupportedFallbackId supplies the ladder steps. hasVideoBeenViewed separately checks a
 * semicolon-separated id list kept in default shared preferences.
 */
package com.video.tool.freemium.http.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.http.AndroidHttpClient;
import android.preference.PreferenceManager;

import com.video.tool.freemium.constants.MyLog;
import com.video.tool.freemium.utils.Format;
import com.video.tool.freemium.utils.VideoStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetHDUrl {

	/**
	 * Query suffix appended after the video id on every info request.
	 */
	private static final String YOUTUBE_GET_INFO_LINK2 = "&itag=18&source=youtube&uaopt=no-save&el=videos&devKey=YOUR_DEV_KEY&app=youtube_gdata&ip=0.0.0.0&ipbits=0&expire=1330770914&sparams=id,itag,source,uaopt,ip,ipbits,expire&signature=YOUR_SIGNATURE&key=yta1";

	public static final String YOUTUBE_VIDEO_INFORMATION_URL = "https://www.youtube.com/get_video_info?&video_id=";

	private static Boolean enableLog = false;

	public static String getRtspUrl(String pYouTubeFmtQuality,
			boolean pFallback, String pYouTubeVideoId)
			throws IOException, ClientProtocolException,
			UnsupportedEncodingException {

		String lUriStr = null;
		int tryCount = 0;

		// Each attempt builds a fresh client and shuts its connection manager down, so a failed
		// parse simply repeats the request; null is returned after ten misses.
		while (lUriStr == null && tryCount < 10) {

			tryCount++;

			InputStream lContent = null;
			String lInfoStr = null;
			HttpResponse lResponse = null;
			HttpClient lClient = new DefaultHttpClient();
			if (enableLog)
				MyLog.Log("Video Info URL: "
						+ GetHDUrl.YOUTUBE_VIDEO_INFORMATION_URL
						+ pYouTubeVideoId + GetHDUrl.YOUTUBE_GET_INFO_LINK2);
			HttpGet lGetMethod = new HttpGet(
					GetHDUrl.YOUTUBE_VIDEO_INFORMATION_URL + pYouTubeVideoId
							+ GetHDUrl.YOUTUBE_GET_INFO_LINK2);
			lGetMethod
					.setHeader("User-Agent",
							"Mozilla/5.0 (Windows NT 5.1; rv:9.0.1) Gecko/20100101 Firefox/9.0.1");

			// Modifies your request to accept gzip
			AndroidHttpClient.modifyRequestToAcceptGzipResponse(lGetMethod);

			lResponse = lClient.execute(lGetMethod);
			HttpEntity entity = lResponse.getEntity();

			if (entity != null) {
				lContent = AndroidHttpClient.getUngzippedContent(entity);
			}

			// The entity length is only a buffer-size hint; -1 is passed when there is no entity,
			// and readStream then falls back to a 1024-byte buffer.
			lInfoStr = readStream(entity != null ? (int) entity.getContentLength() : -1, lContent);
			if (lContent != null) {
				lContent.close();
			}
			lClient.getConnectionManager().shutdown();

			if (enableLog)
				MyLog.Log("Video Info: " + URLDecoder.decode(lInfoStr));

			// Strip the token between the first '=' and "&ptk"
			int equalSym = lInfoStr.indexOf("=");
			int ptrSym = lInfoStr.indexOf("&ptk");
			// For "a=XYZ&ptk=..." the text "XYZ" is removed, and replace drops every occurrence of
			// it, not just the first; the guard keeps the cut non-empty.
			if (ptrSym > equalSym + 1) {
				String unwantedToken = lInfoStr.substring(equalSym + 1, ptrSym);
				lInfoStr = lInfoStr.replace(unwantedToken, "");
			}

			String[] lArgs = lInfoStr.split("&");
			Map<String, String> lArgMap = new HashMap<String, String>();

			for (int i = 0; i < lArgs.length; i++) {

				// Only the first two pieces are kept, so a value holding '=' is cut at it; pieces
				// without a value are skipped, and a repeated key keeps its last value.
				String[] lArgValStrArr = lArgs[i].split("=");

				if (lArgValStrArr != null && lArgValStrArr.length >= 2)
					lArgMap.put(lArgValStrArr[0],
							URLDecoder.decode(lArgValStrArr[1]));

			}

			// Default format list when the response has none
			String fmt_listSTR = lArgMap.get("fmt_list");
			if (fmt_listSTR == null) {
				// Used only when the reply has no fmt_list; each comma-separated entry becomes one
				// Format below.
				fmt_listSTR = "44/854x480/99/0/0,35/854x480/9/0/115,43/640x360/99/0/0,34/640x360/9/0/115,18/640x360/9/0/115,5/320x240/7/0/0,36/320x240/99/0/0,17/176x144/99/0/0";
			}

			String lFmtList = URLDecoder.decode(fmt_listSTR);
			ArrayList<Format> lFormats = new ArrayList<Format>();

			if (lFmtList != null) {
				String[] lFormatStrs = lFmtList.split(",");

				for (String lFormatStr : lFormatStrs) {
					Format lFormat = new Format(lFormatStr);
					lFormats.add(lFormat);
				}
			}

			String lStreamList = lArgMap.get("url_encoded_fmt_stream_map");

			// Take the raw remainder of the response as the stream map
			if (lStreamList == null) {
				if (enableLog)
					MyLog.Log("JDOE Method");

				// Without the key, everything from the key name to the end is used as the stream
				// map; index must be above 0, so a match at the very start is ignored.
				int index = lInfoStr.indexOf("url_encoded_fmt_stream_map");
				if (index > 0)
					lStreamList = lInfoStr.substring(index, lInfoStr.length());
			}

			if (lStreamList != null) {
				String[] lStreamStrs = lStreamList.split(",");
				ArrayList<VideoStream> lStreams = new ArrayList<VideoStream>();

				for (String lStreamStr : lStreamStrs) {
					VideoStream lStream = new VideoStream(lStreamStr);
					lStreams.add(lStream);
				}

				// A non-numeric quality string throws NumberFormatException here.
				int lFormatId = Integer.parseInt(pYouTubeFmtQuality);

				Format lSearchFormat = new Format(lFormatId);

				// Example: for 37 when absent, the search tries 22, then 18, 17, 13, and stops
				// once getSupportedFallbackId returns the same id.
				while (!lFormats.contains(lSearchFormat) && pFallback) {
					int lOldId = lSearchFormat.getId();
					int lNewId = getSupportedFallbackId(lOldId);

					if (lOldId == lNewId) {
						// No lower supported format left
						break;
					}

					lSearchFormat = new Format(lNewId);
				}

				// check if they match
				int lIndex = lFormats.indexOf(lSearchFormat);

				if (lIndex >= 0) {
					lUriStr = lStreams.get(lIndex).getUrl();
				} else {
					// If we can't find the desired format we'll fall
					// back to 17 or 18.
					if (lFormatId == 18) {
						lFormatId = 17;
					} else if (lFormatId == 22) {
						lFormatId = 18;
					}

					lSearchFormat = new Format(lFormatId);
					lIndex = lFormats.indexOf(lSearchFormat);
					if (lIndex >= 0) {
						lUriStr = lStreams.get(lIndex).getUrl();
					}

				}
			}
		}
		return lUriStr;
	}

	/**
	 * Reads the stream to its end and decodes all bytes as UTF-8. Any exception, including a null
	 * stream, leaves the result as the empty string, because result is assigned only after the
	 * loop.
	 */
	private static String readStream(int length, InputStream stream) {
		String result = "";
		try {
			// Create buffer of maximum size and temp buffer for
			// incoming segments
			int buflen = Math.max(1024,
					Math.min(length, stream.available()));

			byte[] buf = new byte[buflen];
			byte[] tmp = null;
			int len = 0;

			// Loop through available data and append to buffer. Break
			// loop when end of stream is reached.
			while ((len = stream.read(buf)) != -1) {
				// After the first read, each further read allocates a combined array and copies
				// both parts, so total copying grows with the number of reads.
				if (tmp == null) {
					tmp = new byte[len];
					System.arraycopy(buf, 0, tmp, 0, len);
					// Create fresh buffer for next segment
					buf = new byte[buflen];
				} else {
					byte[] bigbuf = new byte[tmp.length + len];
					System.arraycopy(tmp, 0, bigbuf, 0, tmp.length);
					System.arraycopy(buf, 0, bigbuf, tmp.length, len);
					tmp = bigbuf;
				}
			}
			result = new String(tmp, "utf-8");
		} catch (Exception e) {

		}

		return result;
	}

	/**
	 * Returns true only for an exact match in the ';'-separated list; a missing preference gives
	 * false.
	 */
	public static boolean hasVideoBeenViewed(Context pCtxt, String pVideoId) {
		boolean rIsViewed = false;
		SharedPreferences lSharedPref = PreferenceManager
				.getDefaultSharedPreferences(pCtxt);
		String lViewedVideoIds = lSharedPref.getString(
				"com.keyes.screebl.lastViewedVideoIds", null);

		if (lViewedVideoIds != null) {
			String[] lSplitIds = lViewedVideoIds.split(";");

			if (lSplitIds != null && lSplitIds.length != 0) {
				for (int i = 0; i < lSplitIds.length; i++) {
					if (lSplitIds[i] != null && lSplitIds[i].equals(pVideoId)) {
						rIsViewed = true;
						break;
					}
				}
			}
		}
		return rIsViewed;
	}

	/**
	 * Returns the next lower id in the ladder; 13 and ids outside the ladder map to themselves.
	 * For example, 22 gives 18, 13 gives 13, and 44 gives 44.
	 */
	public static int getSupportedFallbackId(int pOldId) {
		// List needs to be saved from lowest to highest quality.
		int[] lSupportedFormatIds = new int[] { 13, 17, 18, 22, 37 };
		int lFallbackId = pOldId;

		for (int i = lSupportedFormatIds.length - 1; i >= 0; i--) {
			if (pOldId == lSupportedFormatIds[i] && i > 0) {
				lFallbackId = lSupportedFormatIds[i - 1];
			}
		}

		return lFallbackId;
	}

}
