// Stand-in for Baidu Map SDK's InfoWindow: an icon shown above a point, yOffset pixels down (negative: up).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	final BitmapDescriptor bitmap;
	final LatLng position;
	final int yOffset;
	final OnInfoWindowClickListener listener;

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.bitmap = bitmap;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = listener;
	}
}
