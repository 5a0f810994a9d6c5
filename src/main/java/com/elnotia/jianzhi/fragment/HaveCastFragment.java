/*
 * Shows the user's applied jobs and completed jobs as two tabs that share one pull-to-refresh
 * list, loading each list from the server a page at a time. initView runs from onActivityCreated,
 * finds the views in the host activity and starts a refresh. The refresh callbacks read isLeft to
 * choose which request to send. Each request sends the location, city, account id, page size and
 * the chosen adapter's page number. On success it either replaces the rows (page 1) or appends to
 * them, then advances that adapter's page, and tapping a row opens JobInfoActivity with the row's
 * job id.
 */
package com.elnotia.jianzhi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.elnotia.jianzhi.JobInfoActivity;
import com.elnotia.jianzhi.R;
import com.elnotia.jianzhi.adapter.ApplyJobAdapter;
import com.elnotia.jianzhi.adapter.CompletedJobAdapter;
import com.elnotia.jianzhi.convert.ApplyJobJSONConvert;
import com.elnotia.jianzhi.convert.CompletedJobJSONConvert;
import com.elnotia.jianzhi.db.Preferences;
import com.elnotia.jianzhi.http.AsyncHttpResponseHandler;
import com.elnotia.jianzhi.http.RequestParams;
import com.elnotia.jianzhi.http.RestClient;
import com.elnotia.jianzhi.model.ApplyJob;
import com.elnotia.jianzhi.model.CompletedJob;
import com.elnotia.jianzhi.utils.ToastUtil;
import com.elnotia.jianzhi.utils.Constant;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the row-click listener and the refresh listener for the one list, so every list
 * event comes back to this class.
 */
public class HaveCastFragment extends Fragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	
	/**
	 * One list view is shared by both tabs; whichever adapter was last set on it by a page-1 load
	 * is the one on screen.
	 */
	private PullToRefreshListView mPullToRefreshListView;
	
	/**
	 * Each adapter keeps its own page number, so switching tabs leaves the other tab's paging
	 * where it was.
	 */
	private ApplyJobAdapter mApplyJobAdapter;
	private CompletedJobAdapter mCompletedAdapter;
	
	/**
	 * The list shows this view whenever the current adapter has no rows, such as when page 1 comes
	 * back with empty data.
	 */
	private View mNoDataView;
	
	private FrameLayout mSupplyedFrameLayout,mCompletedFrameLayout;
	private TextView mSupplyedText,mCompletedText;
	private TextView mSupplyedLine,mCompletedLine;
	
	private boolean isLeft = true; //默认选择左边已申请的列表
	private boolean isFirst = true;
	
	private boolean isLeftSuccess = false;
	private boolean isRightSuccess = false;
	
	/**
	 * Host activity, captured in onCreateView; all view lookups and requests go through it, so it
	 * must be set before initView runs.
	 */
	private Activity mContext;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mContext = getActivity();
		
		View view = inflater.inflate(R.layout.fragment_have_cast, container, false);
		
		return view;
		
	}
	
	/**
	 * Looks up views with the activity's findViewById rather than the fragment's own view, which
	 * needs the fragment layout to be attached to the activity already; that is why it is called
	 * from onActivityCreated.
	 */
	private void initView() {
		
		mNoDataView = mContext.getLayoutInflater().inflate(R.layout.no_data_view, null);
		mPullToRefreshListView = (PullToRefreshListView)mContext.findViewById(R.id.suppled_list_listview); // 得到PULLTOREFRESHLISTVIEW
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);// 设置PULLTOREFRESHLISTVIEW内置ListView的属性
        // 设置接口监听器
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnItemClickListener(this);
        mPullToRefreshListView.setEmptyView(mNoDataView);
        
        // The adapters start with no data; the first successful response gives each one a list and
        // sets it on the list view.
        mApplyJobAdapter = new ApplyJobAdapter(mContext, null);
        mCompletedAdapter = new CompletedJobAdapter(mContext, null);
        mSupplyedFrameLayout = (FrameLayout)mContext.findViewById(R.id.have_cast_supplyed_frame_layout);
        mCompletedFrameLayout = (FrameLayout)mContext.findViewById(R.id.have_cast_completed_frame_layout);
        mSupplyedText = (TextView)mContext.findViewById(R.id.have_cast_supplyed_text);
        mCompletedText = (TextView)mContext.findViewById(R.id.have_cast_completed_text);
        mSupplyedLine = (TextView)mContext.findViewById(R.id.have_cast_line_choosed);
        mCompletedLine = (TextView)mContext.findViewById(R.id.have_cast_line_not_choose);
        
        // Starts a refresh at once, which calls back into this fragment's refresh listener, so the
        // first page loads without the user pulling.
        mPullToRefreshListView.setRefreshing(true);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// initView must run before the listeners below are attached, because it assigns the frame
		// layouts they are attached to.
		initView();
		
        // Left tab: highlights its own text and line, dims the other tab's, and selects the
        // applied list before refreshing.
        mSupplyedFrameLayout.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			
    			mSupplyedText.setTextColor(getResources().getColor(R.color.have_cast_line_choosed_color));
             	mSupplyedLine.setBackgroundResource(R.color.have_cast_line_choosed_color);
             	
             	mCompletedText.setTextColor(getResources().getColor(R.color.have_cast_line_not_choose_text_color));
             	mCompletedLine.setBackgroundResource(R.color.have_cast_line_not_choose_color);
    			
    			isLeft = true;
    			
    			// Refreshing after setting isLeft makes the refresh callback fetch the applied
    			// list again from page 1.
    			mPullToRefreshListView.setRefreshing(true);
    			
    		}
    	});
        
        // The right tab mirrors the left one but selects the completed list.
        mCompletedFrameLayout.setOnClickListener(new View.OnClickListener() {
       		
    		@Override
    		public void onClick(View v) {
    			
    			mCompletedText.setTextColor(getResources().getColor(R.color.have_cast_line_choosed_color));
             	mCompletedLine.setBackgroundResource(R.color.have_cast_line_choosed_color);
             	
             	mSupplyedText.setTextColor(getResources().getColor(R.color.have_cast_line_not_choose_text_color));
             	mSupplyedLine.setBackgroundResource(R.color.have_cast_line_not_choose_color);
    			
    			isLeft = false;
    			
    			mPullToRefreshListView.setRefreshing(true);
    			
    		}
    	});
        
	}
	
	/*
     * 获得已申请的岗位列表
     */
    public void getApplyJobListInfo() {

        // The parameters are built fresh on each call, and the page index is read from the adapter
        // at call time. The caller therefore sets the page first: 1 on pull-down, or the stored
        // next page on pull-up.
        RequestParams params = new RequestParams();
        
        // Sends the stored position when isFixPosition is true, and the default coordinates
        // otherwise.
        if(Preferences.isFixPosition()) {	
        	params.put("longitude", Preferences.getLongitude());
        	params.put("latitude", Preferences.getLatitude());
        } else {
        	params.put("longitude", Preferences.getDefaultLongitude());
        	params.put("latitude", Preferences.getDefaultLatitude());
        }
        // Province and city are sent only when a city name is stored; otherwise both keys are left
        // out.
        if(Preferences.getCityName() != null) {
	    	params.put("province", Preferences.getProvinceName());
	    	params.put("city", Preferences.getCityName());  
        }   
        
        params.put("user_id", Preferences.getAccountId());
        params.put("page_size", Constant.PAGE_SIZE);
        // Example: after page 1 succeeds the adapter's page number becomes 2, so the next pull-up
        // asks for page 2 and appends it.
        params.put("page_index", mApplyJobAdapter.getPageNumber());

        RestClient.post(Constant.GET_APPLY_JOB_LIST, params,
                new AsyncHttpResponseHandler(mContext, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject rlt) {
                        super.onSuccess(statusCode, headers, rlt);
                        
                        try {
							int result_code = rlt.getInt("msg_code");
							// Any other code shows the server's msg in a toast and leaves the list
							// as it was.
							if(result_code == Constant.CODE_SUCCESS) {
								
								isLeftSuccess = true;
								
								JSONArray jsonArray = null;
								String str = null;
								// The server may send data either as an array or as a plain
								// string. When getJSONArray throws, the string form is read
								// instead and jsonArray stays null.
								try {
									jsonArray = rlt.getJSONArray("data");
								} catch (Exception e) {
									str = rlt.getString("data");
								}
								// An empty string means there are no rows. On page 1 an empty list
								// replaces the old rows so the empty view appears; on a later page
								// nothing changes and the page number is not advanced.
								if("".equals(str)) {
									if(mApplyJobAdapter.getPageNumber() == 1) {
										ArrayList<ApplyJob> mApplyJobList = new ArrayList<ApplyJob>();
										mApplyJobAdapter.setDataSource(mApplyJobList);
		                                mPullToRefreshListView.setAdapter(mApplyJobAdapter);
									}
								} else {
									
									ArrayList<ApplyJob> mApplyJobList = ApplyJobJSONConvert.convertJsonArrayToItemList(jsonArray);
	                                
	                                // Page 1 replaces the rows and sets this adapter on the list,
	                                // which also switches the list away from the completed tab;
	                                // later pages are appended to the rows already shown.
	                                if (mApplyJobAdapter.getPageNumber() == 1) {
	                                	mApplyJobAdapter.setDataSource(mApplyJobList);
	                                	mPullToRefreshListView.setAdapter(mApplyJobAdapter);
	                                } else {
	                                	mApplyJobAdapter.appendDataSource(mApplyJobList);
	                                }
	                                // The page advances only after rows were applied, so a failed
	                                // page is requested again on the next pull-up.
	                                mApplyJobAdapter.incPageNumber();
	                                
								}
		                        
							} else {
								
								isLeftSuccess = false;
								
								String msg = rlt.getString("msg");
	    						ToastUtil.make(mContext).show(msg);
								
							}
							
						} catch (JSONException e) {
							// A missing msg_code or msg field is only logged, and the list stays
							// as it was.
							e.printStackTrace();
						}

                    }

                    @Override
                    public void onFinish() {
                    	// Stops the refresh indicator whatever the result; without this call the
                    	// list header would stay in its loading state.
                    	mPullToRefreshListView.onRefreshComplete();
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    	mPullToRefreshListView.onRefreshComplete();
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }
                })
        );

    }
    
    /*
     * 获得已完成的岗位列表
     */
    public void getCompletedJobListInfo() {

        // Sends the same request fields as getApplyJobListInfo, posted to the completed-jobs
        // address and paged by mCompletedAdapter.
        RequestParams params = new RequestParams();
        
        if(Preferences.isFixPosition()) {	
        	params.put("longitude", Preferences.getLongitude());
        	params.put("latitude", Preferences.getLatitude());
        } else {
        	params.put("longitude", Preferences.getDefaultLongitude());
        	params.put("latitude", Preferences.getDefaultLatitude());
        }
        if(Preferences.getCityName() != null) {
	    	params.put("province", Preferences.getProvinceName());
	    	params.put("city", Preferences.getCityName());  
        }   
        
        params.put("user_id", Preferences.getAccountId());
        params.put("page_size", Constant.PAGE_SIZE);
        params.put("page_index", mCompletedAdapter.getPageNumber());

        RestClient.post(Constant.GET_COMPLETED_JOB_LIST, params,
                new AsyncHttpResponseHandler(mContext, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject rlt) {
                        super.onSuccess(statusCode, headers, rlt);
                        
                        try {
							int result_code = rlt.getInt("msg_code");
							if(result_code == Constant.CODE_SUCCESS) {
								
								JSONArray jsonArray = null;
								String str = null;
								try {
									jsonArray = rlt.getJSONArray("data");
								} catch (Exception e) {
									str = rlt.getString("data");
								}
								// Empty-string data on page 1 clears the completed list and shows
								// the empty view; on later pages nothing is changed.
								if("".equals(str)) {
									if(mCompletedAdapter.getPageNumber() == 1) {
										ArrayList<CompletedJob> mCompletedJobList = new ArrayList<CompletedJob>();
										mCompletedAdapter.setDataSource(mCompletedJobList);
		                                mPullToRefreshListView.setAdapter(mCompletedAdapter);
									}
								} else {
									
									ArrayList<CompletedJob> mCompletedJobList = CompletedJobJSONConvert.convertJsonArrayToItemList(jsonArray);
	                                
	                                // Page 1 puts mCompletedAdapter on the shared list, replacing
	                                // the applied rows on screen.
	                                if (mCompletedAdapter.getPageNumber() == 1) {
	                                	mCompletedAdapter.setDataSource(mCompletedJobList);
	                                	mPullToRefreshListView.setAdapter(mCompletedAdapter);
	                                } else {
	                                	mCompletedAdapter.appendDataSource(mCompletedJobList);
	                                }
	                                mCompletedAdapter.incPageNumber();
	                                
								}
		                        
							} else {
								
								String msg = rlt.getString("msg");
	    						ToastUtil.make(mContext).show(msg);
								
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}

                    }

                    @Override
                    public void onFinish() {
                    	mPullToRefreshListView.onRefreshComplete();
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    	mPullToRefreshListView.onRefreshComplete();
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }
                })
        );

    }

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		// Current time, formatted with abbreviated date and time, shown as the header's
		// last-updated label.
		String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
	                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
	                        | DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        
		// Pull-down always restarts the selected tab at page 1 and does not check whether the user
		// is logged in.
		if(isLeft) {//如果ISLEFT为ture 获取按申请列表信息
			mApplyJobAdapter.setPageNumber(1);
			getApplyJobListInfo();
		} else {//如果ISLEFT为false 获取已完成列表信息
			mCompletedAdapter.setPageNumber(1);
			getCompletedJobListInfo();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
	                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
	                        | DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        
        // Pull-up loads the next page only for a logged-in user, using the page number the last
        // successful load left in the adapter.
        if(Preferences.isLogin()) {
        	
        	if(isLeft) {
    			getApplyJobListInfo();
    		} else {
    			getCompletedJobListInfo();
    		}
        	
        }else {
			
			// Ends the refresh at once, because no request is sent that would end it.
			mPullToRefreshListView.onRefreshComplete();
    		ToastUtil.make(mContext).show("您还没有登陆");
		}
        
        
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Intent intent = new Intent(getActivity(), JobInfoActivity.class);
		Bundle data = new Bundle();
		// The row's object decides which adapter to read, so the right job is found whichever
		// tab's adapter is showing.
		if(parent.getItemAtPosition(position) instanceof ApplyJob) {//左边列表，传递ApplyJob里面的数据源进入招聘详情页
			// The list's first row is the pull-to-refresh header, so click position 1 is adapter
			// item 0; hence position-1.
			data.putInt("job_id", mApplyJobAdapter.getItemDataSource(position-1).getId());
		} else {//右边列表，传递CompletedJob里面的数据源进入招聘详情页
			data.putInt("job_id", mCompletedAdapter.getItemDataSource(position-1).getId());
		}
		
		intent.putExtras(data);//用Bundle携带数据
        startActivity(intent);//启动招聘详情页
		
	}
	
}
