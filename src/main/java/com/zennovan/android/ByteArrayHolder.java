package com.zennovan.android;

/**
 * Abstract holder that pairs a public byte array with a separate public int length.
 */
abstract class ByteArrayHolder {
		public byte[] data;
		public int length;
	}
