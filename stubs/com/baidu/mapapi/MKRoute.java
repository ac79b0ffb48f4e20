/* Stand-in for Baidu's map SDK: one route; nothing reads its points, so it holds none. */
package com.baidu.mapapi;

public class MKRoute {
}
