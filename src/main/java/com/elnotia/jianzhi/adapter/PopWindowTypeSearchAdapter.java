/*
 * Binds JobType entries to rows in a type-search popup, each row showing one type text. The
 * adapter draws from the list it was given, so removeDataSource and appendDataSource change that
 * list and then redraw, and setDataSource swaps it out. Rows are recycled through a ViewHolder
 * kept in the view tag.
 */
package com.elnotia.jianzhi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnotia.jianzhi.R;
import com.elnotia.jianzhi.model.JobType;

import java.util.ArrayList;

public class PopWindowTypeSearchAdapter extends BaseAdapter {
	
	private Activity mContext;
	private ArrayList<JobType> mJobTypeList;
	
	public PopWindowTypeSearchAdapter(Activity context, ArrayList<JobType> jobTypeList) {
		super();
		mJobTypeList = jobTypeList;
		mContext = context;
	}
	
	public void setDataSource(ArrayList<JobType> jobTypeList) {
		mJobTypeList = jobTypeList;
		notifyDataSetChanged();
	}
	
	public void removeDataSource(int position) {
		mJobTypeList.remove(position);
		notifyDataSetChanged();
	}
	
	public void appendDataSource(ArrayList<JobType> jobTypeList) {
		mJobTypeList.addAll(jobTypeList);
		notifyDataSetChanged();
	}
	
	public JobType getItemDataSource(int position) {
		return mJobTypeList.get(position);
	}
	
	@Override
	public int getCount() {
		return mJobTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return mJobTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its single text view cached in the tag; recycled rows take the
		// holder back from it.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.item_type_search, null);
			viewHolder.mTextView = (TextView) convertView
					.findViewById(R.id.item_type_search_textview);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		JobType jobType = mJobTypeList.get(position);
		
		// The row shows the type text, set afresh on every call so a recycled row never keeps an
		// old entry.
		viewHolder.mTextView.setText(jobType.getType());

		return convertView;
	}

	private final class ViewHolder {

		TextView mTextView;
	}

}
