/*
 * Posts a parameter list to the server in the background and passes the response text to a
 * completion listener on the main thread. doInBackground stores the reply body in the response
 * field, and onPostExecute hands that field to the listener. When there is no reply or any error
 * occurs, the field stays null.
 */
package com.zennovan.android;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;

/**
 * This class is responsible for sending data to server in a separate thread.
 * 
 */

public class SubmitDataTask1373232242 extends AsyncTask<List, Void, Boolean> {

	private Context context;
	private List dataList;
	private String response;

	private final AsyncTaskCompleteListener listener;

	public SubmitDataTask1373232242(Context context,

	AsyncTaskCompleteListener listener) {
		this.context = context;
		this.listener = listener;

	}

	@Override
	protected Boolean doInBackground(List... lists) {
		// Only the first list given to execute is sent. Calling execute with no list throws
		// ArrayIndexOutOfBoundsException, which is caught below as a Throwable.
		dataList = lists[0];
		try {
			HttpEntity entity = HttpPostData1373232242.postData(dataList, context);
			if (entity != null) {
				StringBuffer buff = new StringBuffer();
				InputStream is = entity.getContent();
				int i = is.read();
				while (i != -1) {
					buff.append((char) i);
					i = is.read();
				}
				is.close();
				String s = buff.toString();
				Constants.LogNetworkServer(s, context);
				response = s;
				// The Boolean result never reaches the listener. The listener sees only the text,
				// where null means failure.
				return true;
			} else {
				return false;
			}
		} catch (IOException e) {
			// Only I/O errors are reported; all other errors are ignored silently.
			Constants.sendException(e);
		} catch (Throwable e1) {
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (listener != null) {
			listener.onTaskComplete(response);
		}
	}

}
