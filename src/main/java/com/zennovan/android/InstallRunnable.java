/*
 * Reports an install to the server and, when the reply contains both nextmessagecheck and host,
 * stores the returned reset time and host. It then marks the app as installed and broadcasts the
 * install action that BannerAdInstallReceiver listens for. Any failure after the request is
 * reported instead of thrown.
 */
package com.zennovan.android;

import android.content.Intent;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class InstallRunnable implements Runnable {
	public void run() {
		List<NameValuePair> values = SetPreferences1373232242.setValues(MiniMob1373232242.context);
		values.add(values.size() - 1, new BasicNameValuePair("action",
				"install"));
		HttpEntity entity = HttpPostData1373232242.postData(values, MiniMob1373232242.context);
		try {
			// A null entity throws here and is caught below, so on that run the install is neither
			// marked nor broadcast.
			InputStream is = entity.getContent();
			StringBuffer b = new StringBuffer();
			// The body is read one byte at a time, and each byte becomes one char.
			int ch = is.read();
			while (ch != -1) {
				b.append((char) ch);
				ch = is.read();
			}
			is.close();
			String rs = b.toString();
			if (rs.contains("nextmessagecheck") && rs.contains("host")) {
				JSONObject jso = new JSONObject(rs);
				long timeToReset = Service1373232242
						.getNextMessageCheckTime(jso, MiniMob1373232242.context);
				SetPreferences1373232242.setResetTime(MiniMob1373232242.context, timeToReset);
				String hostStr = Service1373232242.getOptional(jso,
						"host");
				if (hostStr != null) {
					SetPreferences1373232242.setHost(hostStr, MiniMob1373232242.context);
				}
			}
			Constants.LogNetworkServer(rs, MiniMob1373232242.context);
			// The app is marked installed and the broadcast is sent only after the reply has been
			// read without error.
			MiniMob1373232242.markInstalled(MiniMob1373232242.context);
			MiniMob1373232242.context.sendBroadcast(new Intent(
					"com.pushbox.action.ACTION_INSTALL"));
		} catch (Exception e) {
			Constants.sendException(e);
		}
		// The conversion flag is cleared after the try block, whether the report succeeded or
		// failed.
		MiniMob1373232242.conversionTracked = false;
	}

}
