/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate: a change of map status for
 * BaiduMap.setMapStatus. Written from this project's callers.
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    final MapStatus mStatus;

    MapStatusUpdate(MapStatus status) {
        mStatus = status;
    }
}
