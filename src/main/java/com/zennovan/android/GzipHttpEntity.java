package com.zennovan.android;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Wraps an HTTP entity whose body is gzip-compressed and returns a decompressing stream for its
 * content.
 */
class GzipHttpEntity extends HttpEntityWrapper {
	public GzipHttpEntity(HttpEntity entity) {
		super(entity);
	}

	@Override
	public long getContentLength() {
		// The decompressed size is not known in advance, so the length is reported as -1.
		return -1;
	}

	@Override
	public InputStream getContent() throws IOException {
		// Each call wraps a new content stream from the wrapped entity.
		return new GZIPInputStream(wrappedEntity.getContent());
	}
}
