/* Stand-in for Baidu's map SDK: base class of map overlays. */
package com.baidu.mapapi;

public class Overlay {
}
