/*
 * Unit checks of Util's helpers on URL query strings, its table from itag to file extension, its
 * random pick of an unplayed index, and VideoStream's assembly of a URL from an encoded stream
 * description.
 */
package com.video.tool.freemium.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void urlTagsAreRemovedAndCounted() {
		// removeTag drops the tag and its value up to the next &. A tag at the end is dropped to
		// the end of the string, and an absent tag leaves the string unchanged.
		assertEquals("u?a=1&b=2", Util.removeTag("u?a=1&type=video/mp4;+c=\"x\"&b=2", "&type="));
		assertEquals("u?a=1", Util.removeTag("u?a=1&quality=hd720", "&quality="));
		assertEquals("u?a=1", Util.removeTag("u?a=1", "&fallback_host="));
		// Two occurrences of "itag=" give 2; none gives 0.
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
		// With 0, 1 and 3 played out of 5, only 2 and 4 are left. 200 draws make it all but
		// certain that both appear.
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
	public void streamUrlWithoutSigGetsNoSignature() {
		// The url field is percent-decoded. With no sig field, nothing is appended for a
		// signature.
		assertEquals("http://v.example/videoplayback?id=1&itag=22", new VideoStream(
				"itag=22&url=http%3A%2F%2Fv.example%2Fvideoplayback%3Fid%3D1%26itag%3D22&quality=hd720").getUrl());
	}
}
