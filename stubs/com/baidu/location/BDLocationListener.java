/*
 * Stand-in for the Baidu location SDK's BDLocationListener: told of each fix LocationClient
 * delivers. Written from this project's callers.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
