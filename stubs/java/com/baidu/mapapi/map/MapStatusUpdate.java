// Stand-in for Baidu Map SDK's MapStatusUpdate: a change of centre and/or zoom level.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
	private final LatLng target;
	private final LatLngBounds bounds;
	private final float zoom;
	private final float zoomBy;

	MapStatusUpdate(LatLng target, LatLngBounds bounds, float zoom, float zoomBy) {
		this.target = target;
		this.bounds = bounds;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}

	/** The status after this update on a map of the given size in pixels, clamped to the map's zoom range. */
	MapStatus apply(MapStatus status, int width, int height, float minZoom, float maxZoom) {
		LatLng centre = target != null ? target : status.target;
		float level = Float.isNaN(zoom) ? status.zoom + zoomBy : zoom;
		if (bounds != null) {
			centre = bounds.getCenter();
			if (width > 0 && height > 0) {
				double spanX = MapView.mercatorX(bounds.northeast.longitude) - MapView.mercatorX(bounds.southwest.longitude);
				double spanY = MapView.mercatorY(bounds.northeast.latitude) - MapView.mercatorY(bounds.southwest.latitude);
				double metresPerPixel = Math.max(spanX / width, spanY / height);
				level = metresPerPixel > 0 ? (float) Math.floor(18 - Math.log(metresPerPixel) / Math.log(2)) : maxZoom;
			}
		}
		return new MapStatus(status.overlook, centre, Math.max(minZoom, Math.min(maxZoom, level)));
	}
}
