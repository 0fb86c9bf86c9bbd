// Stand-in for Baidu Map SDK's DrivingRoutePlanOption (a straight-line route is the same under every policy).
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
	public PlanNode mFrom;
	public PlanNode mTo;

	public enum DrivingPolicy {
		ECAR_AVOID_JAM, ECAR_DIS_FIRST, ECAR_TIME_FIRST
	}

	public DrivingRoutePlanOption from(PlanNode from) {
		mFrom = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		mTo = to;
		return this;
	}

	public DrivingRoutePlanOption policy(DrivingPolicy policy) {
		return this;
	}
}
