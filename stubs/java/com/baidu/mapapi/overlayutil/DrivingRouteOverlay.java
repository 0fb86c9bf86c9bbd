// Stand-in for Baidu's overlayutil sample DrivingRouteOverlay: shows a driving route on the map.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
	private DrivingRouteLine mRouteLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine line) {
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
