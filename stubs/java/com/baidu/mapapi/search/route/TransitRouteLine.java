// Stand-in for Baidu Map SDK's TransitRouteLine (see RouteLine).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public class TransitRouteLine extends RouteLine {

	TransitRouteLine(LatLng from, LatLng to) {
		super(from, to);
	}
}
