package com.video.tool.freemium.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.video.tool.freemium.myitems.MainListItem;
import com.video.tool.freemium.myitems.VideoItem;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void signatureIsDecipheredWithThePlayerScriptSteps() throws Exception {
		final byte[] script = ("var x=1;var Q$={r1:function(a){a.reverse()},\nsp:function(a,b){a.splice(0,b)},"
				+ "sw:function(a,b){var c=a[0];a[0]=a[b%a.length];a[b%a.length]=c}};"
				+ "function Zz(a){a=a.split(\"\");Q$.sw(a,13);Q$.r1(a,1);Q$.sp(a,2);return a.join(\"\")}"
				+ "function Yy(a){return a}if(c.s){c.set(\"signature\",Zz(c.s))}").getBytes("UTF-8");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/yts/jsbin/player-xyz/base.js", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				ex.sendResponseHeaders(200, script.length);
				OutputStream out = ex.getResponseBody();
				out.write(script);
				out.close();
			}
		});
		server.start();
		try {
			String jsUrl = "//localhost:" + server.getAddress().getPort() + "/yts/jsbin/player-xyz/base.js";
			// swap 0 with 13 % 10 = 3: DBCAEFGHIJ, reverse: JIHGFEACBD, splice 2: HGFEACBD
			assertEquals("http://v.example/videoplayback?id=1&s=HGFEACBD&itag=18",
					Util.getWorkingSignatureValue("http://v.example/videoplayback?id=1&s=ABCDEFGHIJ&itag=18", jsUrl));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void urlTagsAreRemovedAndCounted() {
		assertEquals("u?a=1&b=2", Util.removeTag("u?a=1&type=video/mp4;+c=\"x\"&b=2", "&type="));
		assertEquals("u?a=1", Util.removeTag("u?a=1&quality=hd720", "&quality="));
		assertEquals("u?a=1", Util.removeTag("u?a=1", "&fallback_host="));
		assertEquals(2, Util.countMatches("u?itag=18&id=1&itag=18", "itag="));
		assertEquals(0, Util.countMatches("u?id=1", "itag="));
	}

	@Test
	public void extensionFollowsTheItag() {
		for (int itag : new int[] { 13, 17, 36 }) assertEquals(".3gp", Util.getVideoExtentionByItag(itag));
		for (int itag : new int[] { 5, 6, 34, 35 }) assertEquals(".flv", Util.getVideoExtentionByItag(itag));
		for (int itag : new int[] { 43, 46, 100, 102 }) assertEquals(".webm", Util.getVideoExtentionByItag(itag));
		for (int itag : new int[] { 18, 22, 37 }) assertEquals(".mp4", Util.getVideoExtentionByItag(itag));
	}

	@Test
	public void randomNumberAvoidsPlayedIndices() {
		ArrayList<Integer> played = new ArrayList<Integer>(Arrays.asList(0, 1, 3));
		boolean saw2 = false, saw4 = false;
		for (int i = 0; i < 200; i++) {
			int n = Util.getRandomNumber(played, 5);
			assertTrue(n == 2 || n == 4);
			saw2 |= n == 2;
			saw4 |= n == 4;
		}
		assertTrue(saw2 && saw4);
	}

	@Test
	public void selectedVideoListIsStoredReversedWhenPlayingFromBottom() {
		Context ctx = RuntimeEnvironment.getApplication();
		ArrayList<VideoItem> list = new ArrayList<VideoItem>();
		for (String t : new String[] { "a", "b", "c" }) {
			VideoItem item = new VideoItem();
			item.setTitle(t);
			list.add(item);
		}
		Util.writeSelectedVideoList(list, ctx, true);
		assertEquals("c,b,a", titles(Util.readSelectedVideoList(ctx)));
		assertEquals("a,b,c", titles(list));
		Util.writeSelectedVideoList(list, ctx, false);
		assertEquals("a,b,c", titles(Util.readSelectedVideoList(ctx)));
		Util.writeSelectedVideoItem(list.get(1), ctx);
		assertEquals("b", titles(Util.readSelectedVideoList(ctx)));

		Util.writeSelectedMainItem(new MainListItem("Music", "http://h/f?category=Music"), ctx);
		assertEquals("http://h/f?category=Music", Util.readSelectedMainItem(ctx).getUrlRecentlyAdded());
	}

	@Test
	public void mainListFeedsTakeAppendedParameters() {
		ArrayList<MainListItem> main = Util.readMainList(RuntimeEnvironment.getApplication());
		assertFalse(main.isEmpty());
		for (MainListItem item : main) {
			assertTrue(item.getName().length() > 0);
			assertTrue(item.getUrlRecentlyAdded().startsWith("http://gdata.youtube.com/feeds/api/videos?"));
		}
	}

	@Test
	public void streamUrlGetsItsSignatureAndFormatsMatchById() {
		String url = "http%3A%2F%2Fv.example%2Fvideoplayback%3Fid%3D1%26itag%3D22";
		assertEquals("http://v.example/videoplayback?id=1&itag=22&signature=AB.CD",
				new VideoStream("itag=22&url=" + url + "&sig=AB.CD&quality=hd720").getUrl());
		assertEquals("http://v.example/videoplayback?id=1&itag=22",
				new VideoStream("itag=22&url=" + url + "&quality=hd720").getUrl());

		ArrayList<Format> formats = new ArrayList<Format>();
		formats.add(new Format("44/854x480/99/0/0"));
		formats.add(new Format("22/1280x720/9/0/115"));
		assertEquals(1, formats.indexOf(new Format(22)));
		assertFalse(formats.contains(new Format(18)));
	}

	private static String titles(ArrayList<VideoItem> list) {
		StringBuilder sb = new StringBuilder();
		for (VideoItem item : list) {
			sb.append(sb.length() > 0 ? "," : "").append(item.getTitle());
		}
		return sb.toString();
	}
}
