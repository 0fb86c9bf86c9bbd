// Stand-in for Baidu Map SDK's MapStatus: the map's centre, zoom level and tilt.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
	public final float overlook;
	public final LatLng target;
	public final float zoom;

	MapStatus(float overlook, LatLng target, float zoom) {
		this.overlook = overlook;
		this.target = target;
		this.zoom = zoom;
	}

	public static final class Builder {
		private float overlook;
		private float zoom = 12;

		public Builder overlook(float overlook) {
			this.overlook = overlook;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		/** Centred on Baidu's default centre, Beijing. */
		public MapStatus build() {
			return new MapStatus(overlook, new LatLng(39.914935, 116.403119), zoom);
		}
	}
}
