/*
 * Wraps a Context so a short toast can be shown in one chained call after make, from either a
 * plain text or a string resource id.
 */
package com.elnotia.jianzhi.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息工具类，用法：ToastUtil.make(context).show(msg)
 */
public final class ToastUtil {

    private Context mContext;

    private ToastUtil(Context context) {
        mContext = context;
    }

    public static ToastUtil make(Context context) {
        return new ToastUtil(context);
    }

    /**
     * 显示文字提示
     */
    public void show(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示字符串资源提示
     */
    public void show(int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }
}
