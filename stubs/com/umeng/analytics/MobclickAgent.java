/*
 * Stand-in for Umeng analytics' MobclickAgent. Written from this project's callers. It records
 * and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
