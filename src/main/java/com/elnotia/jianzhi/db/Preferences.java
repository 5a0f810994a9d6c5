/*
 * Wraps the app's default SharedPreferences in static getters and setters. These cover login
 * state, the stored user, the chosen location and the push and startup flags, plus cached device
 * and version info. init must run first, because every other method reads sSHARED_REFERENCES or
 * sAPPLICATION_CONTEXT. Every setter writes through commit, which is synchronous and returns
 * whether the write succeeded. The logged-in user id is also cached in sUSER_ID, and the methods
 * that write user_id update that cache only after a successful commit.
 */
package com.elnotia.jianzhi.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.elnotia.jianzhi.model.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置文件中用户相关的信息内容操作类
 */
public final class Preferences {

    /**
     * getDeviceId fills this on first use.
     */
    private static String sDEVICE_ID;
    private static String sVERSION_NAME;
    private static Context sAPPLICATION_CONTEXT;
    /**
     * Fallback coordinates, returned by getDefaultLongitude and getDefaultLatitude and never
     * written to the preferences.
     */
    private static float DEFAULT_LONGITUDE = 113.94267f;
    private static float DEFAULT_LATITUDE = 35.28738f;
    private static String DEFAULT_PROVINCE_NAME = "河南省";
    private static String DEFAULT_CITY_NAME = "新乡市";

    private static String APP_FOLDER = "jianzhi";

    /**
     * Null until init runs; init relies on this null check so that setup happens only once.
     */
    private static SharedPreferences sSHARED_REFERENCES = null;

    /**
     * True only when the cached or stored user id is positive. The id is 0 after userClear and on
     * a fresh install.
     */
    public static boolean isLogin() {
        return getAccountId() > 0;
    }

    /**
     * Compares the installed versionCode with the one last saved by updateVersionCode, counting an
     * absent value as 0. Example: installed 5 and stored 0 gives true; once updateVersionCode
     * stores 5 it gives false. If the package lookup fails, the result stays true.
     */
    public static boolean isShowWelcome() {
        boolean ret = true;

        try {
            PackageManager pm = sAPPLICATION_CONTEXT.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(sAPPLICATION_CONTEXT.getPackageName(), 0);

            int version_code = pi.versionCode;

            int oldvc = sSHARED_REFERENCES.getInt("version_code", 0);

            if (version_code == oldvc)
                ret = false;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return ret;
    }

    /**
     * Records the installed versionCode, so isShowWelcome returns false until the app version
     * changes. Returns false if the package lookup fails or the commit does.
     */
    public static boolean updateVersionCode() {
        boolean ret = false;
        try {
            PackageManager pm = sAPPLICATION_CONTEXT.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(sAPPLICATION_CONTEXT.getPackageName(), 0);

            int version_code = pi.versionCode;

            SharedPreferences.Editor editor = sSHARED_REFERENCES.edit();
            editor.putInt("version_code", version_code);
            ret = editor.commit();
        } catch (PackageManager.NameNotFoundException e) {
        }

        return ret;
    }

    /*
    * 初始化ApplicationContext, SharedPreferences
    * */
    public static void init(Context ctx) {
        // Only the first call has any effect; later contexts are ignored. Storing the application
        // context means no Activity is held here.
        if (sSHARED_REFERENCES == null) {
            sAPPLICATION_CONTEXT = ctx.getApplicationContext();
            sSHARED_REFERENCES = PreferenceManager.getDefaultSharedPreferences(sAPPLICATION_CONTEXT);
        }
    }

    public static SharedPreferences getSharedPreferences() {
        return sSHARED_REFERENCES;
    }

    /**
     * 是否首次启动
     *
     * @return
     */
    public static boolean isFirstStarup() {
        // The key is spelled "fiststartup", and setFirstStarup uses the same spelling, so the two
        // must change together.
        return sSHARED_REFERENCES.getBoolean("fiststartup", true);
    }

    /**
     * 设置首次启动
     *
     * @return
     */
    public static boolean setFirstStarup(boolean isFirstStartup) {
        SharedPreferences.Editor edit = sSHARED_REFERENCES.edit();
        edit.putBoolean("fiststartup", isFirstStartup);
        return edit.commit();
    }

    /**
     * 是否推送消息
     * @return
     */
    public static boolean isPushMessage() {
        // Defaults to true when never set.
        return sSHARED_REFERENCES.getBoolean("pushmessage", true);
    }

    /**
     * 设置推送消息
     * @return
     */
    public static boolean setPushMessage(boolean pushmessage) {
        SharedPreferences.Editor edit = sSHARED_REFERENCES.edit();
        edit.putBoolean("pushmessage", pushmessage);
        return edit.commit();
    }

    /**
     * 设置省份id
     * @param province_id
     * @return
     */
    public static boolean setProvinceId(int province_id) {
        SharedPreferences.Editor edit = sSHARED_REFERENCES.edit();
        edit.putInt("province_id", province_id);
        return edit.commit();
    }

    /**
     * 获取省份id
     */
    public static int getProvinceId() {
        // Returns -1 when no id has been saved.
        return sSHARED_REFERENCES.getInt("province_id", -1);
    }

    /**
     * 设置省份名字
     * @param province_name
     * @return
     */
    public static boolean setProvinceName(String province_name) {
        SharedPreferences.Editor edit = sSHARED_REFERENCES.edit();
        edit.putString("province_name", province_name);
        return edit.commit();
    }

    public static String getCity() {
        // Uses the "city" key, which is separate from the "city_name" key read by getCityName. It
        // defaults to an empty string, not DEFAULT_CITY_NAME.
        return sSHARED_REFERENCES.getString("city","");
    }

    /**
     * 设置城市
     * @param city
     * @return
     */
    public static boolean setCity(String city) {
        SharedPreferences.Editor edit = sSHARED_REFERENCES.edit();
        edit.putString("city", city);
        return edit.commit();
    }
    /**
     * 获取省份名字
     */
    public static String getProvinceName() {
        return sSHARED_REFERENCES.getString("province_name", DEFAULT_PROVINCE_NAME);
    }

    /**
     * 设置城市id
     *
     * @param city_id
     * @return
     */
    public static boolean setCityId(int city_id) {
        SharedPreferences.Editor edit = sSHARED_REFERENCES.edit();
        edit.putInt("city_id", city_id);
        return edit.commit();
    }

    /**
     * 获取城市id
     */
    public static int getCityId() {
        // Returns -1 when no city id has been saved.
        return sSHARED_REFERENCES.getInt("city_id", -1);
    }

    /**
     * 设置城市名字
     *
     * @param city_name
     * @return
     */
    public static boolean setCityName(String city_name) {
        SharedPreferences.Editor edit = sSHARED_REFERENCES.edit();
        edit.putString("city_name", city_name);
        return edit.commit();
    }

    /**
     * 获取城市名字
     */
    public static String getCityName() {
        return sSHARED_REFERENCES.getString("city_name", DEFAULT_CITY_NAME);
    }

    public static float getDefaultLongitude() {
        return DEFAULT_LONGITUDE;
    }

    public static float getDefaultLatitude() {
        return DEFAULT_LATITUDE;
    }

    /**
     * 获取经度
     * @return
     */
    public static float getLongitude() {
        // Returns -1 when nothing is stored; isFixPosition relies on this value.
        return sSHARED_REFERENCES.getFloat("longitude", -1);
    }

    /**
     * 设置经度
     *
     * @return
     */
    public static boolean setLongitude(float longitude) {
        SharedPreferences.Editor edit = sSHARED_REFERENCES.edit();
        edit.putFloat("longitude", longitude);
        return edit.commit();
    }

    /**
     * 获取纬度
     *
     * @return
     */
    public static float getLatitude() {
        return sSHARED_REFERENCES.getFloat("latitude", -1);
    }

    /**
     * 设置纬度
     *
     * @return
     */
    public static boolean setLatitude(float latitude) {
        SharedPreferences.Editor edit = sSHARED_REFERENCES.edit();
        edit.putFloat("latitude", latitude);
        return edit.commit();
    }

    /**
     * 本地有记录经纬度吗？默认 -1
     * @return
     */
    public static boolean isFixPosition() {
        // Only longitude is checked, so a stored longitude of exactly -1 also reads as not fixed.
        return !(sSHARED_REFERENCES.getFloat("longitude", -1) == -1);
    }

    /**
     * 获取设备id
     */
    public static String getDeviceId() {
        // The id is read from TelephonyManager and cached. A null result leaves the cache empty,
        // so the next call asks again.
        if (sDEVICE_ID == null) {
            TelephonyManager telephonyManager = (TelephonyManager) sAPPLICATION_CONTEXT
                    .getSystemService(Context.TELEPHONY_SERVICE);
            sDEVICE_ID = telephonyManager.getDeviceId();
        }

        return sDEVICE_ID;
    }

    /**
     * 获取软件版本（字符串）
     */
    public static String getVersionName() {
        // If the package lookup fails, sVERSION_NAME stays null, null is returned, and the next
        // call tries again.
        if (sVERSION_NAME == null) {
            try {
                PackageManager pm = sAPPLICATION_CONTEXT.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(sAPPLICATION_CONTEXT.getPackageName(), 0);

                sVERSION_NAME = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return sVERSION_NAME;
    }

    /**
     * 获取保存在本地的user信息
     * @return
     */
    public static User getAccountUser() {
        // Refreshes the sUSER_ID cache from storage. A zero id, as after userClear, returns null
        // without parsing user_json, so the empty string written there is never parsed. JSON that
        // can't be parsed is logged and also yields null.
        sUSER_ID = sSHARED_REFERENCES.getInt("user_id", 0);
        if (sUSER_ID != 0) {
            try {
                JSONObject json = new JSONObject(sSHARED_REFERENCES.getString("user_json", null));
                return User.parse(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 保存user信息
     *
     * @param u
     * @return
     */
    public static boolean setAccountUser(User u, String access_token) {
        // Writes the token, the id and the user JSON in one commit so they change together. The
        // cache follows only if the commit succeeds.
        SharedPreferences.Editor e = sSHARED_REFERENCES.edit();
        e.putString("access_token", access_token);
        e.putInt("user_id", u.getUserId());
        e.putString("user_json", u.toJSON().toString());
        boolean b = e.commit();
        if (b) {
            sUSER_ID = u.getUserId();
        }
        return b;
    }

    public static boolean userClear() {
        SharedPreferences.Editor e = sSHARED_REFERENCES.edit();
        // Empty strings and id 0 mark the logged-out state that getAccountId, isLogin and
        // getAccountUser check.
        e.putString("access_token", "");
        e.putInt("user_id", 0);
        e.putString("user_json", "");
        boolean b = e.commit();
        if (b) {
            sUSER_ID = 0;
        }
        return b;
    }

    /**
     * 更新本地用户信息中的手机号
     * @param phone
     * @return
     */
    public static boolean setAccountUserPhone(String phone) {
        SharedPreferences.Editor e = sSHARED_REFERENCES.edit();


        // getAccountUser also reloads sUSER_ID. Only user_json is rewritten, so the token and
        // user_id stay as they were.
        User user = getAccountUser();
        user.setCellPhone(phone);
        // 只更新手机号字段就好了
        e.putString("user_json", user.toJSON().toString());

        boolean b = e.commit();
        if (b) {
            sUSER_ID = user.getUserId();
        }
        return b;
    }

    /**
     * 更新本地的用户信息
     *
     * @param user
     * @return
     */
    public static boolean updateAccountUser(User user) {
        // Unlike setAccountUser, this leaves access_token untouched.
        SharedPreferences.Editor e = sSHARED_REFERENCES.edit();
        e.putInt("user_id", user.getUserId());
        e.putString("user_json", user.toJSON().toString());
        boolean b = e.commit();
        if (b) {
            sUSER_ID = user.getUserId();
        }
        return b;
    }

    /**
     * -1 means the id has not been loaded yet. getAccountId fills it from storage on its first
     * call, and the account methods keep it in step after each successful commit.
     */
    private static int sUSER_ID = -1;

    /**
     * 获取用户id
     *
     * @return 用户id(0代表无token和user信息
     *                >0代表有token和user信息)
     */
    public static int getAccountId() {
        if (sUSER_ID == -1) {
            sUSER_ID = sSHARED_REFERENCES.getInt("user_id", 0);
        }
        return sUSER_ID;
    }

    /**
     * 获取token
     *
     * @return
     */
    public static String getToken() {
        // Returns null until a login has been saved, and an empty string after userClear.
        return sSHARED_REFERENCES.getString("access_token", null);
    }
}
