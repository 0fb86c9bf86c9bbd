// Stand-in for Baidu Map SDK's MapStatusUpdateFactory: builds centre and zoom changes.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng, null, Float.NaN, 0);
	}

	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		return new MapStatusUpdate(null, bounds, Float.NaN, 0);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, null, zoom, 0);
	}

	public static MapStatusUpdate zoomIn() {
		return new MapStatusUpdate(null, null, Float.NaN, 1);
	}

	public static MapStatusUpdate zoomOut() {
		return new MapStatusUpdate(null, null, Float.NaN, -1);
	}
}
