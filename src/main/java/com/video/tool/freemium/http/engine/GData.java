/*
 * Turns a GData Atom video feed into VideoItem objects. With a cache folder, getGData first looks
 * for a file cached that day under external storage. Otherwise it downloads the feed with
 * Util.doHttp, parses it with a namespace-aware pull parser and writes the raw text to the cache.
 * The cache date is kept in DataRepo and checked on each cached call, so the first such call on a
 * new day deletes the folder's files. Any failure, including a parse error, turns into a null
 * result.
 */
package com.video.tool.freemium.http.engine;

import android.content.Context;
import android.os.Environment;
import android.util.Xml;

import com.video.tool.freemium.internal.DataRepo;
import com.video.tool.freemium.myitems.VideoItem;
import com.video.tool.freemium.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a GData Atom feed of videos.
 */
public class GData {

	/**
	 * GETs the feed at url and returns its entries, or null on failure. With a cacheDir (a path
	 * under external storage) a feed fetched the same day is read from there instead of the
	 * network; the folder is emptied when the day changes.
	 */
	public static ArrayList<VideoItem> getGData(String url, Context context, String cacheDir) {
		try {
			File cacheFile = null;
			if (cacheDir != null) {
				// getCacheFile may first empty the folder when the stored date differs from today,
				// so an existing file here was written since the last change of day.
				cacheFile = getCacheFile(url, context, cacheDir);
				if (cacheFile.exists()) {
					return parseFeed(readFile(cacheFile));
				}
			}
			String feed = Util.doHttp(url);
			if (feed == null) {
				return null;
			}
			ArrayList<VideoItem> list = parseFeed(feed);
			// The feed is parsed before it is cached, so a feed that fails to parse is never
			// written. A failed write is ignored and the parsed list is still returned.
			if (cacheFile != null) {
				try {
					FileOutputStream out = new FileOutputStream(cacheFile);
					out.write(feed.getBytes("UTF-8"));
					out.close();
				} catch (Exception e) {
				}
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	private static File getCacheFile(String url, Context context, String cacheDir) {
		DataRepo dataRepo = DataRepo.getInstance(context.getApplicationContext());
		File dir = new File(Environment.getExternalStorageDirectory(), cacheDir);
		// yyyyMMdd read as an int, so every change of calendar day gives a different value to
		// compare with the stored one.
		int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		if (dataRepo.getHTTPLastCachedDate() != today) {
			File[] oldFiles = dir.listFiles();
			if (oldFiles != null) {
				for (File f : oldFiles) {
					f.delete();
				}
			}
			dataRepo.commitHTTPLastCachedDate(today);
		}
		dir.mkdirs();
		// The file name is the URL's hash code in hex, so the same URL always maps to the same
		// file.
		return new File(dir, Integer.toHexString(url.hashCode()) + ".xml");
	}

	private static String readFile(File file) throws Exception {
		FileInputStream in = new FileInputStream(file);
		try {
			// The whole file is read into one buffer sized from its length and then decoded as
			// UTF-8.
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			while (off < data.length) {
				off += in.read(data, off, data.length - off);
			}
			return new String(data, "UTF-8");
		} finally {
			in.close();
		}
	}

	private static ArrayList<VideoItem> parseFeed(String feed) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader(feed));
		ArrayList<VideoItem> list = new ArrayList<VideoItem>();
		VideoItem item = null;
		boolean inAuthor = false;
		// An entry start tag creates a VideoItem, tags inside it fill its fields, and the entry
		// end tag adds it to the list. Tags outside any entry, such as the feed's own title, are
		// skipped.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			String name = parser.getName();
			if (event == XmlPullParser.END_TAG) {
				if ("entry".equals(name) && item != null) {
					list.add(item);
					item = null;
				} else if ("author".equals(name)) {
					inAuthor = false;
				}
				continue;
			}
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if ("entry".equals(name)) {
				item = new VideoItem();
			} else if (item == null) {
				continue;
			} else if ("author".equals(name)) {
				// inAuthor is true only inside author, so only an author's name tag sets the
				// author and other name tags are ignored.
				inAuthor = true;
			} else if ("name".equals(name) && inAuthor) {
				item.setAuthor(parser.nextText());
			} else if ("id".equals(name) && parser.getPrefix() == null) {
				String[] parts = parser.nextText().trim().split("[/:]");
				item.setVideoId(parts[parts.length - 1]);
			} else if ("title".equals(name) && parser.getPrefix() == null) {
				item.setTitle(parser.nextText());
			} else if ("published".equals(name)) {
				item.setPubDate(parser.nextText());
			} else if ("description".equals(name)) {
				item.setDescription(parser.nextText());
			} else if ("duration".equals(name)) {
				item.setDuration(Integer.parseInt(attr(parser, "seconds")));
			} else if ("thumbnail".equals(name) && item.getIconUrl() == null) {
				item.setIconUrl(attr(parser, "url"));
			} else if ("content".equals(name) && "1".equals(attr(parser, "format"))) {
				item.setRtspUrl(attr(parser, "url"));
			} else if ("statistics".equals(name)) {
				item.setViewCount(Integer.parseInt(attr(parser, "viewCount")));
			} else if ("rating".equals(name) && attr(parser, "numLikes") != null) {
				item.setNumLikes(Integer.parseInt(attr(parser, "numLikes")));
			} else if ("rating".equals(name) && attr(parser, "average") != null) {
				item.setRating(attr(parser, "average"));
			}
		}
		return list;
	}

	/**
	 * The value of the tag's attribute with this local name, whatever its namespace, or null.
	 */
	private static String attr(XmlPullParser parser, String localName) {
		// Attribute namespaces are ignored, so the first attribute whose local name matches wins.
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			if (localName.equals(parser.getAttributeName(i))) {
				return parser.getAttributeValue(i);
			}
		}
		return null;
	}
}
