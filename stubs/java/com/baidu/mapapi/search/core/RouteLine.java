// Stand-in for Baidu Map SDK's RouteLine: a straight route of one step, its length the great-circle distance in metres.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteLine {
	private final RouteNode starting;
	private final RouteNode terminal;
	private final int distance;
	private final List<RouteStep> steps;

	protected RouteLine(LatLng from, LatLng to) {
		starting = new RouteNode(from);
		terminal = new RouteNode(to);
		distance = (int) Math.round(DistanceUtil.getDistance(from, to));
		steps = Collections.singletonList(new RouteStep(distance, Arrays.asList(from, to)));
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	public int getDistance() {
		return distance;
	}

	public List<RouteStep> getAllStep() {
		return steps;
	}
}
