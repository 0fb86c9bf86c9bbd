// Stand-in for Baidu Map SDK's TransitRouteResult: the routes found, or the error.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteResult extends SearchResult {
	final List<TransitRouteLine> routeLines = new ArrayList<>();

	public List<TransitRouteLine> getRouteLines() {
		return routeLines;
	}
}
