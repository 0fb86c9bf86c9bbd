// Stand-in for Baidu Map SDK's BaiduMapOptions: the status a MapView starts with.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
	MapStatus mapStatus = new MapStatus.Builder().build();

	public BaiduMapOptions mapStatus(MapStatus status) {
		mapStatus = status;
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		// the stand-in map draws no zoom controls
		return this;
	}
}
