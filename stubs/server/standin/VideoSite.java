// Stand-in for the video site the app reads: the GData v2 Atom feeds (gdata.youtube.com), the
// watch page with its player config and player script, get_video_info, videoplayback and the
// thumbnails (i.ytimg.com). Every answer is built from the request and the catalog of videos in
// stubs/server/data/catalog.tsv (folder: system property standin.data, relative to the working
// directory).
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Answers each request from the catalog loaded once at class init, and keeps no state between
 * requests. Signatures are an HMAC of the video id and itag. For a ciphered video, the watch page
 * passes them through PlayerScript.encipher and names the player script by a hash of the id.
 * get_video_info always gives them plain. videoplayback answers 403 unless the plain signature
 * comes back.
 */
public class VideoSite {

	static final class Video {
		String id, title, author, category, published, description;
		int duration, likes, dislikes;
		long views;
		boolean ciphered;
		int[] itags;

		double rating() {
			return 1 + 4.0 * likes / Math.max(1, likes + dislikes);
		}
	}

	private static final List<Video> CATALOG = load();
	private static final String SECRET = "standin video site";
	// itag: quality, fmt_list size and flags, mime type
	private static final Map<Integer, String[]> FORMATS = new HashMap<Integer, String[]>();
	static {
		String mp4 = "video/mp4; codecs=\"avc1.64001F, mp4a.40.2\"";
		String gpp = "video/3gpp; codecs=\"mp4v.20.3, mp4a.40.2\"";
		FORMATS.put(37, new String[] { "hd1080", "1920x1080/9/0/115", mp4 });
		FORMATS.put(22, new String[] { "hd720", "1280x720/9/0/115", mp4 });
		FORMATS.put(43, new String[] { "medium", "640x360/99/0/0", "video/webm; codecs=\"vp8.0, vorbis\"" });
		FORMATS.put(18, new String[] { "medium", "640x360/9/0/115", "video/mp4; codecs=\"avc1.42001E, mp4a.40.2\"" });
		FORMATS.put(5, new String[] { "small", "320x240/7/0/0", "video/x-flv" });
		FORMATS.put(36, new String[] { "small", "320x240/99/1/0", gpp });
		FORMATS.put(17, new String[] { "small", "176x144/99/1/0", gpp });
	}

	private static List<Video> load() {
		List<Video> videos = new ArrayList<Video>();
		try {
			String dir = System.getProperty("standin.data", "stubs/server/data");
			for (String line : Files.readAllLines(Paths.get(dir, "catalog.tsv"), StandardCharsets.UTF_8)) {
				if (line.isBlank() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\t");
				Video v = new Video();
				v.id = f[0];
				v.title = f[1];
				v.author = f[2];
				v.category = f[3];
				v.duration = Integer.parseInt(f[4]);
				v.views = Long.parseLong(f[5]);
				v.likes = Integer.parseInt(f[6]);
				v.dislikes = Integer.parseInt(f[7]);
				v.published = f[8];
				v.ciphered = f[9].equals("yes");
				v.itags = Arrays.stream(f[10].split(",")).mapToInt(Integer::parseInt).toArray();
				v.description = f[11];
				videos.add(v);
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the catalog", e);
		}
		return videos;
	}

	public static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		if (path.equals("/feeds/api/videos")) {
			feed(ex, q, q.get("orderby"));
		} else if (path.equals("/feeds/api/standardfeeds/most_popular")) {
			feed(ex, q, "viewCount");
		} else if (path.equals("/watch")) {
			watch(ex, find(q.get("v")));
		} else if (path.matches("/yts/jsbin/player-\\w+/base\\.js")) {
			send(ex, 200, "text/javascript", new PlayerScript(path.split("[-/]")[4]).source());
		} else if (path.equals("/get_video_info")) {
			videoInfo(ex, find(q.get("video_id")));
		} else if (path.equals("/videoplayback")) {
			playback(ex, find(q.get("id")), q);
		} else if (path.matches("/vi/[\\w-]+/default\\.jpg") && find(path.split("/")[2]) != null) {
			thumbnail(ex, path.split("/")[2]);
		} else {
			send(ex, 404, "text/plain", "Not found");
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			if (!kv[0].isEmpty()) {
				q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return q;
	}

	private static Video find(String id) {
		for (Video v : CATALOG) {
			if (v.id.equals(id)) {
				return v;
			}
		}
		return null;
	}

	private static void feed(HttpExchange ex, Map<String, String> q, String orderBy) throws IOException {
		List<Video> found = new ArrayList<Video>();
		String[] words = q.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT).split("\\s+");
		String category = q.get("category");
		for (Video v : CATALOG) {
			String text = (v.title + " " + v.author + " " + v.description).toLowerCase(Locale.ROOT);
			boolean match = category == null || category.isEmpty() || category.equalsIgnoreCase(v.category);
			for (String word : words) {
				match &= text.contains(word);
			}
			if (match) {
				found.add(v);
			}
		}
		if ("viewCount".equals(orderBy)) {
			found.sort(Comparator.comparingLong((Video v) -> v.views).reversed());
		} else if ("rating".equals(orderBy)) {
			found.sort(Comparator.comparingDouble(Video::rating).thenComparingInt(v -> v.likes + v.dislikes).reversed());
		} else if ("published".equals(orderBy)) {
			found.sort(Comparator.comparing((Video v) -> v.published).reversed());
		}
		int start = Math.max(1, number(q.get("start-index"), 1));
		int max = Math.min(50, Math.max(1, number(q.get("max-results"), 25)));
		StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>\n<feed xmlns='http://www.w3.org/2005/Atom'"
				+ " xmlns:media='http://search.yahoo.com/mrss/' xmlns:gd='http://schemas.google.com/g/2005'"
				+ " xmlns:yt='http://gdata.youtube.com/schemas/2007'>\n");
		for (Video v : found.subList(Math.min(start - 1, found.size()), Math.min(start - 1 + max, found.size()))) {
			xml.append("<entry>\n<id>tag:youtube.com,2008:video:").append(v.id).append("</id><published>").append(v.published)
					.append("</published>\n<title>").append(x(v.title)).append("</title><author><name>").append(x(v.author))
					.append("</name></author>\n<media:group>\n");
			for (int format : new int[] { 6, 1 }) {
				xml.append("<media:content url='rtsp://v1.cache.youtube.com/").append(v.id).append('/').append(format)
						.append("/video.3gp' type='video/3gpp' yt:format='").append(format).append("'/>\n");
			}
			xml.append("<media:description type='plain'>").append(x(v.description)).append("</media:description>\n")
					.append("<media:thumbnail url='http://i.ytimg.com/vi/").append(v.id).append("/default.jpg'/>\n")
					.append("<yt:duration seconds='").append(v.duration).append("'/>\n</media:group>\n<gd:rating average='")
					.append(String.format(Locale.ROOT, "%.2f", v.rating())).append("'/><yt:statistics viewCount='").append(v.views)
					.append("'/><yt:rating numLikes='").append(v.likes).append("'/>\n</entry>\n");
		}
		send(ex, 200, "application/atom+xml; charset=UTF-8", xml.append("</feed>\n").toString());
	}

	private static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String x(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}

	private static String enc(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	private static String json(String text) {
		return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("&", "\\u0026").replace("<", "\\u003c") + '"';
	}

	private static String hex(String key, String text) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String signature(Video v, int itag) {
		return hex(SECRET, v.id + "." + itag);
	}

	// The watch page's player script: one per video, named by a hash of its id.
	private static String playerHash(Video v) {
		return hex(SECRET, "player." + v.id).substring(0, 10).toLowerCase(Locale.ROOT);
	}

	// One stream map entry per format, as the watch page (deciphered with the player script when
	// the video is ciphered) and get_video_info (always a plain sig) give it.
	private static String streamMap(Video v, boolean plain) {
		StringBuilder map = new StringBuilder();
		PlayerScript script = plain || !v.ciphered ? null : new PlayerScript(playerHash(v));
		for (int itag : v.itags) {
			String[] format = FORMATS.get(itag);
			String sig = signature(v, itag);
			map.append(map.length() == 0 ? "" : ",").append("itag=").append(itag).append("&url=")
					.append(enc("http://www.youtube.com/videoplayback?id=" + v.id + "&itag=" + itag))
					.append(script == null ? "&sig=" + sig : "&s=" + script.encipher(sig))
					.append("&quality=").append(format[0]).append("&type=").append(enc(format[2]));
		}
		return map.toString();
	}

	private static void watch(HttpExchange ex, Video v) throws IOException {
		StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><body>\n");
		if (v == null) {
			html.append("<p>This video is unavailable.</p>\n");
		} else {
			html.append("<script>var ytplayer = ytplayer || {};ytplayer.config = {\"args\":{")
					.append("\"url_encoded_fmt_stream_map\":").append(json(streamMap(v, false)))
					.append("},\"assets\":{\"js\":\"//www.youtube.com/yts/jsbin/player-").append(playerHash(v))
					.append("/base.js\"}};</script>\n");
		}
		send(ex, 200, "text/html; charset=utf-8", html.append("</body></html>\n").toString());
	}

	private static void videoInfo(HttpExchange ex, Video v) throws IOException {
		String body;
		if (v == null) {
			body = "status=fail";
		} else {
			StringBuilder fmtList = new StringBuilder();
			for (int itag : v.itags) {
				fmtList.append(fmtList.length() == 0 ? "" : ",").append(itag).append('/').append(FORMATS.get(itag)[1]);
			}
			body = "status=ok&token=" + hex(SECRET, "token." + v.id).substring(0, 24) + "&ptk=youtube_none&fmt_list="
					+ enc(fmtList.toString()) + "&url_encoded_fmt_stream_map=" + enc(streamMap(v, true));
		}
		send(ex, 200, "application/x-www-form-urlencoded", body);
	}

	private static void playback(HttpExchange ex, Video v, Map<String, String> q) throws IOException {
		int itag = number(q.get("itag"), -1);
		if (v == null || Arrays.stream(v.itags).noneMatch(i -> i == itag)) {
			send(ex, 404, "text/plain", "No such video or format");
			return;
		}
		if (!signature(v, itag).equals(q.get("signature"))) {
			send(ex, 403, "text/plain", "Forbidden: bad signature");
			return;
		}
		// Unlike the real videoplayback, which streams the media, the body is 4096 bytes from a
		// Random seeded by the id and itag, so one video and format always get the same bytes,
		// typed by the format's mime type without its codecs part.
		byte[] body = new byte[4096];
		new Random((v.id + itag).hashCode()).nextBytes(body);
		send(ex, 200, FORMATS.get(itag)[2].split(";")[0], body);
	}

	private static void thumbnail(HttpExchange ex, String id) throws IOException {
		// The real thumbnail is a frame of the video; here the 120x90 image is one colour whose
		// hue comes from the id's hash, so each id keeps its colour.
		BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((id.hashCode() & 0xffff) / 65536f, 0.6f, 0.8f);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int px = 0; px < image.getWidth(); px++) {
				image.setRGB(px, y, rgb);
			}
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		send(ex, 200, "image/jpeg", jpeg.toByteArray());
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	// Gzips the body when the request accepts it.
	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
				gzip.write(body);
			}
			body = zipped.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}
}
