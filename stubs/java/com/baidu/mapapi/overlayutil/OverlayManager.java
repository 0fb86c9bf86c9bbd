// Stand-in for Baidu's overlayutil sample OverlayManager: puts a set of overlays on a map and frames them.
package com.baidu.mapapi.overlayutil;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	protected final BaiduMap mBaiduMap;
	private final List<Overlay> mOverlayList = new ArrayList<>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	/**
	 * The sample's addToMap first removes what it added before; this stub keeps it, so calling
	 * twice adds every overlay again.
	 */
	public final void addToMap() {
		for (OverlayOptions options : getOverlayOptions()) {
			mOverlayList.add(mBaiduMap.addOverlay(options));
		}
	}

	/** Centres and zooms the map on this manager's overlays. */
	public void zoomToSpan() {
		// With no overlays this still moves the map, to an empty builder's bounds; the sample then
		// leaves the map alone.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (Overlay overlay : mOverlayList) {
			if (overlay instanceof Marker) {
				builder.include(((Marker) overlay).getPosition());
			} else {
				for (LatLng point : ((Polyline) overlay).getPoints()) {
					builder.include(point);
				}
			}
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
	}

	/** A click on one of this manager's markers is handled (there is nothing more to show for a route node). */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return mOverlayList.contains(marker);
	}

	/** A route's line through its steps, with a start and an end marker where an icon is given. */
	static List<OverlayOptions> routeOptions(RouteLine line, BitmapDescriptor start, BitmapDescriptor end) {
		List<OverlayOptions> options = new ArrayList<>();
		List<LatLng> points = new ArrayList<>();
		for (RouteStep step : line.getAllStep()) {
			points.addAll(step.getWayPoints());
		}
		options.add(new PolylineOptions().points(points).color(Color.argb(178, 0, 78, 255)));
		if (start != null) {
			options.add(new MarkerOptions().position(line.getStarting().getLocation()).icon(start).zIndex(10));
		}
		if (end != null) {
			options.add(new MarkerOptions().position(line.getTerminal().getLocation()).icon(end).zIndex(10));
		}
		return options;
	}
}
