/*
 * Keeps one process-wide ImageLoader and one default DisplayImageOptions in static fields, both
 * built lazily by init. Callers must call init with a Context before getImageLoader, loadImage or
 * loadImageWithOption; until then the loader field is null.
 */
package com.ixdabex.tool.freemium.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ixdabex.tool.freemium.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class UniversalImage {
	

	 public static DisplayImageOptions sOptionsConfig;
	 public static DisplayImageOptions sOptionsDefault;
	 public static ImageLoaderConfiguration sConfig;
	 public static ImageLoader sImageLoader;
	 

	 
	 /* Init config */
	 public static void init(Context mContext) {
		 // The null checks make repeated init calls cheap; only the first call configures the
		 // library singleton.
		 if (sImageLoader == null) {
			 sImageLoader = ImageLoader.getInstance();
				sImageLoader.init(getConfig(mContext));
			}
		 
	  if (sOptionsDefault == null)
	  {
	   // These defaults fall back to the launcher icon for an empty or failed URL, decode in
	   // RGB_565 and fade in over 1000 ms; only loadImage applies them.
	   sOptionsDefault = new DisplayImageOptions.Builder()
	   		  .showImageForEmptyUri(R.drawable.ic_launcher) // resource or drawable
	          .showImageOnFail(R.drawable.ic_launcher) // resource or drawable
	          .resetViewBeforeLoading(true)
	          .cacheOnDisc(true)
	          .imageScaleType(ImageScaleType.EXACTLY)
	          .bitmapConfig(Bitmap.Config.RGB_565)
	          .displayer(new FadeInBitmapDisplayer(1000)) 
	          .build();
	  }

	 }
	 
	 
	 
	 public static ImageLoaderConfiguration getConfig(Context context) {
		 // Loader threads run at priority 9, one below Thread.MAX_PRIORITY (10).
		 return new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.MAX_PRIORITY -1).build();
	 }
	 
	 /** Get default image option show when loading */
	 public DisplayImageOptions getDefaultOption() {
		 // An instance method that returns the static defaults, so it needs an object even though
		 // the class keeps no instance state.
		 return sOptionsDefault;
	 }
	 
	 public static ImageLoader getImageLoader() {
		 return sImageLoader;
	 }
	 
	 
	 /**
	  * Applies sOptionsDefault, so it needs init to have built both the loader and the options.
	  */
	 public static void loadImage(String url, ImageView img) {
		 sImageLoader.displayImage(url, img, sOptionsDefault);
	 }
	 
	 public static void loadImageWithOption(String url, ImageView img, DisplayImageOptions option) {
		 sImageLoader.displayImage(url, img, option);
	 }


	

}
