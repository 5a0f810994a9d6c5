/*
 * Keeps the latest and the previous location fix in one eagerly created instance reached only
 * through static methods, so every caller shares the same state. setLocation stores each new fix
 * and stamps the time, needLocation compares that stamp with a five-minute threshold, and
 * reportMyLocation builds request parameters from the stored fix. Nothing is synchronized, so
 * concurrent callers may see a fix and time stamp from different updates.
 */
package com.elnotia.jianzhi.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.elnotia.jianzhi.db.Preferences;
import com.elnotia.jianzhi.http.RequestParams;

/**
 * 位置相关工具类
 */
public final class LocationUtil {

    /**
     * 位置变化广播
     */
    public static final String ACTION_LOCATION_CHANGED_RECEIVER = "com.elnotia.jianzhi.location_changed_receiver";

    /**
     * 范围中心经度
     */
    public static final double SCOPE_LONGITUDE = 116.331712;

    /**
     * 范围中心纬度
     */
    public static final double SCOPE_LATITUDE = 39.8857679;

    /**
     * 范围半径(米)
     */
    public static final int SCOPE_RADIUS_5KM = 5000;

    public static final int SCOPE_RADIUS_10KM = 10000;

    public static final int SCOPE_RADIUS_15KM = 15000;

    /**
     * 定位周期(单位:毫秒)
     */
    public static final int INTERVAL = 5 * 60 * 1000;

    public static final int DISTANCE = 20;

    /**
     * 定位间隔，单位毫秒(低于此间隔时间不重新定位)
     */
    public static final int REQUEST_LOCATION_INTERVAL = 5 * 60 * 1000;

    private static LocationUtil mInstance = new LocationUtil();

    private BDLocation mBDLocation = null;

    private BDLocation mBDLocationPrev = null;

    private long mUpdateTime = 0;

    private LocationUtil() {
    }

    public static LocationUtil getInstance() {
        return mInstance;
    }

    public static long getUpdateTime() {
        return mInstance.mUpdateTime;
    }

    /**
     * The first fix is stored as both current and previous, so after a first non-null fix
     * mBDLocationPrev is never null; later calls shift the old current into previous. Passing null
     * clears the current fix but still refreshes the time stamp.
     */
    public static void setLocation(BDLocation loc) {
        if (mInstance.mBDLocation != null)
            mInstance.mBDLocationPrev = mInstance.mBDLocation;
        else
            mInstance.mBDLocationPrev = loc;
        mInstance.mBDLocation = loc;
        mInstance.mUpdateTime = System.currentTimeMillis();
    }

    public static BDLocation getLocation() {
        return mInstance.mBDLocation;
    }

    /**
     * mUpdateTime starts at 0, so this returns true until the first setLocation; after that it
     * turns true once more than 300000 ms (5 × 60 × 1000) have passed since the last stored fix.
     */
    public static boolean needLocation() {
        return (System.currentTimeMillis() - mInstance.mUpdateTime) > REQUEST_LOCATION_INTERVAL;
    }

    /**
     * 组装当前位置信息的请求参数
     */
    public static void reportMyLocation(Context context) {
        RequestParams params = new RequestParams();
        params.put("u_id", Preferences.getAccountId());
        // Reads mBDLocation directly, so setLocation must already have stored a non-null fix
        // before this is called.
        params.put("longitude", mInstance.mBDLocation.getLongitude());
        params.put("latitude", mInstance.mBDLocation.getLatitude());
        params.put("is_followed", "1");
    }

}
