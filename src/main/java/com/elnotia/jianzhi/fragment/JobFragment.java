/*
 * Shows a paged list of jobs fetched from the server and, in map mode, one marker for each loaded
 * job. onCreateView picks the map centre. onActivityCreated then looks up the activity's views,
 * builds the map, the three filter popups and their listeners, requests the job types and sets the
 * list refreshing. Filter choices live in the type, radius, sort and content fields, and the page
 * to request lives in the list adapter. Each filter choice resets that page to 1 and calls
 * getJobListInfo, which sends every current filter. Map markers are built from whatever the
 * adapter holds when map mode is chosen.
 */
package com.elnotia.jianzhi.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.elnotia.jianzhi.JobInfoActivity;
import com.elnotia.jianzhi.R;
import com.elnotia.jianzhi.adapter.HomePageListAdapter;
import com.elnotia.jianzhi.adapter.PopWindowTypeSearchAdapter;
import com.elnotia.jianzhi.convert.JobJSONConvert;
import com.elnotia.jianzhi.convert.JobTypeConvert;
import com.elnotia.jianzhi.db.Preferences;
import com.elnotia.jianzhi.http.AsyncHttpResponseHandler;
import com.elnotia.jianzhi.http.RequestParams;
import com.elnotia.jianzhi.http.RestClient;
import com.elnotia.jianzhi.model.Job;
import com.elnotia.jianzhi.model.JobType;
import com.elnotia.jianzhi.utils.LocationUtil;
import com.elnotia.jianzhi.utils.ToastUtil;
import com.elnotia.jianzhi.utils.Utils;
import com.elnotia.jianzhi.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is also the pull-to-refresh listener and the list item listener, so both refresh
 * gestures and job taps come back into its own methods.
 */
public class JobFragment extends Fragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	/**
	 * Centre used when the map is first shown. onCreateView sets it from the current location, or
	 * from the stored default coordinates when no location is known.
	 */
	private LatLng mCircleCenterLatLng = null;
	/**
	 * Pairs each marker currently on the map with the job it was drawn for. updateOverlay empties
	 * and refills it on every call.
	 */
	private HashMap<Overlay, Job> mOverlayJobMap = new HashMap<Overlay, Job>();

	private ImageView mTypeSearchImg;
	private ImageView mDistanceImg;
	private ImageView mAutoImg;

	private TextView mTypeSearchTitleTextView;
	private TextView mDistanceSearchTitleTextView;
	private TextView mAutoSearchTitleTextView;
	private RadioButton mMapRadioButton;
	private RadioButton mListRadioButton;

	private LinearLayout mTypeSearchLayout;
	private LinearLayout mTypeSearchCloseImgLayout;
	private LinearLayout mTypeSearchPopwindowLayout;
	private LinearLayout mSearchHiddenLayout;
	private LinearLayout mAutoSearchLayout;
	private LinearLayout mDistanceSearchLayout;
	private LinearLayout mDistanceSearchPopwindowLayout;

	private LinearLayout mJobListLayout;
	private LinearLayout mJobMapLayout;
	private LinearLayout mJobListTopSearchLayout;

	private View mNoDataView;
	private LayoutInflater mLayoutInflater;
	private EditText mSearchContent;

	private Activity mContext;

	private View mTypeSearchpopView;
	private PopupWindow mTypeSearchPopwinodw;
	private ListView mPopwindowJobTypeListview;

	private View mDistanceSearchpopView;
	private PopupWindow mDistanceSearchPopwinodw;

	private View mAutoSearchpopView;
	private PopupWindow mAutoSearchPopwinodw;

	private PopWindowTypeSearchAdapter mTypeSearchAdapter;

	/**
	 * Job type id sent as "type". A value of 0 means no type filter and is not sent; the "all"
	 * choice sets it.
	 */
	private int type;
	/**
	 * Search radius sent as "radius". The distance popup sets 1000, 3000, 5000 or 10000, and its
	 * fifth choice sets 0, which leaves the parameter out.
	 */
	private int radius;
	/**
	 * Sort choice from the auto popup. A value of 3 sends hot=1 and 4 sends is_auth=1, while 2 and
	 * the initial 0 add no parameter.
	 */
	private int sort;

	/**
	 * Keyword from the search box. While it is null, no "content" parameter is sent; cancelling
	 * the search sets it back to null.
	 */
	private String content;

	private PullToRefreshListView mPullToRefreshListView;
	private HomePageListAdapter mListAdapter;

	private Intent mSupplyDetailIntent;
	private ArrayList<JobType> mJobTypeList;
	/**
	 * Shared click handler for the search bar, popup choices and close areas. It is created in
	 * setListener, so setListener must run before any setOnClickListener(mClickListener) call, or
	 * those views get a null listener.
	 */
	private View.OnClickListener mClickListener;

	private TextView mTransparentBacgroundTextview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The activity is kept because every view this fragment uses is looked up on the activity
		// rather than on the inflated view.
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_job, container, false);

		if (LocationUtil.getLocation() != null) {
			mCircleCenterLatLng = new LatLng(LocationUtil.getLocation()
					.getLatitude(), LocationUtil.getLocation().getLongitude());
		} else {
			mCircleCenterLatLng = new LatLng(
					Preferences.getDefaultLatitude(),
					Preferences.getDefaultLongitude());
		}
		return view;
	}

	/**
	 * Finds the MapView in the activity layout, hides its zoom controls, and turns off the tilt
	 * and rotate gestures and the my-location layer. It then centres the map on
	 * mCircleCenterLatLng, so it must run after onCreateView has set that point. onPause, onResume
	 * and onDestroy call into mMapView, so this must also run before them.
	 */
	public void initMap() {
		mMapView = (MapView) mContext.findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();

		UiSettings uiSettings = mBaiduMap.getUiSettings();
		uiSettings.setOverlookingGesturesEnabled(false);
		uiSettings.setRotateGesturesEnabled(false);

		mBaiduMap.setMyLocationEnabled(false);

		MapStatus mMapStatus = new MapStatus.Builder()
				.target(mCircleCenterLatLng).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}

	/**
	 * Each job's marker image is the marker layout holding the job title, drawn into a bitmap by
	 * Utils.getBitmapFromView and placed at the job's latitude and longitude.
	 */
	private void updateOverlay() {
		for (Overlay item : mOverlayJobMap.keySet()) {
			item.remove();
		}
		// Cleared only after every old marker was removed from the map, so the map keeps no marker
		// that this fragment no longer tracks.
		mOverlayJobMap.clear();

		// Only jobs already loaded into the list get markers; with two pages loaded, jobs from
		// both pages appear.
		ArrayList<Job> jobs = mListAdapter.getDataSource();

		for (Job jobInfo : jobs) {

			View view = mContext.getLayoutInflater().inflate(
					R.layout.map_marker_layout, null);
			TextView tvTitle = (TextView) view
					.findViewById(R.id.tv_map_marker_title);
			tvTitle.setText(jobInfo.getTitle());
			Bitmap bitmap = Utils.getBitmapFromView(view);

			LatLng pt = new LatLng(jobInfo.getLatitude(), jobInfo.getLongitude());
			BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(bitmap);
			MarkerOptions oo = new MarkerOptions().position(pt).icon(bd);
			Overlay overlay = mBaiduMap.addOverlay(oo);
			mOverlayJobMap.put(overlay, jobInfo);
		}
	}

	/**
	 * Views are found through the activity here, after onCreateView, once the fragment's layout is
	 * part of the activity's view tree.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mNoDataView = mContext.getLayoutInflater().inflate(
				R.layout.no_data_view, null);
		mListAdapter = new HomePageListAdapter(mContext, new ArrayList<Job>());
		// The type adapter starts with no data; initTypeSearchPopwindow hands it mJobTypeList once
		// that list has loaded.
		mTypeSearchAdapter = new PopWindowTypeSearchAdapter(mContext, null);
		mLayoutInflater = mContext.getLayoutInflater();

		mPullToRefreshListView = (PullToRefreshListView) mContext
				.findViewById(R.id.search_job_list_listview);
		// The list shows mNoDataView whenever the adapter has no jobs.
		mPullToRefreshListView.setEmptyView(mNoDataView);
		// BOTH enables pull down, which reloads from page 1, and pull up, which loads the next
		// page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnItemClickListener(this);
		// Starts in the refreshing state so the first load shows the indicator; onRefreshComplete
		// in getJobListInfo's handler ends it.
		mPullToRefreshListView.setRefreshing(true);

		mTypeSearchImg = (ImageView) mContext.findViewById(R.id.type_search_img);
		mDistanceImg = (ImageView) mContext.findViewById(R.id.distance_search_img);
		mAutoImg = (ImageView) mContext.findViewById(R.id.auto_search_img);

		mTypeSearchTitleTextView = (TextView) mContext.findViewById(R.id.type_search_title_text);
		mDistanceSearchTitleTextView = (TextView) mContext.findViewById(R.id.distance_search_title_text);
		mAutoSearchTitleTextView = (TextView) mContext.findViewById(R.id.auto_search_title_text);

		mJobListTopSearchLayout = (LinearLayout) mContext.findViewById(R.id.job_list_top_search);
		mMapRadioButton = (RadioButton) mContext.findViewById(R.id.rbtn_main_show_mode_map);
		mListRadioButton = (RadioButton) mContext.findViewById(R.id.rbtn_main_show_mode_list);

		mJobListLayout = (LinearLayout) mContext.findViewById(R.id.job_list_layout);
		mJobMapLayout = (LinearLayout) mContext.findViewById(R.id.job_map_layout);

		// initMap relies on the centre chosen in onCreateView.
		initMap();
		setListener();

		mTypeSearchLayout = (LinearLayout) mContext
				.findViewById(R.id.type_search_layout);
		// Disabled so the type popup cannot open until the job type request has ended.
		mTypeSearchLayout.setEnabled(false);

		mContext.findViewById(R.id.search_img_layout).setOnClickListener(mClickListener);
		mSearchContent = (EditText) mContext.findViewById(R.id.search_content);
		mSearchHiddenLayout = (LinearLayout) mContext.findViewById(R.id.search_hidden_layout);

		mContext.findViewById(R.id.search_sure_button).setOnClickListener(mClickListener);
		mContext.findViewById(R.id.search_content_cancle).setOnClickListener(mClickListener);

		mContext.findViewById(R.id.distance_search_layout).setOnClickListener(mClickListener);
		mContext.findViewById(R.id.auto_search_layout).setOnClickListener(mClickListener);
		mAutoSearchLayout = (LinearLayout) mContext.findViewById(R.id.auto_search_layout);
		mTypeSearchpopView = mLayoutInflater.inflate(R.layout.popwindow_job_type, null);

		mPopwindowJobTypeListview = (ListView) mTypeSearchpopView.findViewById(R.id.popwindow_job_type_listview);
		mTypeSearchCloseImgLayout = (LinearLayout) mTypeSearchpopView.findViewById(R.id.type_search_close_img_layout);
		mTypeSearchPopwindowLayout = (LinearLayout) mTypeSearchpopView.findViewById(R.id.type_search_popwindow_layout);

		mTypeSearchpopView.findViewById(R.id.type_search_all).setOnClickListener(mClickListener);

		// Each popup is a focusable, full-screen window. Tapping its backdrop layout or close area
		// dismisses it, and its dismiss listener turns the matching arrow back down.
		mTypeSearchPopwinodw = new PopupWindow(mTypeSearchpopView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		mTypeSearchPopwinodw.setTouchable(true);
		mTypeSearchPopwinodw.setOutsideTouchable(true);

		// 距离筛选
		mDistanceSearchpopView = mLayoutInflater.inflate(R.layout.popwindow_job_distance, null);
		mDistanceSearchPopwinodw = new PopupWindow(mDistanceSearchpopView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		mDistanceSearchPopwinodw.setTouchable(true);
		mDistanceSearchPopwinodw.setOutsideTouchable(true);

		mDistanceSearchpopView.findViewById(R.id.distance_search_first_distance).setOnClickListener(mClickListener);
		mDistanceSearchpopView.findViewById(R.id.distance_search_second_distance).setOnClickListener(mClickListener);
		mDistanceSearchpopView.findViewById(R.id.distance_search_third_distance).setOnClickListener(mClickListener);
		mDistanceSearchpopView.findViewById(R.id.distance_search_fourth_distance).setOnClickListener(mClickListener);
		mDistanceSearchpopView.findViewById(R.id.distance_search_fifth_distance).setOnClickListener(mClickListener);
		mDistanceSearchpopView.findViewById(R.id.distance_search_close_img_layout).setOnClickListener(mClickListener);
		mDistanceSearchpopView.findViewById(R.id.distance_search_popwindow_layout).setOnClickListener(mClickListener);

		// 自动筛选
		mAutoSearchpopView = mLayoutInflater.inflate(R.layout.popwindow_auto_search, null);
		mAutoSearchPopwinodw = new PopupWindow(mAutoSearchpopView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		mAutoSearchPopwinodw.setTouchable(true);
		mAutoSearchPopwinodw.setOutsideTouchable(true);

		mAutoSearchpopView.findViewById(R.id.auto_search_second_distance).setOnClickListener(mClickListener);
		mAutoSearchpopView.findViewById(R.id.auto_search_third_distance).setOnClickListener(mClickListener);
		mAutoSearchpopView.findViewById(R.id.auto_search_fourth_distance).setOnClickListener(mClickListener);
		mAutoSearchpopView.findViewById(R.id.auto_search_close_img_layout).setOnClickListener(mClickListener);
		mAutoSearchpopView.findViewById(R.id.auto_search_popwindow_layout).setOnClickListener(mClickListener);

		mMapRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Markers are rebuilt from the current list each time map mode is shown.
				updateOverlay();
				mJobListLayout.setVisibility(View.GONE);
				mJobMapLayout.setVisibility(View.VISIBLE);
			}
		});

		mListRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mJobMapLayout.setVisibility(View.GONE);
				mJobListLayout.setVisibility(View.VISIBLE);

			}
		});

		// Opening the type popup flips its arrow up; the dismiss listener below flips it back
		// however the popup closes.
		mTypeSearchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mTypeSearchImg.setImageResource(R.drawable.search_job_point_up);
				initTypeSearchPopwindow();
			}
		});

		mTypeSearchCloseImgLayout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mTypeSearchImg
								.setImageResource(R.drawable.search_job_point_down);
						mTypeSearchPopwinodw.dismiss();
					}
				});

		mTypeSearchPopwindowLayout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mTypeSearchPopwinodw.dismiss();
					}
				});

		mTypeSearchPopwinodw.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mTypeSearchImg.setImageResource(R.drawable.search_job_point_down);
					}
				});
		mDistanceSearchPopwinodw.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mDistanceImg.setImageResource(R.drawable.search_job_point_down);
					}
				});
		mAutoSearchPopwinodw.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mAutoImg.setImageResource(R.drawable.search_job_point_down);
					}
				});
		// Positions index mJobTypeList directly because initTypeSearchPopwindow filled the popup's
		// adapter from that same list.
		mPopwindowJobTypeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						mTypeSearchPopwinodw.dismiss();
						// The page is reset before the request because getJobListInfo sends it as
						// page_index, and it replaces the list rather than appending only when the
						// page is 1.
						mListAdapter.setPageNumber(1);
						type = mJobTypeList.get(position).getId();
						mTypeSearchTitleTextView.setText(mJobTypeList.get(position).getType());
						getJobListInfo(true);
					}
				});
		// The type request's completion is what enables mTypeSearchLayout.
		getTypeSearch();
	}

	// 招聘类型搜索弹出框
	private void initTypeSearchPopwindow() {
		// An empty BitmapDrawable is set as the background before showing; on older Android
		// versions a PopupWindow only closes on outside touches when it has a background.
		mTypeSearchPopwinodw.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		// If the type request has not succeeded, the popup opens with whatever adapter the list
		// already had, possibly none.
		if (mJobTypeList != null) {
			mTypeSearchAdapter.setDataSource(mJobTypeList);
			mPopwindowJobTypeListview.setAdapter(mTypeSearchAdapter);
		}
		mTypeSearchPopwinodw.showAsDropDown(mTypeSearchLayout);

	}

	// 距离搜索弹出框
	private void initDistanceSearchPopwindow() {
		mDistanceSearchPopwinodw.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		// Anchored under the type bar, like the other two popups, so all three open in the same
		// place.
		mDistanceSearchPopwinodw.showAsDropDown(mTypeSearchLayout);
	}

	// 自动搜索弹出框
	private void initAutoSearchPopwindow() {
		mAutoSearchPopwinodw.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mAutoSearchPopwinodw.showAsDropDown(mTypeSearchLayout);
	}

	/**
	 * Posts an empty request for job types. On msg_code success the "data" array becomes
	 * mJobTypeList; otherwise the server's "msg" is shown as a toast. A JSON error leaves
	 * mJobTypeList as it was.
	 */
	public void getTypeSearch() {

		RequestParams params = new RequestParams();
		RestClient.post(Constant.GET_JOB_TYPE, params,
				new AsyncHttpResponseHandler(mContext,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject rlt) {
						try {
							if (rlt.getInt("msg_code") == Constant.CODE_SUCCESS) {
								JSONArray data = rlt.getJSONArray("data");
								mJobTypeList = JobTypeConvert.convertJsonArrayToItemList(data);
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
						super.onFinish();
						// Runs after the request ends, enabling the type bar whether the request
						// succeeded or not.
						mTypeSearchLayout.setEnabled(true);
					}

				}));
	}

	/**
	 * Builds one page request from the stored filters and the adapter's page number. On page 1 the
	 * result replaces the list and on later pages it is appended; either way the page number then
	 * goes up by one. Example: page 1 loads and sets page 2, then a pull up sends page_index 2,
	 * appends the jobs and sets page 3.
	 */
	public void getJobListInfo(boolean isDownRefresh) {

		RequestParams params = new RequestParams();
		// When isFixPosition is true the stored longitude and latitude are sent, otherwise the
		// default ones; the location read in onCreateView is not used here.
		if (Preferences.isFixPosition()) {
			params.put("longitude", Preferences.getLongitude());
			params.put("latitude", Preferences.getLatitude());
		} else {
			params.put("longitude", Preferences.getDefaultLongitude());
			params.put("latitude", Preferences.getDefaultLatitude());
		}
		// Province and city are sent together, and only when a city name is stored.
		if (Preferences.getCityName() != null) {
			params.put("province", Preferences.getProvinceName());
			params.put("city", Preferences.getCityName());
		}

		if (type != 0) {
			params.put("type", type);
		}
		if (radius != 0) {
			params.put("radius", radius);
		}
		// Example: choosing the hot option sets sort to 3, so hot=1 is sent; choosing the newest
		// option sets 2 and sends no sort parameter.
		if (sort == 3) {
			params.put("hot", 1);
		} else if (sort == 4) {
			params.put("is_auth", 1);
		}

		if (content != null) {
			params.put("content", content);
		}
		params.put("page_size", Constant.PAGE_SIZE);
		// The page index comes from the adapter. Every filter change and every pull down resets it
		// to 1 before calling here.
		params.put("page_index", mListAdapter.getPageNumber());
		RestClient.post(Constant.GET_JOB_LIST, params,
				new AsyncHttpResponseHandler(mContext,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject rlt) {
						super.onSuccess(statusCode, headers, rlt);

						try {
							if (rlt.getInt("msg_code") == Constant.CODE_SUCCESS) {
								JSONArray data = null;
								String str = null;
								// "data" may arrive as an array or as a string; when getJSONArray
								// throws, the string is read instead.
								try {
									data = rlt.getJSONArray("data");
								} catch (Exception e) {
									str = rlt.getString("data");
								}

								// str stays null when the array parsed, so this branch runs; an
								// empty string with no array means no jobs.
								if (!"".equals(str)) {
									ArrayList<Job> mJobList = JobJSONConvert.convertJsonArrayToItemList(data);
									// The adapter is reattached to the list only on page 1,
									// together with the new data.
									if (mListAdapter.getPageNumber() == 1) {
										mListAdapter.setDataSource(mJobList);
										mPullToRefreshListView.setAdapter(mListAdapter);
									} else {
										mListAdapter.appendDataSource(mJobList);
									}
									// Advanced only after a page of jobs was taken in. An
									// empty-string reply leaves the page number as it was, so the
									// next pull up asks for the same page.
									mListAdapter.incPageNumber();

								} else if (mListAdapter.getPageNumber() == 1) {

									ArrayList<Job> mJobList = new ArrayList<Job>();
									mListAdapter.setDataSource(mJobList);
								}

							} else {
								// A non-success code clears the list on any page before showing
								// the server message.
								ArrayList<Job> mJobList = new ArrayList<Job>();
								mListAdapter.setDataSource(mJobList);
								String msg = rlt.getString("msg");
								ToastUtil.make(mContext).show(msg);
							}
						} catch (JSONException e) {
							// A reply missing the expected JSON fields also clears the list.
							ArrayList<Job> mJobList = new ArrayList<Job>();
							mListAdapter.setDataSource(mJobList);
							e.printStackTrace();
						}

					}

					@Override
					public void onFinish() {
						// Ends the pull indicator once the request is over.
						mPullToRefreshListView.onRefreshComplete();
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ArrayList<Job> mJobList = new ArrayList<Job>();
						// On a network failure an empty list is appended, so the jobs already
						// shown stay and the page number does not change.
						mListAdapter.appendDataSource(mJobList);
						mPullToRefreshListView.onRefreshComplete();
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}
				}));
	}

	/**
	 * Creates mClickListener, a single handler that switches on view id for every click source
	 * registered with it in onActivityCreated.
	 */
	private void setListener() {

		mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {

				/**
				 * 打开或者关闭搜索栏
				 */
				case R.id.search_img_layout:
					// Toggles between the search input bar and the filter bar, so only one of them
					// is visible at a time.
					if (mSearchHiddenLayout.getVisibility() == View.VISIBLE) {
						mSearchHiddenLayout.setVisibility(View.GONE);
						mJobListTopSearchLayout.setVisibility(View.VISIBLE);
					} else {
						mSearchHiddenLayout.setVisibility(View.VISIBLE);
						mJobListTopSearchLayout.setVisibility(View.GONE);
					}

					break;

				/**
				 * 搜索
				 */
				case R.id.search_sure_button:
					// Unlike the filter choices, this case does not call getJobListInfo itself; it
					// stores the keyword, resets to page 1 and puts the list in its refreshing
					// state.
					content = mSearchContent.getText().toString();
					mListAdapter.setPageNumber(1);
					mPullToRefreshListView.setRefreshing(true);
					hiddenKeyBoard();
					break;

				/**
				 * 取消搜索
				 */
				case R.id.search_content_cancle:
					mSearchHiddenLayout.setVisibility(View.GONE);
					mJobListTopSearchLayout.setVisibility(View.VISIBLE);
					// Clearing content drops the keyword from later requests, but the list is not
					// reloaded here, so its current jobs stay until the next load.
					if (content != null) {
						content = null;
					}
					hiddenKeyBoard();
					break;

				case R.id.distance_search_layout:
					mDistanceImg.setImageResource(R.drawable.search_job_point_up);
					initDistanceSearchPopwindow();
					break;
				case R.id.auto_search_layout:
					mAutoImg.setImageResource(R.drawable.search_job_point_up);
					initAutoSearchPopwindow();
					break;
				case R.id.auto_search_popwindow_layout:
					mAutoSearchPopwinodw.dismiss();
					break;

				// Each sort choice closes the popup, resets to page 1, shows its label, stores
				// sort and reloads. Only 2, 3 and 4 are set here, and getJobListInfo maps just 3
				// and 4 to parameters.
				case R.id.auto_search_second_distance:
					mAutoSearchPopwinodw.dismiss();
					mListAdapter.setPageNumber(1);
					mAutoSearchTitleTextView.setText("最新发布");
					sort = 2;
					getJobListInfo(true);
					break;
				case R.id.auto_search_third_distance:
					mAutoSearchPopwinodw.dismiss();
					mListAdapter.setPageNumber(1);
					mAutoSearchTitleTextView.setText("火热兼职");
					sort = 3;
					getJobListInfo(true);
					break;
				case R.id.auto_search_fourth_distance:
					mAutoSearchPopwinodw.dismiss();
					mListAdapter.setPageNumber(1);
					mAutoSearchTitleTextView.setText("已认证");
					sort = 4;
					getJobListInfo(true);
					break;
				case R.id.auto_search_close_img_layout:
					mAutoSearchPopwinodw.dismiss();
					break;

				case R.id.distance_search_popwindow_layout:
					mDistanceSearchPopwinodw.dismiss();
					break;
				// Each distance choice closes the popup, resets to page 1, shows its label, stores
				// its radius value and reloads.
				case R.id.distance_search_first_distance:
					mDistanceSearchPopwinodw.dismiss();
					mListAdapter.setPageNumber(1);
					mDistanceSearchTitleTextView
							.setText(mContext.getString(R.string.distance_search_first_text));
					radius = 1000;
					getJobListInfo(true);
					break;
				case R.id.distance_search_second_distance:
					mDistanceSearchPopwinodw.dismiss();
					mListAdapter.setPageNumber(1);
					mDistanceSearchTitleTextView.setText(mContext.getString(R.string.distance_search_second_text));
					radius = 3000;
					getJobListInfo(true);
					break;
				case R.id.distance_search_third_distance:
					mDistanceSearchPopwinodw.dismiss();
					mListAdapter.setPageNumber(1);
					mDistanceSearchTitleTextView.setText(mContext
							.getString(R.string.distance_search_third_text));
					radius = 5000;
					getJobListInfo(true);
					break;
				case R.id.distance_search_fourth_distance:
					mDistanceSearchPopwinodw.dismiss();
					mListAdapter.setPageNumber(1);
					mDistanceSearchTitleTextView.setText(mContext
							.getString(R.string.distance_search_fourth_text));
					radius = 10000;
					getJobListInfo(true);
					break;
				case R.id.distance_search_fifth_distance:
					mDistanceSearchPopwinodw.dismiss();
					mListAdapter.setPageNumber(1);
					mDistanceSearchTitleTextView.setText(mContext
							.getString(R.string.distance_search_fifth_text));
					// Storing 0 removes the radius from the request, so no distance limit is sent.
					radius = 0;
					getJobListInfo(true);
					break;
				case R.id.distance_search_close_img_layout:
					mDistanceSearchPopwinodw.dismiss();
					break;

				// "All" stores type 0, so the next and later requests carry no type parameter.
				case R.id.type_search_all:
					mTypeSearchPopwinodw.dismiss();
					mListAdapter.setPageNumber(1);
					type = 0;
					mTypeSearchTitleTextView.setText("全部");
					getJobListInfo(true);
					break;
				default:
					break;
				}

			}
		};
	}

	/**
	 * Hides the soft keyboard for the activity window. peekDecorView returns null when the window
	 * has no decor view yet, and then nothing is done.
	 */
	public void hiddenKeyBoard() {
		View view = mContext.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) mContext.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);

		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The last-updated label is the current date and time in abbreviated form, shown in the
		// pull indicator.
		String label = DateUtils
				.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Pull down always reloads from the first page, replacing the list.
		mListAdapter.setPageNumber(1);
		getJobListInfo(true);
	}

	/**
	 * 上拉刷新
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils
				.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Pull up keeps the adapter's page number, which the last successful load already
		// advanced, so it fetches the next page.
		getJobListInfo(false);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), JobInfoActivity.class);
		Bundle data = new Bundle();
		// The list reports positions one ahead of the adapter's items, so a tap at position 1
		// opens adapter item 0. That job's id is passed to JobInfoActivity under "job_id".
		data.putInt("job_id", mListAdapter.getItemDataSource(position - 1).getId());
		intent.putExtras(data);
		startActivity(intent);
	}

	@Override
	public void onPause() {
		// The map view is told of pause, resume and destroy so it follows the fragment's
		// lifecycle; initMap, called from onActivityCreated, creates it before these run.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		mMapView.onDestroy();
		// Dropped after destroy so this fragment keeps no reference to the destroyed map view.
		mMapView = null;
		super.onDestroy();
	}
}
