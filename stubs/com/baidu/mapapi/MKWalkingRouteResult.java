/* Stand-in for Baidu's map SDK: a walking search result with a single plan. */
package com.baidu.mapapi;

public class MKWalkingRouteResult {
	private final MKPlanNode mStart;
	private final MKRoutePlan mPlan;

	MKWalkingRouteResult(MKPlanNode start, MKRoutePlan plan) {
		mStart = start;
		mPlan = plan;
	}

	public MKPlanNode getStart() {
		return mStart;
	}

	public MKRoutePlan getPlan(int index) {
		return index == 0 ? mPlan : null;
	}
}
