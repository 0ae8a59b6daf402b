/*
 * Static helpers for activity navigation with the app's slide transitions and for turning a Bitmap
 * into JPEG bytes or a stream.
 */
package com.ixdabex.tool.freemium.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ixdabex.tool.freemium.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class Utils {

	/**
	 * overridePendingTransition affects only the transition that was just started, so call it
	 * right after startActivity or finish.
	 */
	public static void animNextAct( Activity act) {
		act.overridePendingTransition(
				R.anim.animation_next_enter,R.anim.animation_next_leave );
	}

	public static void animBackAct( Activity act) {
		act.overridePendingTransition(
				R.anim.animation_back_enter, R.anim.animation_back_leave );
	}

	public static void startAct(Activity context, Intent intent) {
		context.startActivity(intent);
		// Order matters: the next transition is set after startActivity so it applies to this
		// launch.
		animNextAct(context);
	}
	

	public static byte[] convertBitmapToByte(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG setting; JPEG has no alpha channel, so any transparency
		// is lost.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] data = baos.toByteArray();
		// Only a hint to the runtime; the returned array stays live either way.
		System.gc();
		return data;
	}

	public static InputStream convertBitmapToStream(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		// The stream reads from a copy of the encoded bytes, so the output buffer is not shared
		// with the caller.
		InputStream is = new ByteArrayInputStream(baos.toByteArray());
		System.gc();
		return is;
	}
}
