/* Stand-in for Baidu's map SDK: local route search answering with one walking route from the start node. */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

/**
 * Unlike Baidu's SDK, which queries its servers, this answers locally with an empty route.
 */
public class MKSearch {
	private MKSearchListener mListener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		mListener = listener;
		return true;
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKSearchListener listener = mListener;
		final MKWalkingRouteResult result;
		if (start == null || start.pt == null || end == null || end.pt == null) {
			result = null;
		} else {
			result = new MKWalkingRouteResult(start, new MKRoutePlan(new MKRoute()));
		}
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onGetWalkingRouteResult(result, result == null ? 4 : 0);
				}
			});
		}
		return 0;
	}
}
