/*
 * Static helpers with no shared state: checking a mainland mobile number against a fixed pattern,
 * reading a whole stream as UTF-8 text, testing for a non-empty string, and rendering a View that
 * has no parent into a Bitmap.
 */
package com.elnotia.jianzhi.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * 通用工具类
 */
public final class Utils {

    /**
     * 大陆手机号：11位，13x、14x、15x、17x、18x号段
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[34578]\\d{9}$");

    /**
     * 是否手机号码
     */
    public static boolean isMobileNO(String mobiles) {
        // The null check runs first because a null input cannot be matched. The anchors make the
        // whole string match, so the 12-digit "138000000001" is refused.
        return mobiles != null && MOBILE_PATTERN.matcher(mobiles).matches();
    }

    /**
     * 读取输入流为UTF-8文本，读完后关闭流。读取出错时返回已读到的部分
     */
    public static String getFileToString(InputStream is) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        try {
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Bytes read before an IOException are still decoded, so a failed read gives partial text
        // rather than null.
        return new String(out.toByteArray(), Charset.forName("UTF-8"));
    }

    /**
     * 字符串既不是null也不是空串
     */
    public static boolean isNoNull(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * 把一个未显示的View(如地图标记的布局)测量、布局后画成Bitmap
     */
    public static Bitmap getBitmapFromView(View view) {
        // UNSPECIFIED with size 0 lets the view take whatever size its content asks for, since no
        // parent bounds it.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        // Drawing uses the bounds that layout sets, so the measured size is applied here before
        // the bitmap is sized and drawn.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // A view measured as 0x0 still gets a 1x1 bitmap, since createBitmap refuses 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
                Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
