package com.elridex.ohbaba_shanghai.utils;

import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKWalkingRouteResult;

/**
 * The search listener that the screens subclass for the results they use.
 */
public class MyMKSearchListener implements MKSearchListener {

	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
	}
}
