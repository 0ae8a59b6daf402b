package com.zennovan.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Entry point of the push ads: asks for the opt-in, reports the install and starts the message
 * checks.
 */
public class MiniMob1373232242 {
	static Context context;
	static final Handler handler = new Handler(Looper.getMainLooper());
	public static CheckAdStatusListener adStatusListener;
	static boolean conversionTracked;

	public static void showDialog(Activity activity) {
		context = activity.getApplicationContext();
		if (SetPreferences1373232242.isShowOptinDialog(context)) {
			activity.startActivity(new Intent(activity, OptinActivity1373232242.class));
		} else {
			startWithAction(context, SetPreferences1373232242.isOptIn(context), null);
		}
	}

	/**
	 * A non-null action is the user's answer: it is stored and sent, and the question is no longer
	 * due. Without one (a restart, or an answer given offline) the stored choice stands.
	 */
	static void startWithAction(Context ctx, boolean optIn, String action) {
		context = ctx;
		if (action != null) {
			SetPreferences1373232242.setOptIn(ctx, optIn);
			SetPreferences1373232242.setShowOptinDialog(ctx, false);
			List<NameValuePair> values = SetPreferences1373232242.setValues(ctx);
			values.add(values.size() - 1, new BasicNameValuePair("action", action));
			new SubmitDataTask1373232242(ctx, null).execute(values);
		}
		if (!conversionTracked && !isInstalled(ctx)) {
			conversionTracked = true;
			new Thread(new InstallRunnable()).start();
		}
		if (SetPreferences1373232242.isOptIn(ctx)) {
			handler.postDelayed(new MiniMobDelayedRunnable(new MiniMob1373232242()), 5000);
		}
	}

	static void sendDefault() {
		context.startService(new Intent(context, Service1373232242.class));
	}

	static void sendIntent(String type, String creativeId) {
		Intent intent = new Intent(context, Service1373232242.class);
		intent.putExtra("type", type);
		intent.putExtra("creativeid", creativeId);
		context.startService(intent);
	}

	static void markInstalled(Context ctx) {
		SetPreferences1373232242.prefs(ctx).edit().putBoolean("installed", true).commit();
	}

	static boolean isInstalled(Context ctx) {
		return SetPreferences1373232242.prefs(ctx).getBoolean("installed", false);
	}

	static void bootComplete(Context ctx) {
		if (SetPreferences1373232242.isOptIn(ctx)) {
			startWithAction(ctx, true, null);
		}
	}
}
