/* Stand-in for Baidu's map SDK: overlay holding a route; draws nothing. */
package com.baidu.mapapi;

import android.app.Activity;

public class RouteOverlay extends Overlay {
	private MKRoute mRoute;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		mRoute = route;
	}
}
