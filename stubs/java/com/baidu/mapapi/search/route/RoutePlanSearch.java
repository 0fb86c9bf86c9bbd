// Stand-in for Baidu Map SDK's RoutePlanSearch: plans a straight-line route between the two nodes and reports it
// on the main thread (RESULT_NOT_FOUND when a node has no location).
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		if (found(result, option.mFrom, option.mTo)) {
			result.routeLines.add(new DrivingRouteLine(option.mFrom.getLocation(), option.mTo.getLocation()));
		}
		handler.post(() -> listener.onGetDrivingRouteResult(result));
		// Always true in this stub; the SDK returns false when it cannot start the search.
		return true;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		final TransitRouteResult result = new TransitRouteResult();
		if (found(result, option.mFrom, option.mTo)) {
			result.routeLines.add(new TransitRouteLine(option.mFrom.getLocation(), option.mTo.getLocation()));
		}
		handler.post(() -> listener.onGetTransitRouteResult(result));
		return true;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult();
		if (found(result, option.mFrom, option.mTo)) {
			result.routeLines.add(new WalkingRouteLine(option.mFrom.getLocation(), option.mTo.getLocation()));
		}
		handler.post(() -> listener.onGetWalkingRouteResult(result));
		return true;
	}

	private static boolean found(SearchResult result, PlanNode from, PlanNode to) {
		if (from.getLocation() == null || to.getLocation() == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return false;
		}
		return true;
	}
}
