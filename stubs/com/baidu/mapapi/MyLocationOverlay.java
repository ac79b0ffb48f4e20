/* Stand-in for Baidu's map SDK: overlay for the user's position and compass; draws nothing. */
package com.baidu.mapapi;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
	private boolean mMyLocation;
	private boolean mCompass;

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		mMyLocation = true;
		return true;
	}

	public void disableMyLocation() {
		mMyLocation = false;
	}

	public boolean enableCompass() {
		mCompass = true;
		return true;
	}

	public void disableCompass() {
		mCompass = false;
	}
}
