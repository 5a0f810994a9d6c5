/*
 * Wires three WheelViews found inside a given view into a year, month and day picker.
 * initDateTimePicker must run before getTime because it is what looks up the wheels. The day
 * wheel's range is rebuilt from the chosen year and month whenever either wheel changes.
 * screenheight, if set before initialisation, scales the text size.
 */
package com.elnotia.jianzhi.widget;

import android.view.View;

import com.elnotia.jianzhi.R;
import com.elnotia.jianzhi.adapter.NumericWheelAdapter;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 年月日滚轮选择器, 控件来自 R.layout.timepicker
 */
public class WheelMain {
	private static final int START_YEAR = 1900;
	/**
	 * Evaluated once when the class loads, so the year range ends at the year current at that
	 * moment.
	 */
	private static final int END_YEAR = Calendar.getInstance().get(Calendar.YEAR);

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	public int screenheight;

	public WheelMain(View view) {
		this.view = view;
	}

	/**
	 * 初始化日期选择器
	 * 
	 * @param month
	 *            月份, 同 Calendar 从0开始
	 */
	public void initDateTimePicker(int year, int month, int day) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setLabel("年");
		// Items are offset from 1900, so 1990 is item 90. The year wheel is not cyclic, so a year
		// outside the range is clamped.
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// The 0-based month is used directly as the item index, and item 0 shows 1.
		wv_month.setCurrentItem(month);

		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		// The day adapter must exist before setCurrentItem, which does nothing while a wheel has
		// no items.
		updateDays();
		wv_day.setCurrentItem(day - 1);

		// 年或月变化时, 日的范围随当月天数变化(含闰年)
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);

		// 按屏幕高度调整字体大小
		if (screenheight > 0) {
			// Integer division comes first: a screenheight of 1920 gives 19 * 3 = 57 px.
			int textSize = (screenheight / 100) * 3;
			wv_year.TEXT_SIZE = textSize;
			wv_month.TEXT_SIZE = textSize;
			wv_day.TEXT_SIZE = textSize;
		}
	}

	private void updateDays() {
		// Item 100 of the year wheel (2000) with month item 1 gives February 2000, which has 29
		// days.
		int maxDay = new GregorianCalendar(START_YEAR + wv_year.getCurrentItem(),
				wv_month.getCurrentItem(), 1).getActualMaximum(Calendar.DAY_OF_MONTH);
		wv_day.setAdapter(new NumericWheelAdapter(1, maxDay));
		// Keeps the day valid: day item 30 (the 31st) with February 2001 selected is above 27, so
		// it becomes item 27, the 28th.
		if (wv_day.getCurrentItem() > maxDay - 1) {
			wv_day.setCurrentItem(maxDay - 1);
		}
	}

	/**
	 * 选中的日期, 如 1990-2-1
	 */
	public String getTime() {
		// Each wheel index is turned back into its value: year items are offset by 1900, and month
		// and day items by 1.
		return (START_YEAR + wv_year.getCurrentItem()) + "-"
				+ (wv_month.getCurrentItem() + 1) + "-"
				+ (wv_day.getCurrentItem() + 1);
	}
}
