// Stand-in for Baidu's overlayutil sample WalkingRouteOverlay: shows a walking route on the map.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.List;

public class WalkingRouteOverlay extends OverlayManager {
	private WalkingRouteLine mRouteLine;

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(WalkingRouteLine line) {
		mRouteLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return routeOptions(mRouteLine, getStartMarker(), getTerminalMarker());
	}

	/** The start icon; null draws no start marker. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** The end icon; null draws no end marker. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}
}
