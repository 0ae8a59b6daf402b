package com.video.tool.freemium.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.LruCache;
import android.widget.ImageView;

import com.video.tool.freemium.internal.DataRepo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads thumbnails off the UI thread, keeping them in memory and in a file cache under external
 * storage, and sets each on its ImageView on the UI thread.
 */
public class ImageLoader {
	private static ImageLoader sInstance;
	/**
	 * LruCache counts entries here, not bytes, since sizeOf is not overridden. At most 50 bitmaps
	 * are kept.
	 */
	private LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(50);
	/** The url each view was last asked to show, so a reused view does not get an older image. */
	private Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most three downloads run at once. Others wait in the queue.
	 */
	private ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private File mCacheDir;

	private ImageLoader(Context context) {
		mCacheDir = new File(Environment.getExternalStorageDirectory(), DataRepo.getInstance(context)
				.getNewCacheImageDirPath());
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (sInstance == null) {
			// Built on the application context, so the shared instance holds no activity.
			sInstance = new ImageLoader(context.getApplicationContext());
		}
		return sInstance;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before the null check, so a view reused for a null url ignores any pending
		// image.
		mImageViews.put(imageView, url);
		if (url == null) {
			return;
		}
		Bitmap bitmap = mMemoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		mExecutor.submit(new Runnable() {
			public void run() {
				final Bitmap loaded = getBitmap(url);
				if (loaded == null) {
					return;
				}
				// Cached even if the view has moved on, so later requests for this url hit memory.
				mMemoryCache.put(url, loaded);
				imageView.post(new Runnable() {
					public void run() {
						// Runs on the UI thread. Only the url last asked for this view is set.
						if (url.equals(mImageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	/**
	 * From the file cache, else downloaded into it; null on failure.
	 */
	private Bitmap getBitmap(String url) {
		// The file name is the url's hash in hex, without an extension.
		File file = new File(mCacheDir, Integer.toHexString(url.hashCode()));
		try {
			if (!file.exists()) {
				mCacheDir.mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				out.close();
				in.close();
				conn.disconnect();
			}
			// decodeFile gives null for bytes that are not an image. That null is returned and not
			// cached in memory.
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			// Removes a partial file so the next call downloads again.
			file.delete();
			return null;
		}
	}
}
