// Stand-in for Baidu Map SDK's BitmapDescriptor: an icon bitmap for the map.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	private final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}
}
