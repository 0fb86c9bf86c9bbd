// Stand-in for Baidu Map SDK's MarkerOptions (the stand-in map draws markers flat and unrotated).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;
	private int zIndex;
	private float anchorX = 0.5f;
	private float anchorY = 1f;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions anchor(float anchorX, float anchorY) {
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		return this;
	}

	/**
	 * Ignored here, as is rotate's angle below; the SDK applies both when drawing the marker.
	 */
	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	public MarkerOptions rotate(float rotate) {
		return this;
	}

	@Override
	Overlay createOverlay() {
		return new Marker(position, icon, zIndex, anchorX, anchorY);
	}
}
