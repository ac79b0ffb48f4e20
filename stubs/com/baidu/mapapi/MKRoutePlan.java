/* Stand-in for Baidu's map SDK: a route plan holding a single route. */
package com.baidu.mapapi;

public class MKRoutePlan {
	private final MKRoute mRoute;

	MKRoutePlan(MKRoute route) {
		mRoute = route;
	}

	public MKRoute getRoute(int index) {
		return index == 0 ? mRoute : null;
	}
}
