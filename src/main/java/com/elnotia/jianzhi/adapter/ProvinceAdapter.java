/*
 * Feeds a list view from a plain string array: each row shows one entry of mProvince in the
 * item_province layout's text view. setDataSource swaps the whole array and triggers a redraw.
 * getView recycles rows through a ViewHolder kept in the row's tag, so findViewById runs once per
 * inflated row.
 */
package com.elnotia.jianzhi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnotia.jianzhi.R;

/**
 * 省份适配器
 * 
 */
public class ProvinceAdapter extends BaseAdapter {

	private String[] mProvince;
	private Activity mContext;

	public ProvinceAdapter(Activity context, String[] province) {
		mProvince = province;
		mContext = context;
	}
	
	/**
	 * Replaces the array reference and does not copy it. notifyDataSetChanged makes the list query
	 * getCount and getView again.
	 */
	public void setDataSource(String[] province) {
		mProvince = province;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mProvince.length;
	}

	@Override
	public Object getItem(int position) {
		return mProvince[position];
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an id does not follow its item when the array is swapped.
		return position;
	}

	/**
	 * 复用convertView，并通过ViewHolder缓存子控件
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = mContext.getLayoutInflater().inflate(R.layout.item_province, null);

			viewHolder.mProvinceTextView = (TextView) convertView.findViewById(R.id.item_province_name_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.mProvinceTextView.setText(mProvince[position]);

		return convertView;
	}
	
	private final class ViewHolder {
		
		TextView mProvinceTextView;		
	}
}
