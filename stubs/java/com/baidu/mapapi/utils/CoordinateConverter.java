// Stand-in for Baidu Map SDK's CoordinateConverter: converts a GCJ-02 (COMMON) point to BD-09.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
	private static final double X_PI = Math.PI * 3000.0 / 180.0;
	private LatLng coord;

	public enum CoordType {
		COMMON
	}

	/**
	 * Ignored in this stub; the SDK records it as the source type for convert().
	 */
	public CoordinateConverter from(CoordType type) {
		return this;
	}

	public CoordinateConverter coord(LatLng latLng) {
		coord = latLng;
		return this;
	}

	public LatLng convert() {
		double x = coord.longitude, y = coord.latitude;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}
}
