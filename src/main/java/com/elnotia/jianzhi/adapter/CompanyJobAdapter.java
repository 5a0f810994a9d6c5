/*
 * Binds CompanyJob records to rows showing each job's title and creation date. getView reuses
 * recycled rows through a ViewHolder kept in the view tag, and getItemDataSource hands back the
 * typed record for a position. Unlike the other adapters shown, it has no method to replace or
 * extend the list after construction.
 */
package com.elnotia.jianzhi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnotia.jianzhi.R;
import com.elnotia.jianzhi.model.CompanyJob;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CompanyJobAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<CompanyJob> mCompanyJobList;

	public CompanyJobAdapter(Activity context, ArrayList<CompanyJob> list) {
		super();
		mCompanyJobList = list;
		mContext = context;
	}

	public CompanyJob getItemDataSource(int position) {
		return mCompanyJobList.get(position);
	}

	@Override
	public int getCount() {
		return mCompanyJobList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCompanyJobList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflates and looks up the two text views only for a new row; a recycled row brings its
		// holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.item_company_info_job_list, null);
			viewHolder.mTitle = (TextView) convertView
					.findViewById(R.id.company_info_job_list_job_name);
			viewHolder.mCreateTime = (TextView) convertView
					.findViewById(R.id.company_info_job_list_job_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CompanyJob item = mCompanyJobList.get(position);

		viewHolder.mTitle.setText(item.getTitle());
		
		// Shown as four-digit year, two-digit month and day joined by hyphens.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		viewHolder.mCreateTime.setText(f.format(item.getCreateTime()));

		return convertView;
	}

	private final class ViewHolder {

		TextView mTitle;
		TextView mCreateTime;
	}
}
