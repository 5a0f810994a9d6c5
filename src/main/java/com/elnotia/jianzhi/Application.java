/*
 * Sets up the app's shared state once per process. Local preferences and the cache database open
 * before any screen, then a location client begins delivering fixes. Each non-null fix is copied
 * into LocationUtil and into Preferences, and a broadcast carrying the fix lets an open screen
 * react.
 */
package com.elnotia.jianzhi;

import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.elnotia.jianzhi.db.DatabaseManager;
import com.elnotia.jianzhi.db.Preferences;
import com.elnotia.jianzhi.utils.LocationUtil;

/**
 * 应用入口：初始化本地配置、数据库和定位客户端
 */
public class Application extends android.app.Application {

    /**
     * Exposed by getLocationClient so other code can use the client already started here.
     */
    private LocationClient mLocationClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // Preferences first: almost every screen, and the request params, read it.
        Preferences.init(this);
        DatabaseManager.init(this);

        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location == null) {
                    return;
                }
                // Every fix is kept in memory and stored, then broadcast to MainActivity.
                LocationUtil.setLocation(location);
                // Narrowed to float for storage. MainFragment sends the stored coordinates as
                // request parameters when isFixPosition is set.
                Preferences.setLongitude((float) location.getLongitude());
                Preferences.setLatitude((float) location.getLatitude());
                Intent intent = new Intent(LocationUtil.ACTION_LOCATION_CHANGED_RECEIVER);
                // The fix travels as a parcelable extra under the key bdlocation.
                intent.putExtra("bdlocation", location);
                sendBroadcast(intent);
            }
        });
        mLocationClient.start();
    }

    public LocationClient getLocationClient() {
        return mLocationClient;
    }
}
