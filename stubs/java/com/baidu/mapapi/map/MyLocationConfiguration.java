// Stand-in for Baidu Map SDK's MyLocationConfiguration: the icon of the "my location" point.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public final BitmapDescriptor customMarker;

	public enum LocationMode {
		NORMAL
	}

	/**
	 * This stub drops mode and enableDirection, which the SDK keeps for drawing the location
	 * point.
	 */
	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.customMarker = customMarker;
	}
}
