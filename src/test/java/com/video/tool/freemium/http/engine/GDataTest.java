/*
 * Runs GData.getGData against an HTTP server on the loopback interface. The server answers every
 * path with the same Atom feed, but only /feed gets status 200, and it counts requests. Tests
 * check how feed entries map to VideoItem fields, and that with a cache directory a repeat request
 * for the same URL skips the network until the stored cache date is older. They also check that a
 * non-200 reply yields null.
 */
package com.video.tool.freemium.http.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.video.tool.freemium.internal.DataRepo;
import com.video.tool.freemium.myitems.VideoItem;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GDataTest {
	/**
	 * There are two entries. The first fills every field the parser reads, with two media:content
	 * formats and two thumbnails so the choice between them is tested. The second has only an id,
	 * in URL form, and a title.
	 */
	private static final String FEED = "<?xml version='1.0' encoding='UTF-8'?>"
			+ "<feed xmlns='http://www.w3.org/2005/Atom' xmlns:media='http://search.yahoo.com/mrss/'"
			+ " xmlns:gd='http://schemas.google.com/g/2005' xmlns:yt='http://gdata.youtube.com/schemas/2007'>"
			+ "<id>tag:youtube.com,2008:videos</id><title>Videos</title><author><name>YouTube</name></author>"
			+ "<entry><id>tag:youtube.com,2008:video:abc123</id><published>2013-05-01T10:00:00.000Z</published>"
			+ "<title>First &amp; best</title><author><name>alice</name></author>"
			+ "<media:group><media:title>Media title</media:title><media:description>About it</media:description>"
			+ "<media:content url='http://v.example/abc123.swf' yt:format='5'/>"
			+ "<media:content url='rtsp://v.example/abc123.3gp' yt:format='1'/>"
			+ "<media:thumbnail url='http://i.ytimg.com/vi/abc123/default.jpg'/>"
			+ "<media:thumbnail url='http://i.ytimg.com/vi/abc123/1.jpg'/><yt:duration seconds='215'/></media:group>"
			+ "<gd:rating average='4.5' max='5' numRaters='10'/><yt:statistics favoriteCount='3' viewCount='9001'/>"
			+ "<yt:rating numDislikes='2' numLikes='77'/></entry>"
			+ "<entry><id>http://gdata.youtube.com/feeds/api/videos/xyz789</id><title>Second</title></entry></feed>";

	private HttpServer server;
	/**
	 * Atomic because the server handles requests on its own thread, not the test's.
	 */
	private final AtomicInteger hits = new AtomicInteger();
	private String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; a backlog of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				hits.incrementAndGet();
				byte[] body = FEED.getBytes("UTF-8");
				// Any other path gets 404 with the same body, so a failed fetch is told apart by
				// status alone.
				ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/feed") ? 200 : 404, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		// The port is read after start, since the system chose it.
		base = "http://localhost:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void feedEntriesBecomeVideoItems() {
		ArrayList<VideoItem> list = GData.getGData(base + "/feed?q=x", RuntimeEnvironment.getApplication(), null);
		assertEquals(2, list.size());
		VideoItem v = list.get(0);
		// The first id comes from the tag form and the second from the URL form; both reduce to
		// the bare id.
		assertEquals("abc123", v.getVideoId());
		assertEquals("First & best", v.getTitle());
		assertEquals("alice", v.getAuthor());
		assertEquals("About it", v.getDescription());
		assertEquals(215, v.getDuration());
		// The first thumbnail is expected, and the format 1 rtsp content rather than the format 5
		// one.
		assertEquals("http://i.ytimg.com/vi/abc123/default.jpg", v.getIconUrl());
		assertEquals("rtsp://v.example/abc123.3gp", v.getRtspUrl());
		assertEquals(9001, v.getViewCount());
		assertEquals(77, v.getNumLikes());
		// The rating stays the text of gd:rating's average, while likes come from yt:rating's
		// numLikes.
		assertEquals("4.5", v.getRating());
		assertEquals("2013-05-01T10:00:00.000Z", v.getPubDate());
		assertEquals("xyz789", list.get(1).getVideoId());
		assertEquals("Second", list.get(1).getTitle());
	}

	@Test
	public void sameDayFeedIsReadFromTheCache() {
		Context ctx = RuntimeEnvironment.getApplication();
		String dir = "/Android/data/test/cacheHttp";
		// With a cache directory, the first call fetches and the second reads the stored copy, so
		// the server has still seen one request.
		assertEquals(2, GData.getGData(base + "/feed?start-index=1", ctx, dir).size());
		assertEquals(2, GData.getGData(base + "/feed?start-index=1", ctx, dir).size());
		assertEquals(1, hits.get());
		// A different start-index is a different URL, so it is fetched: the second request.
		GData.getGData(base + "/feed?start-index=51", ctx, dir);
		assertEquals(2, hits.get());
		// A null directory bypasses the cache even for a URL already stored: the third request.
		GData.getGData(base + "/feed?start-index=1", ctx, null);
		assertEquals(3, hits.get());

		// An earlier last-cached date makes the stored copy stale, so the same URL is fetched
		// again: the fourth request.
		DataRepo.getInstance(ctx).commitHTTPLastCachedDate(20000101);
		assertEquals(2, GData.getGData(base + "/feed?start-index=1", ctx, dir).size());
		assertEquals(4, hits.get());
	}

	@Test
	public void failedFetchGivesNull() {
		// /missing gets a 404, so the result is null even though a feed body was sent.
		assertNull(GData.getGData(base + "/missing", RuntimeEnvironment.getApplication(), null));
	}
}
