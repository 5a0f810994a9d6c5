/*
 * Stand-in for the Baidu location SDK's LocationClient, playing the device's locator. Written
 * from this project's callers. There is no GPS or network positioning here: each fix is read
 * from system properties
 *   jianzhi.location.latitude, jianzhi.location.longitude, jianzhi.location.city
 * and, for any that is unset or unreadable, from Preferences' default position and "新乡市".
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnotia.jianzhi.db.Preferences;

import java.util.ArrayList;

public class LocationClient {

    public static final String PROP_LATITUDE = "jianzhi.location.latitude";
    public static final String PROP_LONGITUDE = "jianzhi.location.longitude";
    public static final String PROP_CITY = "jianzhi.location.city";

    /**
     * 模拟设备取得定位结果所需的时间(毫秒)
     */
    private static final long FIX_DELAY = 1000;

    private static final String DEFAULT_CITY = "新乡市";

    private final ArrayList<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mStarted = false;

    private final Runnable mDeliver = new Runnable() {
        @Override
        public void run() {
            BDLocation loc = readFix();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                listener.onReceiveLocation(loc);
            }
        }
    };

    /**
     * The context is ignored here, whereas the SDK's client uses it to reach its positioning
     * service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener))
            mListeners.add(listener);
    }

    /**
     * Here start() only sets a flag and delivers nothing by itself, whereas the SDK's start()
     * begins positioning.
     */
    public void start() {
        mStarted = true;
    }

    /**
     * Delivers one fix to the registered listeners on the main thread about a second later.
     * Does nothing until start() is called; repeated calls before delivery give one fix.
     */
    public void requestLocation() {
        if (!mStarted)
            return;
        mHandler.removeCallbacks(mDeliver);
        mHandler.postDelayed(mDeliver, FIX_DELAY);
    }

    private static BDLocation readFix() {
        BDLocation loc = new BDLocation();
        loc.setLatitude(readDouble(PROP_LATITUDE, Preferences.getDefaultLatitude()));
        loc.setLongitude(readDouble(PROP_LONGITUDE, Preferences.getDefaultLongitude()));
        String city = System.getProperty(PROP_CITY);
        loc.setCity(city == null || city.trim().length() == 0 ? DEFAULT_CITY : city.trim());
        return loc;
    }

    private static double readDouble(String name, double fallback) {
        String value = System.getProperty(name);
        if (value == null)
            return fallback;
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
