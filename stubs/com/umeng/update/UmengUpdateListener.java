/*
 * Stand-in for the Umeng update service's UmengUpdateListener. Written from this project's
 * callers. status: 0 a newer version exists (info names it), 1 none (info is null).
 */
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int status, UpdateResponse info);
}
