/*
 * Stand-in for the Baidu map SDK's UiSettings. Written from this project's callers. The stand-in
 * map takes no gestures at all, so these switches have nothing to turn off.
 */
package com.baidu.mapapi.map;

public final class UiSettings {

    UiSettings() {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
