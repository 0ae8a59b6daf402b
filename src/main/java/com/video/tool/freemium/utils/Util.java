package com.video.tool.freemium.utils;

import android.content.Context;

import com.video.tool.freemium.R;
import com.video.tool.freemium.myitems.MainListItem;
import com.video.tool.freemium.myitems.VideoItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
	private static final String FILE_SELECTED_MAIN_ITEM = "selected_main_item";
	private static final String FILE_SELECTED_VIDEO_LIST = "selected_video_list";

	/**
	 * The Top Videos categories shipped in res/values/arrays_main_list.xml.
	 */
	public static ArrayList<MainListItem> readMainList(Context context) {
		String[] names = context.getResources().getStringArray(R.array.main_list_names);
		String[] urls = context.getResources().getStringArray(R.array.main_list_urls);
		ArrayList<MainListItem> list = new ArrayList<MainListItem>();
		for (int i = 0; i < names.length; i++) {
			list.add(new MainListItem(names[i], urls[i]));
		}
		return list;
	}

	public static void writeSelectedMainItem(MainListItem item, Context context) {
		writeObject(item, FILE_SELECTED_MAIN_ITEM, context);
	}

	public static MainListItem readSelectedMainItem(Context context) {
		return (MainListItem) readObject(FILE_SELECTED_MAIN_ITEM, context);
	}

	public static void writeSelectedVideoItem(VideoItem item, Context context) {
		ArrayList<VideoItem> list = new ArrayList<VideoItem>();
		list.add(item);
		writeObject(list, FILE_SELECTED_VIDEO_LIST, context);
	}

	/**
	 * Stores a copy of the list, in reverse order when playFromBottom.
	 */
	public static void writeSelectedVideoList(ArrayList<VideoItem> videoList, Context context, boolean playFromBottom) {
		ArrayList<VideoItem> list = new ArrayList<VideoItem>(videoList);
		if (playFromBottom) {
			Collections.reverse(list);
		}
		writeObject(list, FILE_SELECTED_VIDEO_LIST, context);
	}

	/**
	 * The list stored last, or null when none could be read.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<VideoItem> readSelectedVideoList(Context context) {
		return (ArrayList<VideoItem>) readObject(FILE_SELECTED_VIDEO_LIST, context);
	}

	private static void writeObject(Serializable object, String fileName, Context context) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), fileName)));
			try {
				out.writeObject(object);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Object readObject(String fileName, Context context) {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(context.getFilesDir(), fileName)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A random index below size that is not in played; 0 when every index has played.
	 */
	public static int getRandomNumber(ArrayList<Integer> played, int size) {
		ArrayList<Integer> free = new ArrayList<Integer>();
		for (int i = 0; i < size; i++) {
			if (!played.contains(i)) {
				free.add(i);
			}
		}
		if (free.isEmpty()) {
			return 0;
		}
		return free.get(new Random().nextInt(free.size()));
	}

	/**
	 * GETs the url and returns the body, or null on any failure.
	 */
	public static String doHttp(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					body.write(buf, 0, len);
				}
				in.close();
				return body.toString("UTF-8");
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static int countMatches(String str, String sub) {
		int count = 0;
		int index = str.indexOf(sub);
		while (index != -1) {
			count++;
			index = str.indexOf(sub, index + sub.length());
		}
		return count;
	}

	/**
	 * Drops tag and its value up to the next '&'. For example removeTag("a=1&type=x&b=2", "&type=")
	 * gives "a=1&b=2".
	 */
	public static String removeTag(String url, String tag) {
		int start = url.indexOf(tag);
		if (start == -1) {
			return url;
		}
		int end = url.indexOf("&", start + tag.length());
		return url.substring(0, start) + (end == -1 ? "" : url.substring(end));
	}

	public static String getVideoExtentionByItag(int itag) {
		switch (itag) {
		case 13:
		case 17:
		case 36:
			return ".3gp";
		case 5:
		case 6:
		case 34:
		case 35:
			return ".flv";
		case 43:
		case 44:
		case 45:
		case 46:
		case 100:
		case 101:
		case 102:
			return ".webm";
		}
		return ".mp4";
	}

	public static String getDisplayString(int itag){
		String result="";
		switch(itag){
		case 17:return "3GP - 144p";		
		case 36:return "240p - 3GP";
		case 13:return "3GP";

		case 5:return "240p - FLV";
		case 34:return "360p - FLV";
		case 35:return "480p - FLV";
		case 6:return "270p - FLV";
		case 120:return "720P - FLV";
		case 22:return "720P - FLV";

		case 18:return "320p - MP4";
		case 82:return "360 - MP4";
		case 37:return "1080p - MP4";
		case 38:return "3072p - MP4";
		case  85: return "520P - MP4";
		case 84:return "720P - MP4";
		case 83:return "240P - MP4";

		case 100:return "360P - WebM";
		case 101:return "360P - WebM";
		case 43:return "360p - WebM";
		case 102:return "720P - WebM";
		case 45: return "720p - WebM";
		case 44:return "480p - WebM";
		case 46:return "1080p - WebM";

		}
		return result;
	}	

	/**
	 * Deciphers the url's "s=" value with the player script at jsUrl: the script applies a function
	 * to the signature, e.g. c.set("signature",Yr(c.s)), whose steps call methods of a helper object
	 * that reverse the array, splice n from its front or swap element 0 with element n % length.
	 * Returns the url with the deciphered value in place of the enciphered one.
	 */
	public static String getWorkingSignatureValue(String url, String jsUrl) {
		if (jsUrl.startsWith("//")) {
			jsUrl = "http:" + jsUrl;
		}
		String script = doHttp(jsUrl);

		Matcher m = Pattern.compile("\"signature\"\\s*,\\s*([\\w$]+)\\(").matcher(script);
		m.find();
		String funcName = m.group(1);
		m = Pattern.compile("function\\s+" + Pattern.quote(funcName) + "\\s*\\(\\s*(\\w+)\\s*\\)\\s*\\{([^}]*)\\}")
				.matcher(script);
		m.find();
		String arg = m.group(1);
		String body = m.group(2);

		Matcher s = Pattern.compile("([?&]s=)([^&]*)").matcher(url);
		s.find();
		StringBuilder sig = new StringBuilder(s.group(2));

		Matcher step = Pattern.compile("([\\w$]+)\\.([\\w$]+)\\(\\s*" + arg + "\\s*,\\s*(\\d+)\\s*\\)").matcher(body);
		String helperBody = null;
		while (step.find()) {
			if (helperBody == null) {
				helperBody = getObjectBody(script, step.group(1));
			}
			Matcher method = Pattern.compile("(?:^|[{,])\\s*" + Pattern.quote(step.group(2))
					+ "\\s*:\\s*function\\s*\\([^)]*\\)\\s*\\{([^}]*)\\}").matcher(helperBody);
			method.find();
			String methodBody = method.group(1);
			int n = Integer.parseInt(step.group(3));
			if (methodBody.contains("reverse")) {
				sig.reverse();
			} else if (methodBody.contains("splice")) {
				sig.delete(0, n);
			} else {
				char c = sig.charAt(0);
				sig.setCharAt(0, sig.charAt(n % sig.length()));
				sig.setCharAt(n % sig.length(), c);
			}
		}
		return url.substring(0, s.start(2)) + sig + url.substring(s.end(2));
	}

	/**
	 * The text between the braces of "var name={...}" (or "name={...}"), nested braces included.
	 */
	private static String getObjectBody(String script, String name) {
		Matcher m = Pattern.compile("(?:^|[^\\w$.])" + Pattern.quote(name) + "\\s*=\\s*\\{").matcher(script);
		m.find();
		int depth = 1;
		int i = m.end();
		while (depth > 0) {
			char c = script.charAt(i++);
			if (c == '{') {
				depth++;
			} else if (c == '}') {
				depth--;
			}
		}
		return script.substring(m.end() - 1, i);
	}
}
