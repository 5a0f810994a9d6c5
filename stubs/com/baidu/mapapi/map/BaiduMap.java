/*
 * Stand-in for the Baidu map SDK's BaiduMap: keeps the centre and the markers of one MapView and
 * has it redrawn when they change. Written from this project's callers. No tiles, no location
 * layer.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BaiduMap {

    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final ArrayList<Overlay> mOverlays = new ArrayList<Overlay>();
    private LatLng mCenter;

    BaiduMap(MapView view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * There is no "my location" layer to show or hide.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMapStatus(MapStatusUpdate update) {
        // Only the target is applied, and a status with a null target changes nothing, whereas the
        // SDK's map status also sets zoom, rotation and overlook.
        if (update.mStatus.target != null) {
            mCenter = update.mStatus.target;
            mView.invalidate();
        }
    }

    public Overlay addOverlay(MarkerOptions options) {
        Overlay overlay = new Overlay(this, options);
        mOverlays.add(overlay);
        mView.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        if (mOverlays.remove(overlay))
            mView.invalidate();
    }

    void clear() {
        mOverlays.clear();
        mView.invalidate();
    }

    /**
     * The centre last set with setMapStatus, or null before that.
     */
    public LatLng getCenter() {
        return mCenter;
    }

    /**
     * The markers on the map, oldest first.
     */
    public List<Overlay> getMarkers() {
        return Collections.unmodifiableList(mOverlays);
    }
}
