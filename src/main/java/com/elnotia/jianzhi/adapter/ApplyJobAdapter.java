/*
 * Binds ApplyJob records to list rows showing title, a status text coloured for two review
 * outcomes, remaining count, apply status, image and creation date. The adapter keeps the caller's
 * list object itself, so removeDataSource and appendDataSource change that list and then redraw,
 * while setDataSource swaps in another list. A page counter starting at 1 sits beside the data for
 * callers to step or reset.
 */
package com.elnotia.jianzhi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnotia.jianzhi.R;
import com.elnotia.jianzhi.model.ApplyJob;
import com.elnotia.jianzhi.view.RoundSmartImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ApplyJobAdapter extends BaseAdapter {
	
	private Activity mContext;
	private ArrayList<ApplyJob> mApplyJobList;
	
	/**
	 * Starts at 1; incPageNumber returns the value after incrementing, e.g. 1 becomes 2.
	 */
	private int mPageNumber = 1;
	
	public ApplyJobAdapter(Activity context, ArrayList<ApplyJob> applyJobList) {
		super();
		mContext = context;
		mApplyJobList =  applyJobList;
	}
	
	public ApplyJob getItemDataSource(int position) {
		return mApplyJobList.get(position);
	}
	
	public void setDataSource(ArrayList<ApplyJob> applyJobList) {
		mApplyJobList = applyJobList;
		notifyDataSetChanged();
	}
	
	public void removeDataSource(int position) {
		mApplyJobList.remove(position);
		notifyDataSetChanged();
	}
	
	public void appendDataSource(ArrayList<ApplyJob> applyJobList) {
		mApplyJobList.addAll(applyJobList);
		notifyDataSetChanged();
	}
	
	/**
	 * Synchronized so two increments cannot return the same number; getPageNumber reads without
	 * the lock.
	 */
	public synchronized int incPageNumber() {
		return ++mPageNumber;
	}
	
	public synchronized void setPageNumber(int pageNumber) {
		mPageNumber = pageNumber;
	}
	
	public int getPageNumber() {
		return mPageNumber;
	}

	@Override
	public int getCount() {
		return mApplyJobList.size();
	}

	@Override
	public Object getItem(int position) {
		return mApplyJobList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row is inflated only when no recycled view is offered; its ViewHolder rides in the
		// view tag so later calls skip the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.item_apply_job, null);
			viewHolder.mImageView = (RoundSmartImageView) convertView
					.findViewById(R.id.applyed_job_list_photo);
			viewHolder.mTitle = (TextView) convertView
					.findViewById(R.id.applyed_job_list_title);
			viewHolder.mTypeName = (TextView) convertView
					.findViewById(R.id.applyed_job_list_type_name);
			viewHolder.mRemainNum = (TextView) convertView
					.findViewById(R.id.applyed_job_list_remain_num);
			viewHolder.mApplyStatus = (TextView) convertView
					.findViewById(R.id.applyed_job_list_apply_status);
			viewHolder.mCreatetime = (TextView) convertView
					.findViewById(R.id.applyed_job_list_create_time);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ApplyJob mApplyJob = mApplyJobList.get(position);
		
		viewHolder.mTitle.setText(mApplyJob.getTitle());
		viewHolder.mTypeName.setText(mApplyJob.getTypeName());
		
		// Only these two status texts set a colour; any other text leaves the colour unchanged.
		if ("审核成功".equals(mApplyJob.getTypeName())) {
			viewHolder.mTypeName.setTextColor(mContext.getResources()
					.getColor(R.color.completed_type_name_text_color));
		}else if ("审核失败".equals(mApplyJob.getTypeName())){
			viewHolder.mTypeName.setTextColor(mContext.getResources()
					.getColor(R.color.uncomplete_type_name_text_color));
		}
		
		// String.valueOf makes the count text; an int passed straight to setText would be taken as
		// a string resource id.
		viewHolder.mRemainNum.setText(String.valueOf(mApplyJob.getRemainNum()));
		viewHolder.mApplyStatus.setText(mApplyJob.getApplyStatus());
		viewHolder.mImageView.setImageUrl(mApplyJob.getImgUrl(),
				R.drawable.ic_launcher);
		
		// The pattern yields a four-digit year, two-digit month and two-digit day joined by
		// hyphens; a new formatter is made for each row.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		viewHolder.mCreatetime.setText(f.format(mApplyJob.getCreateTime()));
		
		return convertView;
	}
	
	private final class ViewHolder {

		TextView mTitle;
		TextView mCreatetime;
		TextView mTypeName;
		TextView mApplyStatus;
		TextView mRemainNum;
		RoundSmartImageView mImageView;
	}
}
