/*
 * Runs the home tab: the city label, the image, the link to more jobs, and a list of nearby jobs.
 * Each load posts the stored coordinates plus the chosen province and city for page 1. On success
 * it swaps the adapter's data and re-attaches the adapter to the list. The city label opens the
 * province picker; its result is written to Preferences, and then the label and the list refresh.
 * The public methods do nothing until onCreateView has found the views.
 */
package com.elnotia.jianzhi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.elnotia.jianzhi.JobInfoActivity;
import com.elnotia.jianzhi.MoreJobListActivity;
import com.elnotia.jianzhi.ProvinceActivity;
import com.elnotia.jianzhi.R;
import com.elnotia.jianzhi.adapter.HomePageListAdapter;
import com.elnotia.jianzhi.convert.JobJSONConvert;
import com.elnotia.jianzhi.db.Preferences;
import com.elnotia.jianzhi.http.AsyncHttpResponseHandler;
import com.elnotia.jianzhi.http.RequestParams;
import com.elnotia.jianzhi.http.RestClient;
import com.elnotia.jianzhi.model.Job;
import com.elnotia.jianzhi.utils.Constant;
import com.elnotia.jianzhi.utils.ToastUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：当前城市、首页图片、更多兼职入口和附近兼职的第一页
 */
public class MainFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Request code for the province picker; onActivityResult ignores results for any other code.
	 */
	private static final int REQ_CODE_CITY = 100;

	private Activity mContext;
	private TextView mCityTv;
	private ImageView mImg;
	private ListView mListView;
	private HomePageListAdapter mListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		mCityTv = (TextView) view.findViewById(R.id.tv_main_city);
		mImg = (ImageView) view.findViewById(R.id.iv_main_img);
		mListView = (ListView) view.findViewById(R.id.lv_main_job_list);
		// The adapter starts with no data and is attached to the list only after a successful
		// response, so the list stays empty until then.
		mListAdapter = new HomePageListAdapter(mContext, null);
		mListView.setOnItemClickListener(this);

		mCityTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started from the fragment, so the result comes back to this fragment's
				// onActivityResult.
				startActivityForResult(new Intent(mContext, ProvinceActivity.class), REQ_CODE_CITY);
			}
		});
		view.findViewById(R.id.tv_main_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, MoreJobListActivity.class));
			}
		});

		// First load with the stored place; MainActivity loads again once a fix arrives.
		setCity();
		getJobListInfo();
		return view;
	}

	/**
	 * 显示当前城市
	 */
	public void setCity() {
		if (mCityTv != null) {
			mCityTv.setText(Preferences.getCity());
		}
	}

	public void hideImg() {
		if (mImg != null) {
			mImg.setVisibility(View.INVISIBLE);
		}
	}

	public void showImg() {
		if (mImg != null) {
			mImg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取首页兼职列表(第一页)
	 */
	public void getJobListInfo() {
		// Calls made before the view exists are dropped; onCreateView loads the list itself.
		if (mListAdapter == null) {
			return;
		}
		RequestParams params = new RequestParams();
		// With isFixPosition off, the stored default coordinates are sent in place of the last
		// fix.
		if (Preferences.isFixPosition()) {
			params.put("longitude", Preferences.getLongitude());
			params.put("latitude", Preferences.getLatitude());
		} else {
			params.put("longitude", Preferences.getDefaultLongitude());
			params.put("latitude", Preferences.getDefaultLatitude());
		}
		// The chosen place, so a new choice changes the list.
		params.put("province", Preferences.getProvinceName());
		params.put("city", Preferences.getCityName());
		params.put("page_size", Constant.PAGE_SIZE);
		// Always the first page of PAGE_SIZE items; nothing here asks for a second page.
		params.put("page_index", 1);

		RestClient.post(Constant.GET_JOB_LIST, params, new AsyncHttpResponseHandler(mContext, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject rlt) {
				try {
					// getInt throws when msg_code is missing. The exception is only printed, so
					// the list stays as it was.
					if (rlt.getInt("msg_code") == Constant.CODE_SUCCESS) {
						// An empty page comes as data "" rather than an array.
						JSONArray data = rlt.optJSONArray("data");
						mListAdapter.setDataSource(data == null ? new ArrayList<Job>()
								: JobJSONConvert.convertJsonArrayToItemList(data));
						// Calling setAdapter again after each load redraws the list from the top
						// with the new data.
						mListView.setAdapter(mListAdapter);
					} else {
						// Any other code shows the server's msg. A CODE_NO_TOKEN answer never
						// reaches this point, because the wrapping handler stops it first.
						ToastUtil.make(mContext).show(rlt.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1: a province with no city step; code 2: a province and one of its cities.
		if (requestCode == REQ_CODE_CITY && (resultCode == 1 || resultCode == 2)) {
			String provinceName = data.getStringExtra("province_name");
			// For code 1 the city name is stored as empty, so the request sends an empty city and
			// the label shows the province.
			String cityName = resultCode == 2 ? data.getStringExtra("city_name") : "";
			// A missing id is stored as -1.
			Preferences.setProvinceId(data.getIntExtra("province_id", -1));
			Preferences.setProvinceName(provinceName);
			Preferences.setCityId(data.getIntExtra("city_id", -1));
			Preferences.setCityName(cityName);
			Preferences.setCity(resultCode == 2 ? cityName : provinceName);
			setCity();
			getJobListInfo();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, JobInfoActivity.class);
		// No header views are added to this list, so position indexes the adapter's data directly.
		intent.putExtra("job_id", mListAdapter.getItemDataSource(position).getId());
		startActivity(intent);
	}
}
