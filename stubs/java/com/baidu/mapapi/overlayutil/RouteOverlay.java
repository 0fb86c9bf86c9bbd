// Part of the stand-in for Baidu's overlayutil sample: what its three route overlays share (a route line with
// optional start and end markers).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

abstract class RouteOverlay extends OverlayManager {
	RouteLine mRouteLine;

	RouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return routeOptions(mRouteLine, getStartMarker(), getTerminalMarker());
	}

	/** The start icon; null draws no start marker. */
	public BitmapDescriptor getStartMarker() {
		// The sample's overlays swap a null for a bundled icon; this stub doesn't.
		return null;
	}

	/** The end icon; null draws no end marker. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}
}
