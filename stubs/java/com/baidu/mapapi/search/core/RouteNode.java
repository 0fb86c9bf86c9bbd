// Stand-in for Baidu Map SDK's RouteNode: the start or end of a route.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteNode {
	private final LatLng location;

	RouteNode(LatLng location) {
		this.location = location;
	}

	public LatLng getLocation() {
		return location;
	}
}
