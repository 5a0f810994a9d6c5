/*
 * Reads the activity's default display metrics once, at construction, and gives the height in
 * pixels; later size changes are not picked up.
 */
package com.elnotia.jianzhi.widget;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸信息
 */
public class ScreenInfo {
	private DisplayMetrics mMetrics = new DisplayMetrics();

	public ScreenInfo(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
	}

	/**
	 * 屏幕高度(像素)
	 */
	public int getHeight() {
		return mMetrics.heightPixels;
	}
}
