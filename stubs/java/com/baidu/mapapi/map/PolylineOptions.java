// Stand-in for Baidu Map SDK's PolylineOptions (used by the overlayutil stand-ins).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {
	private List<LatLng> points;
	private int color = 0xff000000;

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	@Override
	Overlay createOverlay() {
		return new Polyline(points, color);
	}
}
