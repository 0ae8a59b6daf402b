package com.zennovan.android;

import android.content.Context;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Posts a form to the stored ad server.
 */
public class HttpPostData1373232242 {

	/**
	 * @return the reply body, unwrapped when gzipped; null offline or on any failure.
	 */
	public static HttpEntity postData(List<NameValuePair> values, Context context) {
		if (!Constants.checkInternetConnection(context)) {
			return null;
		}
		try {
			HttpPost post = new HttpPost(SetPreferences1373232242.getHost(context));
			post.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
			post.addHeader("Accept-Encoding", "gzip");
			HttpResponse response = new DefaultHttpClient().execute(post);
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			HttpEntity entity = response.getEntity();
			Header encoding = entity.getContentEncoding();
			if (encoding != null && encoding.getValue().contains("gzip")) {
				return new GzipHttpEntity(entity);
			}
			return entity;
		} catch (Exception e) {
			Constants.Log("Post failed", e);
			return null;
		}
	}
}
