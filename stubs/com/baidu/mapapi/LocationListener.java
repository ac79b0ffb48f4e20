/* Stand-in for Baidu's map SDK: receives location fixes in Baidu (BD-09) coordinates. */
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
