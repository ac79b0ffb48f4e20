/* Stand-in for Baidu's map SDK: a start or end node of a route search. */
package com.baidu.mapapi;

public class MKPlanNode {
	public GeoPoint pt;
}
