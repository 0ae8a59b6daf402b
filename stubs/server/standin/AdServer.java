// Stand-in for the ad server of the com.zennovan.android code (push.zennovan.example) and the ad
// pages and images it names (ads.example). The ads come from stubs/server/data/ads.tsv (folder:
// system property standin.data). The app POSTs forms with an action field: getmessage and
// getdemomessage (adchannel=banner for the banner view, none for the push checks), install,
// tracking, click, optin, optout. Each device (deviceid field) gets its group's ads in turn; a
// device that opted out gets an empty getmessage reply; a device that never answered is asked the
// opt-in question in every message reply. Replies are gzipped when the request accepts gzip.
// GET /seen?deviceid=ID lists the actions the server saw from that device, one a line.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class AdServer {
	private static List<Map<String, String>> ads;
	private static final Map<String, List<String>> seen = new HashMap<>();
	private static final Map<String, Integer> turns = new HashMap<>();
	private static final Map<String, String> answers = new HashMap<>();

	public static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if ("POST".equals(ex.getRequestMethod())) {
			Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(),
					StandardCharsets.UTF_8));
			String reply = answer(form, ex.getRequestHeaders().getFirst("Host"));
			if (reply == null) {
				ex.sendResponseHeaders(400, -1);
			} else {
				VideoSite.send(ex, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
			}
		} else if (path.equals("/seen")) {
			Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
			List<String> lines;
			synchronized (seen) {
				lines = new ArrayList<>(seen.getOrDefault(query.get("deviceid"), List.of()));
			}
			VideoSite.send(ex, 200, "text/plain", (String.join("\n", lines)).getBytes(StandardCharsets.UTF_8));
		} else if (path.matches("/banner/\\w+\\.png")) {
			VideoSite.send(ex, 200, "image/png", png(path.hashCode()));
		} else if (path.matches("/(banner/\\w+|offer/\\w+|inapp_ad[1-4])(\\.html)?")) {
			String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
			VideoSite.send(ex, 200, "text/html", ("<html><body style=\"margin:0;background:#1565c0;color:#ffffff;"
					+ "font:bold 20px sans-serif;text-align:center\">Ad " + name + "</body></html>")
					.getBytes(StandardCharsets.UTF_8));
		} else {
			ex.sendResponseHeaders(404, -1);
		}
	}

	/**
	 * @return the JSON reply to a form, or null when its action is unknown
	 */
	private static synchronized String answer(Map<String, String> form, String host) throws IOException {
		String device = form.get("deviceid");
		String action = form.get("action");
		String line = action + (form.containsKey("creativeid") ? " " + form.get("creativeid") : "")
				+ (form.containsKey("adchannel") ? " " + form.get("adchannel") : "");
		synchronized (seen) {
			seen.computeIfAbsent(device, k -> new ArrayList<>()).add(line);
		}
		String self = "\"host\":\"http://" + host.replaceFirst(":80$", "") + "/\"";
		if ("optin".equals(action) || "optout".equals(action)) {
			answers.put(device, action);
			return "{\"status\":\"ok\"}";
		} else if ("tracking".equals(action) || "click".equals(action)) {
			return "{\"status\":\"ok\"}";
		} else if ("install".equals(action)) {
			return "{\"nextmessagecheck\":\"60\"," + self + "}";
		} else if (!"getmessage".equals(action) && !"getdemomessage".equals(action)) {
			return null;
		}
		if ("getmessage".equals(action) && "optout".equals(answers.get(device))) {
			return "";
		}
		String group = "banner".equals(form.get("adchannel")) ? "banner" : "push";
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> ad : ads()) {
			if (group.equals(ad.get("group"))) {
				rows.add(ad);
			}
		}
		int turn = turns.merge(device + " " + group, 1, Integer::sum) - 1;
		StringBuilder json = new StringBuilder("{" + self);
		for (Map.Entry<String, String> e : rows.get(turn % rows.size()).entrySet()) {
			if (!e.getKey().equals("group")) {
				json.append(",\"").append(e.getKey()).append("\":\"")
						.append(e.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
			}
		}
		if (!answers.containsKey(device)) {
			json.append(",\"showoptindialog\":\"true\",\"optindialogtext\":"
					+ "\"Get offers from our partners as notifications?\"");
		}
		return json.append('}').toString();
	}

	private static List<Map<String, String>> ads() throws IOException {
		if (ads == null) {
			ads = new ArrayList<>();
			String[] keys = null;
			for (String row : Files.readAllLines(Paths.get(System.getProperty("standin.data",
					"stubs/server/data"), "ads.tsv"), StandardCharsets.UTF_8)) {
				if (row.startsWith("#") || row.isEmpty()) {
					continue;
				}
				String[] cells = row.split("\t", -1);
				if (keys == null) {
					keys = cells;
					continue;
				}
				Map<String, String> ad = new HashMap<>();
				for (int i = 0; i < keys.length && i < cells.length; i++) {
					if (!cells[i].isEmpty()) {
						ad.put(keys[i], cells[i]);
					}
				}
				ads.add(ad);
			}
		}
		return ads;
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> values = new HashMap<>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	/**
	 * A 320x50 image of one colour.
	 */
	private static byte[] png(int seed) throws IOException {
		BufferedImage image = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(new Color(0x2e7d32 ^ (seed & 0x3f3f3f)));
		g.fillRect(0, 0, 320, 50);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
