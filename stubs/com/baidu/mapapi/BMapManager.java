/* Stand-in for Baidu's map SDK: the map engine; needs no key and holds one location manager. */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final MKLocationManager mLocationManager;

	public BMapManager(Context context) {
		mLocationManager = new MKLocationManager(context);
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public MKLocationManager getLocationManager() {
		return mLocationManager;
	}
}
