package com.video.tool.freemium.utils;

/**
 * A stream format of a fmt_list, known by its id. Two formats are equal when their ids are.
 */
public class Format {
	private int mId;

	/**
	 * @param pFormatString a fmt_list entry such as "22/1280x720/9/0/115"; the id is its first field
	 */
	public Format(String pFormatString) {
		// Only the first field is parsed: "22/1280x720/9/0/115" gives id 22. A non-numeric first
		// field throws NumberFormatException.
		mId = Integer.parseInt(pFormatString.split("/")[0]);
	}

	public Format(int pId) {
		mId = pId;
	}

	public int getId() {
		return mId;
	}

	@Override
	public boolean equals(Object pObject) {
		// Equality and hashCode both use the id alone, so Formats with one id act as one key in
		// sets and maps.
		return pObject instanceof Format && ((Format) pObject).mId == mId;
	}

	@Override
	public int hashCode() {
		return mId;
	}
}
