/*
 * Stand-in for the Umeng update service's UmengUpdateAgent. Written from this project's callers.
 * There is no update server: the newest release is named by system properties
 *   jianzhi.update.version_code (an integer) and jianzhi.update.version_name (optional)
 * and update(Context) compares it with the app's own versionCode. No network is used, so the
 * Wi-Fi-only setting changes nothing.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

public final class UmengUpdateAgent {

    public static final String PROP_VERSION_CODE = "jianzhi.update.version_code";
    public static final String PROP_VERSION_NAME = "jianzhi.update.version_name";

    private static boolean sAutoPopup = true;
    private static UmengUpdateListener sListener;

    private UmengUpdateAgent() {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        sAutoPopup = autoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    /**
     * Tells the listener 0 and the newer version when the property names one above the app's
     * versionCode, otherwise 1 (also when the property is unset or not a number). With auto
     * popup on, a newer version is also shown in the dialog.
     */
    public static void update(Context context) {
        UpdateResponse response = null;
        try {
            int newest = Integer.parseInt(System.getProperty(PROP_VERSION_CODE, "").trim());
            int current = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
            if (newest > current) {
                String name = System.getProperty(PROP_VERSION_NAME);
                response = new UpdateResponse(name == null || name.trim().length() == 0
                        ? String.valueOf(newest) : name.trim());
            }
        } catch (NumberFormatException e) {
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The listener is called at once on the caller's thread, while Umeng's agent answers
        // later, after its server request; status 2 (no Wi-Fi) and 3 (timeout) never occur here.
        if (sListener != null)
            sListener.onUpdateReturned(response != null ? 0 : 1, response);
        if (response != null && sAutoPopup)
            showUpdateDialog(context, response);
    }

    public static void showUpdateDialog(Context context, UpdateResponse info) {
        // Only an OK button and no download, unlike Umeng's update dialog.
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("最新版本：" + info.version)
                .setPositiveButton("确定", null)
                .show();
    }
}
