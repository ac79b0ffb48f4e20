/* Stand-in for Baidu's map SDK: the map's zoom and centre; there is no map to move. */
package com.baidu.mapapi;

public class MapController {
	public void setZoom(int zoom) {
	}

	public void animateTo(GeoPoint point) {
	}
}
