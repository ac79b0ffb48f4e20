/* Stand-in for Baidu's map SDK: listener for the manager's general events (none are sent). */
package com.baidu.mapapi;

public interface MKGeneralListener {
}
