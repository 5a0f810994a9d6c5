/*
 * Stand-in for the Baidu map SDK's Overlay: a marker placed on a BaiduMap, which remove() takes
 * off again. Written from this project's callers.
 */
package com.baidu.mapapi.map;

public final class Overlay {

    private final BaiduMap mMap;
    private final MarkerOptions mOptions;

    Overlay(BaiduMap map, MarkerOptions options) {
        mMap = map;
        mOptions = options;
    }

    public MarkerOptions getOptions() {
        return mOptions;
    }

    public void remove() {
        mMap.removeOverlay(this);
    }
}
