// Stand-in for youth banner 1.4.x's loader.ImageLoader: makes the ImageView of each Banner page and loads a
// page's image into it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

	public ImageView createImageView(Context context) {
		return new ImageView(context);
	}

	public abstract void displayImage(Context context, Object path, ImageView imageView);
}
