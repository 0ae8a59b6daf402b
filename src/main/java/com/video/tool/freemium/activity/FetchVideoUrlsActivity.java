package com.video.tool.freemium.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.video.tool.freemium.R;
import com.video.tool.freemium.utils.UrlFormats;
import com.video.tool.freemium.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

// Extends Activity Class
public class FetchVideoUrlsActivity extends Activity {
	
	public static	HashMap<String, List<UrlFormats>> formats = new HashMap<String, List<UrlFormats>>();
	WebView  webview = null;
	String videoId = null;
	String title = null;
	ProgressDialog progressDialog = null;

	// Called when the activity is first created.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = ProgressDialog.show(this, "", "Fetching the download options. Please wait!...");
		Bundle b = getIntent().getBundleExtra("videodata");
		
		videoId = b.getString("videoid");
		title = b.getString("title");
		final String youtubeUrl = "http://www.youtube.com/watch?v="
				+ videoId + "&has_verified=1&nomobile=1";
		new DownloadYoutubePage().execute(youtubeUrl);
	}

	public void showErrorDialog(String message) {
		progressDialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setIcon(null);
		builder.setTitle(null);
		builder.setMessage(message);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("Ok", new  DialogInterface.OnClickListener() {           
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				finish();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showDownloadOptions(final String title, final String videoId, final List<UrlFormats> urls) {
		Log.d("WebView", "Inside showDownloadOptions - 4");
		if (null == urls || urls.isEmpty()) {
			showErrorDialog("Error: video cannot be downloaded.");
		} else {
			final Dialog dialog = new Dialog(this,
					R.style.Theme_Dialog_Translucent);
			 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			 dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.dialog_downloading_options);
			dialog.setTitle(null);
			dialog.setCancelable(false);
			 Button btnCancelDownload =
			 (Button)dialog.findViewById(R.id.btnCancelDownload);
			 btnCancelDownload.setOnClickListener(new View.OnClickListener()
			 {
			 public void onClick(View v){
			 dialog.dismiss();
			 FetchVideoUrlsActivity.this.finish();
			 }});

			final Button btnResolution_1920x1080 = (Button) dialog
					.findViewById(R.id.btnResolution_1920x1080);
			btnResolution_1920x1080.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {			

					final UrlFormats urlFormat = getURLFormat(37, urls);
					DownloadPopUp.getInstance(FetchVideoUrlsActivity.this).fetchVideo(title, urlFormat.getUrl(), urlFormat.getFormat());
					FetchVideoUrlsActivity.this.finish();
					dialog.dismiss();
				}
			});

			final Button btnResolution_1280x720 = (Button) dialog
					.findViewById(R.id.btnResolution_1280x720);
			btnResolution_1280x720.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final UrlFormats urlFormat = getURLFormat(22, urls);
					DownloadPopUp.getInstance(FetchVideoUrlsActivity.this).fetchVideo(title, urlFormat.getUrl(), urlFormat.getFormat());
					FetchVideoUrlsActivity.this.finish();
					dialog.dismiss();
				}
			});		

			final Button btnResolution_640x360 = (Button) dialog
					.findViewById(R.id.btnResolution_640x360);
			btnResolution_640x360.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final UrlFormats urlFormat = getURLFormat(18, urls);
					DownloadPopUp.getInstance(FetchVideoUrlsActivity.this).fetchVideo(title, urlFormat.getUrl(), urlFormat.getFormat());
					FetchVideoUrlsActivity.this.finish();
					dialog.dismiss();
				}
			});	


			final Button btnResolution_320x240 = (Button) dialog
					.findViewById(R.id.btnResolution_320x240);
			btnResolution_320x240.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final UrlFormats urlFormat = getURLFormat(17, urls);
					DownloadPopUp.getInstance(FetchVideoUrlsActivity.this).fetchVideo(title, urlFormat.getUrl(), urlFormat.getFormat());
					FetchVideoUrlsActivity.this.finish();
					dialog.dismiss();
				}
			});	

			final Button btnDownloadAsMp3 = (Button) dialog
					.findViewById(R.id.btnDownloadAsMp3);
			btnDownloadAsMp3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final UrlFormats urlFormat = getURLFormat(18, urls);
					DownloadPopUp.getInstance(FetchVideoUrlsActivity.this).fetchVideo(title, urlFormat.getUrl(), ".mp3");
					FetchVideoUrlsActivity.this.finish();
					dialog.dismiss();
				}
			});	
			dialog.show();
		
		}
		
	}

	private UrlFormats getURLFormat(int format, List<UrlFormats> urls) {

		for(int i=0;i<urls.size();i++){
			UrlFormats urlFormat = urls.get(i);
			int value = Integer.parseInt(urlFormat.getItag());
			if(value == format){
				Log.d("youtube", "--> " + value);
				return urlFormat;
			}
		}
		return urls.get(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}



	private class DownloadYoutubePage extends AsyncTask<String, Void, Object> {		
		protected Object doInBackground(String... params) {	
			String webPageContent = Util.doHttp(params[0]);
			processHTMLPage(webPageContent);		
			return null;
		}

		protected void onPostExecute(Object result) {
			progressDialog.dismiss();
			showDownloadOptions(title, videoId,
					formats.get(videoId));
		}
	}

	public void processHTMLPage(String result) {
		try{
			Log.d("WebView", "Inside MyJavaScriptInterface - 2");
			Log.d("WebView", result);
			String extractedHtml = result;
			int ytConfigIndex = extractedHtml.indexOf("ytplayer.config =");
			if (ytConfigIndex != -1) {
				int index = extractedHtml.indexOf(";</script>", ytConfigIndex);
				String ytConfig = extractedHtml.substring(ytConfigIndex
						+ "ytplayer.config =".length(), index);
				JSONObject jsonObj = new JSONObject(ytConfig);
				String streamMap = jsonObj.getJSONObject("args")
						.getString("url_encoded_fmt_stream_map").trim();
				String playerScriptUrl = jsonObj.getJSONObject("assets").getString("js");

				List<UrlFormats> arrayUrls = new ArrayList<UrlFormats>();			

				String[] streamEntries = streamMap.split(",");				

				for(String s: streamEntries){
					String[] sUrlTag = s.split("url=http", 2);
					sUrlTag[1] =  "url=http" + sUrlTag[1] + "&" + sUrlTag[0];
					String temp = sUrlTag[1];
					int indexOfItag=0;
					int valueStart = 0;
					int valueEnd=0;
					// itag value is one to three digits long
					if(sUrlTag[1].matches(".*itag=[0-9]{2}.*")){
						valueEnd=1;
					}
					if(sUrlTag[1].matches(".*itag=[0-9]{3}.*")){
						valueEnd=valueEnd+1;
					}

					indexOfItag = sUrlTag[1].indexOf("itag=");
					indexOfItag = indexOfItag + 5;
					valueStart = indexOfItag;
					valueEnd = valueEnd + indexOfItag + 1;			
					sUrlTag[0]= temp.substring(valueStart, valueEnd);				
					sUrlTag[1]= sUrlTag[1].replaceFirst("url=http%3A%2F%2F", "http://");
					//replace escaped characters	

					sUrlTag[1]= sUrlTag[1].replaceAll("%3F", "?").replaceAll("%2F", "/").replaceAll("%3B", ";")
							.replaceAll("%2C", ",")
							.replaceAll("%3D", "=").replaceAll("%26", "&")
							.replaceAll("%252C", "%2C").replaceAll("sig=", "signature=");

					if (sUrlTag[1].indexOf("&s=") != -1 || sUrlTag[1].indexOf("?s=") != -1) {
						sUrlTag[1] = Util.getWorkingSignatureValue(sUrlTag[1], playerScriptUrl);
					}

					sUrlTag[1] = sUrlTag[1].replaceAll("&s=", "&signature=").replaceAll("\\?s=", "?signature=");

					if (Util.countMatches(sUrlTag[1],"itag=") == 2) {
						sUrlTag[1] = sUrlTag[1].replaceFirst("&itag=[0-9]{1,3}", "");
					}

					// Remove quality, type and fallback_host tags
					sUrlTag[1] = Util.removeTag(sUrlTag[1], "&quality=");
					sUrlTag[1] = Util.removeTag(sUrlTag[1], "&type=");
					sUrlTag[1] = Util.removeTag(sUrlTag[1], "&fallback_host=");

					UrlFormats f = new UrlFormats();
					f.setFormat(Util.getVideoExtentionByItag(Integer.parseInt(sUrlTag[0])));
					f.setItag(sUrlTag[0]);
					f.setUrl(sUrlTag[1]);
					f.setTitle(Util.getDisplayString(Integer.parseInt(sUrlTag[0])));
					arrayUrls.add(f);

				}
				if(!arrayUrls.isEmpty())
					formats.put(videoId, arrayUrls);
			} 
		}catch(Exception  e){
			runOnUiThread(new Runnable() {
				public void run() {
					showErrorDialog("This Video cannot be downloaded.");
				}
			});
		}
	}


	private static String getFormat(String format) {
		String fmt = "." + format.split(";")[0].split("/")[1];
		return fmt;
	}
}
