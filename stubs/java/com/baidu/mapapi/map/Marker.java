// Stand-in for Baidu Map SDK's Marker: an icon at a point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	final LatLng position;
	final BitmapDescriptor icon;
	final int zIndex;
	final float anchorX;
	final float anchorY;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex, float anchorX, float anchorY) {
		this.position = position;
		this.icon = icon;
		this.zIndex = zIndex;
		this.anchorX = anchorX;
		this.anchorY = anchorY;
	}

	public LatLng getPosition() {
		return position;
	}
}
