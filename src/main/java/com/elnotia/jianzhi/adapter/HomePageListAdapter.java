/*
 * Binds Job records to the home page list, each row showing title, remaining count, salary with
 * unit, type name, image and distance. The list passed in or set later is the adapter's own data,
 * so getDataSource, removeDataSource and appendDataSource all act on that same list object. A
 * synchronized page counter starting at 1 is kept for callers that load further rows page by page.
 */
package com.elnotia.jianzhi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnotia.jianzhi.R;
import com.elnotia.jianzhi.model.Job;
import com.elnotia.jianzhi.view.RoundSmartImageView;

import java.util.ArrayList;

public class HomePageListAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<Job> mJobList;

	private int mPageNumber = 1;

	public HomePageListAdapter(Activity context, ArrayList<Job> jobList) {
		super();
		mJobList = jobList;
		mContext = context;
	}

	public void setDataSource(ArrayList<Job> jobList) {
		mJobList = jobList;
		notifyDataSetChanged();
	}

	/**
	 * Returns the same list the rows are drawn from, not a copy.
	 */
	public ArrayList<Job> getDataSource() {
		return mJobList;
	}

	public void removeDataSource(int position) {
		mJobList.remove(position);
		notifyDataSetChanged();
	}
	
	public void appendDataSource(ArrayList<Job> jobList) {
		mJobList.addAll(jobList);
		notifyDataSetChanged();
	}

	public Job getItemDataSource(int position) {
		return mJobList.get(position);
	}

	/**
	 * Pre-increment returns the new value, e.g. 1 becomes 2; synchronized so concurrent calls
	 * cannot read the same number.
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
		return mJobList.size();
	}

	@Override
	public Object getItem(int position) {
		return mJobList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		// Only a missing convertView triggers inflation and the six lookups; the ViewHolder tag
		// lets recycled rows skip them.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.item_home_page_job_list, null);
			viewHolder.mImageView = (RoundSmartImageView) convertView
					.findViewById(R.id.home_page_job_list_photo);
			viewHolder.mTitle = (TextView) convertView
					.findViewById(R.id.home_page_job_list_title);
			viewHolder.mRemainNum = (TextView) convertView
					.findViewById(R.id.home_page_job_list_remain_num);
			viewHolder.mSalary = (TextView) convertView
					.findViewById(R.id.home_page_job_list_salary);
			viewHolder.mTypeName = (TextView) convertView
					.findViewById(R.id.home_page_job_list_type_name);
			viewHolder.mDistance = (TextView) convertView.findViewById(R.id.home_page_job_list_distance);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Job job = mJobList.get(position);
		
		viewHolder.mTitle.setText(job.getTitle());
		// String.valueOf makes text of the count; an int given to setText would be read as a
		// string resource id.
		viewHolder.mRemainNum.setText(String.valueOf(job
				.getRemainNum()));
		viewHolder.mSalary.setText(job.getSalary()
				+ job.getSalaryUnit());
		viewHolder.mTypeName.setText(job.getTypeName());
		viewHolder.mImageView.setImageUrl(job.getImgUrl(),
				R.drawable.ic_launcher);
		// The server's text already carries its unit, e.g. "3.5km".
		viewHolder.mDistance.setText(job.getDistance());

		return convertView;
	}
	
	private final class ViewHolder {

		TextView mTitle;
		TextView mSalary;
		TextView mTypeName;
		TextView mRemainNum;
		TextView mDistance;
		RoundSmartImageView mImageView;
	}
}
