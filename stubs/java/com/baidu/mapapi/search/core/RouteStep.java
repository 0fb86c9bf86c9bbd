// Stand-in for Baidu Map SDK's RouteStep: one leg of a route.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteStep {
	private final int distance;
	private final List<LatLng> wayPoints;

	RouteStep(int distance, List<LatLng> wayPoints) {
		this.distance = distance;
		this.wayPoints = wayPoints;
	}

	public int getDistance() {
		return distance;
	}

	public List<LatLng> getWayPoints() {
		return wayPoints;
	}
}
