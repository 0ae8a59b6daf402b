package com.zennovan.android;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Sends tracking and click events, and checks the ad server for a push message: a notification
 * ad or an interstitial. Each check schedules the next one.
 */
public class Service1373232242 extends WakefulIntentService1373232242 {

	public Service1373232242() {
		super("Service1373232242");
	}

	@Override
	protected void doWakefulWork(Intent intent) {
		String type = intent.getStringExtra("type");
		if (type != null) {
			post(type, intent.getStringExtra("creativeid"));
		} else {
			checkMessage();
		}
	}

	/**
	 * @return the value of key, or null when it is absent
	 */
	static String getOptional(JSONObject jso, String key) {
		return jso.has(key) ? jso.optString(key) : null;
	}

	/**
	 * nextmessagecheck is in seconds; a missing or bad value gives 60.
	 */
	static long getNextMessageCheckTime(JSONObject jso, Context context) {
		long seconds = 60;
		try {
			seconds = Long.parseLong(jso.get("nextmessagecheck").toString());
		} catch (Exception e) {
		}
		return System.currentTimeMillis() + seconds * 1000;
	}

	private String post(String action, String creativeId) {
		List<NameValuePair> values = SetPreferences1373232242.setValues(this);
		values.add(values.size() - 1, new BasicNameValuePair("action", action));
		if (creativeId != null) {
			values.add(values.size() - 1, new BasicNameValuePair("creativeid", creativeId));
		}
		HttpEntity entity = HttpPostData1373232242.postData(values, this);
		if (entity == null) {
			return null;
		}
		try {
			String rs = EntityUtils.toString(entity, "UTF-8");
			Constants.LogNetworkServer(rs, this);
			return rs;
		} catch (Exception e) {
			Constants.sendException(e);
			return null;
		}
	}

	private void checkMessage() {
		if (!SetPreferences1373232242.isOptIn(this)) {
			alarmManager().cancel(checkIntent());
			report(new ServiceStopRunnable(this));
			return;
		}
		long due = SetPreferences1373232242.getResetTime(this);
		if (System.currentTimeMillis() < due) {
			schedule(due);
			return;
		}
		if (!Constants.checkInternetConnection(this)) {
			schedule(System.currentTimeMillis() + 60 * 1000);
			report(new ServiceRetryRunnable(this));
			return;
		}
		String rs = post("getmessage", null);
		if (rs == null) {
			schedule(System.currentTimeMillis() + 60 * 1000);
			report(new ServiceFetchRunnable(this));
			return;
		}
		if (!rs.contains("nextmessagecheck") || !rs.contains("host")) {
			schedule(System.currentTimeMillis() + 60 * 1000);
			report(new ServiceEmptyRunnable(this));
			return;
		}
		try {
			JSONObject jso = new JSONObject(rs);
			long next = getNextMessageCheckTime(jso, this);
			SetPreferences1373232242.setResetTime(this, next);
			schedule(next);
			String host = getOptional(jso, "host");
			if (host != null) {
				SetPreferences1373232242.setHost(host, this);
			}
			if ("true".equals(getOptional(jso, "showoptindialog"))) {
				SetPreferences1373232242.setShowOptinDialog(this, true);
				String text = getOptional(jso, "optindialogtext");
				if (text != null) {
					SetPreferences1373232242.setOptinDialogText(this, text);
				}
			}
			String shown = show(jso);
			if (shown != null) {
				post("tracking", getOptional(jso, "creativeid"));
			}
			try {
				long messageId = Long.parseLong(getOptional(jso, "messageid"));
				report(new ServiceMessageServedRunnable(this, messageId));
			} catch (NumberFormatException e) {
				report(new ServiceAdServedRunnable(this, shown));
			}
		} catch (Exception e) {
			Constants.sendException(e);
			report(new ServiceEmptyRunnable(this));
		}
	}

	/**
	 * @return the channel shown, or null when the reply holds no push ad
	 */
	private String show(JSONObject jso) {
		String channel = getOptional(jso, "adchannel");
		BannerAd ad = new BannerAd();
		ad.setAdchannel(channel);
		ad.setCreativeId(getOptional(jso, "creativeid"));
		ad.setAdtype(getOptional(jso, "adtype"));
		ad.setUrl(getOptional(jso, "url"));
		ad.setPhonenumber(getOptional(jso, "phonenumber"));
		ad.setSmsbody(getOptional(jso, "smsbody"));
		ad.setDirect(getOptional(jso, "direct"));
		ad.setBannerurl(getOptional(jso, "bannerurl"));
		ad.setBannerimageurl(getOptional(jso, "bannerimageurl"));
		if ("notification".equals(channel)) {
			String title = getOptional(jso, "title");
			String text = getOptional(jso, "text");
			PendingIntent pi = PendingIntent.getActivity(this, 0,
					AdActionActivity.intentFor(this, ad), PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new Notification(android.R.drawable.stat_notify_chat,
					title, System.currentTimeMillis());
			notification.setLatestEventInfo(this, title, text, pi);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(998, notification);
			try {
				long expiry = Long.parseLong(getOptional(jso, "expirytime"));
				MiniMob1373232242.handler.postDelayed(
						new ServiceNotificationCancelRunnable(this), expiry * 1000);
			} catch (Exception e) {
			}
			return channel;
		} else if ("interstitialbanner".equals(channel)
				|| "interstitialbannerimage".equals(channel)) {
			Intent intent = new Intent(this, Ads1373232242.class);
			intent.putExtra("ad", ad);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			return channel;
		}
		return null;
	}

	private void report(Runnable r) {
		if (MiniMob1373232242.adStatusListener != null) {
			MiniMob1373232242.handler.post(r);
		}
	}

	private AlarmManager alarmManager() {
		return (AlarmManager) getSystemService(ALARM_SERVICE);
	}

	private PendingIntent checkIntent() {
		return PendingIntent.getService(this, 0, new Intent(this, Service1373232242.class), 0);
	}

	private void schedule(long time) {
		alarmManager().set(AlarmManager.RTC_WAKEUP, time, checkIntent());
	}
}
