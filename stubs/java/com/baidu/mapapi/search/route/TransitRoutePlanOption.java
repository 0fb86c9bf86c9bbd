// Stand-in for Baidu Map SDK's TransitRoutePlanOption (a straight-line route is the same under every policy and city).
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {
	public PlanNode mFrom;
	public PlanNode mTo;

	public enum TransitPolicy {
		EBUS_TIME_FIRST, EBUS_TRANSFER_FIRST, EBUS_WALK_FIRST
	}

	public TransitRoutePlanOption from(PlanNode from) {
		mFrom = from;
		return this;
	}

	public TransitRoutePlanOption to(PlanNode to) {
		mTo = to;
		return this;
	}

	public TransitRoutePlanOption policy(TransitPolicy policy) {
		return this;
	}

	public TransitRoutePlanOption city(String city) {
		return this;
	}
}
