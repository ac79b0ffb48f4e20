/* Stand-in for Baidu's map SDK: one route, here just its start and end points. */
package com.baidu.mapapi;

public class MKRoute {
	final GeoPoint mStart;
	final GeoPoint mEnd;

	MKRoute(GeoPoint start, GeoPoint end) {
		mStart = start;
		mEnd = end;
	}
}
