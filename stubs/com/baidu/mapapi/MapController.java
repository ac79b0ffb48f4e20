/* Stand-in for Baidu's map SDK: remembers the zoom and centre asked of a MapView. */
package com.baidu.mapapi;

public class MapController {
	private int mZoom;
	private GeoPoint mCenter;

	public void setZoom(int zoom) {
		mZoom = zoom;
	}

	public void animateTo(GeoPoint point) {
		mCenter = point;
	}
}
