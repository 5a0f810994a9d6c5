/*
 * Shows a pull-to-refresh list of jobs, loaded one page at a time from the job list endpoint near
 * a saved or default position. The adapter holds the page counter: pulling down resets it to 1 so
 * the response replaces the list, pulling up keeps it so the response is appended, and every
 * successful non-empty page advances it. Tapping a row opens JobInfoActivity with the job's id.
 */
package com.elnotia.jianzhi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.elnotia.jianzhi.adapter.HomePageListAdapter;
import com.elnotia.jianzhi.convert.JobJSONConvert;
import com.elnotia.jianzhi.db.Preferences;
import com.elnotia.jianzhi.http.AsyncHttpResponseHandler;
import com.elnotia.jianzhi.http.RequestParams;
import com.elnotia.jianzhi.http.RestClient;
import com.elnotia.jianzhi.model.Job;
import com.elnotia.jianzhi.utils.ToastUtil;
import com.elnotia.jianzhi.utils.Constant;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多兼职
 */
public class MoreJobListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private Activity context;
	
	/**
	 * Shown by the list when the adapter has no rows.
	 */
	private View mNoDataView;
	private PullToRefreshListView mPullToRefreshListView;
	
	private HomePageListAdapter mListAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.more_job_list_activity);
    	context = this;
        setTitle("更多兼职");
        
		initView();
	}
	
	private void initView() {
    	mNoDataView = getLayoutInflater().inflate(R.layout.no_data_view, null);
    	
    	mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.more_job_list_listview);
    	mListAdapter = new HomePageListAdapter(context, null);
    	
    	mPullToRefreshListView.setEmptyView(mNoDataView);
    	mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnItemClickListener(this);
		
		// Starts a refresh right away, which reaches the refresh listener and fetches the first
		// page.
		mPullToRefreshListView.setRefreshing(true);
	}
	
	/**
	 * 获取列表信息
	 */
	public void getJobListInfo() {
        RequestParams params = new RequestParams();
        // Uses the stored fix position when one is set, and the default coordinates otherwise.
        if(Preferences.isFixPosition()) {
        	params.put("longitude", Preferences.getLongitude());
        	params.put("latitude", Preferences.getLatitude());
        } else {
        	params.put("longitude", Preferences.getDefaultLongitude());
            params.put("latitude", Preferences.getDefaultLatitude());
        }
        params.put("page_size", Constant.PAGE_SIZE);
        // For example, after a pull-down and one successful load the counter is 2, so the next
        // pull-up asks for page 2.
        params.put("page_index", mListAdapter.getPageNumber());
        
        RestClient.post(Constant.GET_JOB_LIST, params, new AsyncHttpResponseHandler(context, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject rlt) {
				try {
					if (rlt.getInt("msg_code") == Constant.CODE_SUCCESS) {
						String str = null;
						JSONArray data = null;
						// The data field may be an array or a string; an array leaves str null,
						// which passes the check below, while an empty string means there are no
						// jobs.
						try {
							data = rlt.getJSONArray("data");
						} catch (Exception e) {
							str = rlt.getString("data");
						}
						if (!"".equals(str)) {
							ArrayList<Job> mJobList = JobJSONConvert.convertJsonArrayToItemList(data);
							// Page 1 replaces the rows and attaches the adapter, which is first
							// set on the list here; later pages are appended.
							if (mListAdapter.getPageNumber() == 1) {
								mListAdapter.setDataSource(mJobList);
								mPullToRefreshListView.setAdapter(mListAdapter);
							} else {
								mListAdapter.appendDataSource(mJobList);
							}
							// Only non-empty responses advance the page, so after an empty one a
							// later pull-up repeats the same page index.
							mListAdapter.incPageNumber();
						} else {
							// An empty first page shows an empty list, and with it the no-data
							// view; an empty later page leaves the rows and the counter unchanged.
							if (mListAdapter.getPageNumber() == 1) {
								ArrayList<Job> list = new ArrayList<Job>();
								mListAdapter.setDataSource(list);
								mPullToRefreshListView.setAdapter(mListAdapter);
							}
						}
					} else {
						// For a non-success code, the server's msg text is shown as a toast.
						String msg = rlt.getString("msg");
						ToastUtil.make(context).show(msg);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        	
        	
			@Override
			public void onFinish() {
				// Ends the refresh indicator however the request ended.
				mPullToRefreshListView.onRefreshComplete();
				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Also stopped here, before the wrapped failure handling runs.
				mPullToRefreshListView.onRefreshComplete();
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		}));
    }
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		
		// Resetting to 1 makes the response replace the current rows.
		mListAdapter.setPageNumber(1);
		getJobListInfo();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		
		// Keeps the counter, so the next page is requested and appended.
		getJobListInfo();
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent intent = new Intent(this, JobInfoActivity.class);
        Bundle data = new Bundle();
        // The refreshable list puts its header row at position 0, so position 1 maps to adapter
        // item 0.
        data.putInt("job_id", mListAdapter.getItemDataSource(position-1).getId());
        intent.putExtras(data);
        startActivity(intent);
	}

}
