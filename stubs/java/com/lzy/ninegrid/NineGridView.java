// Stand-in for the NineGridView fork (com.lzy.widget:ninegridview 0.2.x): the app-wide image loader that the
// picture preview displays through. The app never lays out the grid itself.
package com.lzy.ninegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class NineGridView {

	private static ImageLoader mImageLoader;

	public static void setImageLoader(ImageLoader imageLoader) {
		mImageLoader = imageLoader;
	}

	public static ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public interface ImageLoader {
		/** Loads url into imageView and hides progressBar when done. */
		void onDisplayImage(Context context, ImageView imageView, String url, ProgressBar progressBar);

		/** A bitmap already cached for url, or null. */
		Bitmap getCacheImage(String url);

		/** Stops the loads started for context. */
		void cancelLoad(Context context);
	}
}
