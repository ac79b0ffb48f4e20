/* Stand-in for Baidu's map SDK: local route search answering with a straight walking route. */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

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
			MKPlanNode node = new MKPlanNode();
			node.pt = start.pt;
			result = new MKWalkingRouteResult(node, new MKRoutePlan(new MKRoute(start.pt, end.pt)));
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
