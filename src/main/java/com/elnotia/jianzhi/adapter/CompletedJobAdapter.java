/*
 * Binds CompletedJob records to rows showing title, type name, image and salary with its unit. The
 * list passed in is kept as the same object, so removeDataSource and appendDataSource alter the
 * caller's list before redrawing, while setDataSource replaces it. mPageNumber, starting at 1, is
 * a counter callers step with incPageNumber or reset with setPageNumber.
 */
package com.elnotia.jianzhi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnotia.jianzhi.R;
import com.elnotia.jianzhi.model.CompletedJob;
import com.elnotia.jianzhi.view.RoundSmartImageView;

import java.util.ArrayList;

public class CompletedJobAdapter extends BaseAdapter {
	
	private Activity mContext;
	private ArrayList<CompletedJob> mCompletedJobList;
	
	private int mPageNumber = 1;
	
	public CompletedJobAdapter(Activity context, ArrayList<CompletedJob> completedJobList) {
		super();
		mContext = context;
		mCompletedJobList =  completedJobList;
	}
	
	public CompletedJob getItemDataSource(int position) {
		return mCompletedJobList.get(position);
	}
	
	public void setDataSource(ArrayList<CompletedJob> completedJobList) {
		mCompletedJobList = completedJobList;
		notifyDataSetChanged();
	}
	
	public void removeDataSource(int position) {
		mCompletedJobList.remove(position);
		notifyDataSetChanged();
	}
	
	public void appendDataSource(ArrayList<CompletedJob> completedJobList) {
		mCompletedJobList.addAll(completedJobList);
		notifyDataSetChanged();
	}
	
	/**
	 * Pre-increment returns the new value, e.g. 1 becomes 2; synchronized so concurrent calls get
	 * distinct numbers.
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
		return mCompletedJobList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCompletedJobList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// New rows are inflated and their four views cached in a ViewHolder stored as the tag;
		// recycled rows reuse that holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.item_completed_list, null);
			viewHolder.mImageView = (RoundSmartImageView) convertView
					.findViewById(R.id.completed_job_list_photo);
			viewHolder.mTitle = (TextView) convertView
					.findViewById(R.id.completed_job_list_title);
			viewHolder.mTypeName = (TextView) convertView
					.findViewById(R.id.completed_job_list_type_name);
			viewHolder.mSalary = (TextView) convertView.findViewById(R.id.completed_job_list_salary);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CompletedJob mCompletedJob = mCompletedJobList.get(position);
		
		viewHolder.mTitle.setText(mCompletedJob.getTitle());
		viewHolder.mTypeName.setText(mCompletedJob.getTypeName());
		viewHolder.mImageView.setImageUrl(mCompletedJob.getImgUrl(),
				R.drawable.ic_launcher);
		// Salary and its unit are shown side by side in one text.
		viewHolder.mSalary.setText(mCompletedJob.getSalary() + mCompletedJob.getSalaryUnit());
		return convertView;
	}
	
	private final class ViewHolder {

		TextView mTitle;
		TextView mSalary;
		TextView mTypeName;
		RoundSmartImageView mImageView;
	}
}
