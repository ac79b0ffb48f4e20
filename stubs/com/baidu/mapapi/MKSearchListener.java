/* Stand-in for Baidu's map SDK: receives route search results. */
package com.baidu.mapapi;

public interface MKSearchListener {
	void onGetWalkingRouteResult(MKWalkingRouteResult result, int error);
}
