/*
 * Shows one company's profile and its list of jobs. onCreate adds a text "map" button to the
 * header, reads the company id from the launching intent, binds the views, then starts two
 * independent POST requests. The profile callback fills the header views and sets companyInfo and
 * mIsGetDataSuccess. The job-list callback builds the adapter that the row click listener reads.
 * The map and phone handlers check that shared state, so before the profile arrives they only show
 * a toast.
 */
package com.elnotia.jianzhi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.elnotia.jianzhi.adapter.CompanyJobAdapter;
import com.elnotia.jianzhi.convert.CompanyInfoJSONConvert;
import com.elnotia.jianzhi.convert.CompanyJobJSONConvert;
import com.elnotia.jianzhi.db.Preferences;
import com.elnotia.jianzhi.http.AsyncHttpResponseHandler;
import com.elnotia.jianzhi.http.RequestParams;
import com.elnotia.jianzhi.http.RestClient;
import com.elnotia.jianzhi.model.CompanyInfo;
import com.elnotia.jianzhi.model.CompanyJob;
import com.elnotia.jianzhi.utils.ToastUtil;
import com.elnotia.jianzhi.view.NoScrollListview;
import com.elnotia.jianzhi.view.RoundSmartImageView;
import com.elnotia.jianzhi.utils.Constant;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInfoActivity extends BaseActivity {

	/**
	 * Read from the intent's "user_id" extra. It is sent as "user_id" for the profile request and
	 * as "company_id" for the job-list request.
	 */
	private int mCompanyId;
	private RoundSmartImageView mPhoto;
	private TextView mCompanyName;
	private TextView mPosition;
	private TextView mCompanyIntro;
	private TextView mPrincipal;
	private TextView mCellphone;
	private ArrayList<CompanyJob> mCompanyJobList;
	/**
	 * Stays null until the profile request succeeds; the map click tests it for null before
	 * passing it on.
	 */
	private CompanyInfo companyInfo;
	private NoScrollListview mListview;
	private ImageView mCompanyInfoTimePointImg;
	private Activity context;
	/**
	 * Created only in the job-list success callback, and replaced on each successful response.
	 */
	private CompanyJobAdapter adapter;
	private TextView mMapClickTextView;
	/**
	 * Becomes true only after a successful profile response, at the same moment companyInfo is
	 * assigned, so a true value implies companyInfo is non-null.
	 */
	private boolean mIsGetDataSuccess = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A plain TextView serves as the header's right button; the click listener attached at the
		// end of onCreate uses this same reference.
		mMapClickTextView = new TextView(this);
		mMapClickTextView.setText("地图");
		mMapClickTextView.setTextColor(getResources().getColor(R.color.common_btn_main_text_color));
		setRightButton(mMapClickTextView);
		
		setContentView(R.layout.company_info_activity);
		context = this;
		setTitle("商家详情");
		
		showRightButton();
		
		// Bundle.getInt returns 0 when the key is absent, and that 0 would then be sent as the id.
		mCompanyId = this.getIntent().getExtras().getInt("user_id");
		
		// The views must be bound before the requests start, because both callbacks write into
		// them.
		initView();
		setCompanyInfo();
		setCompanyInfoJobList();
		mMapClickTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap before the profile response only shows a toast; after it, MapActivity
				// receives the CompanyInfo object and map_type 2.
				if(companyInfo == null){
					ToastUtil.make(CompanyInfoActivity.this).show("未获取到信息，请稍后尝试。");
				}
				else{
					Intent intent = new Intent(CompanyInfoActivity.this,MapActivity.class);
					intent.putExtra("company", companyInfo);
					intent.putExtra("map_type",2);
					startActivity(intent);
				}
			}
		});
	}

	private void initView() {
		mPhoto = (RoundSmartImageView) findViewById(R.id.company_info_photo);
		mCompanyName = (TextView) findViewById(R.id.company_info_company_name);
		mPosition = (TextView) findViewById(R.id.company_info_position);
		mCompanyIntro = (TextView) findViewById(R.id.company_info_company_intro_text);
		mPrincipal = (TextView) findViewById(R.id.company_info_principal_text);
		mCellphone = (TextView) findViewById(R.id.company_info_cellphone_text);
		mCompanyInfoTimePointImg = (ImageView) findViewById(R.id.company_info_time_point_img);
		
		
		mListview = (NoScrollListview) findViewById(R.id.company_info_job_listview);
		// Each row opens JobInfoActivity with the id of the job at the tapped position, looked up
		// through the adapter.
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CompanyInfoActivity.this, JobInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("job_id", adapter.getItemDataSource(position).getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	public void onFirstTimeLayoutClick(View v){
		ToastUtil.make(context).show("0000");
	}

	/**
	 * On success the location field joins city and district with no separator, so city "A" and
	 * district "B" show as "AB". The photo falls back to the launcher icon.
	 */
	private void setCompanyInfo() {
		RequestParams params = new RequestParams();
		params.put("user_id", mCompanyId);
		
		RestClient.post(Constant.GET_CPMPANY_INFO, params,
				new AsyncHttpResponseHandler(getBaseContext(), new JsonHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject rlt) {
						super.onSuccess(statusCode, headers, rlt);
						try {
							//请求成功
							if (rlt.getInt("msg_code") == Constant.CODE_SUCCESS) {
								JSONObject data = rlt.getJSONObject("data");
								companyInfo = CompanyInfoJSONConvert.convertJsonToItem(data);
								mIsGetDataSuccess = true;
								
								mPhoto.setImageUrl(companyInfo.getImgUrl(), R.drawable.ic_launcher);
								mCompanyName.setText(companyInfo. getCompanyName());
								mPosition.setText(companyInfo.getCity() + companyInfo.getDistrict());
								mCompanyIntro.setText(companyInfo.getCompanyIntro());
								mPrincipal.setText(companyInfo.getPrincipal());
								mCellphone.setText(companyInfo.getCellphone());
							}	
							//请求失败
							else {
								// On a non-success code the server's "msg" is shown. A missing key
								// throws JSONException, which is only printed, so the fields stay
								// unfilled.
								String msg = rlt.getString("msg");
								ToastUtil.make(getApplicationContext()).show(msg);	
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}));
	}

	/**
	 * Sends the company id together with the logged-in account id from Preferences. The result
	 * replaces the whole list and its adapter rather than appending to them.
	 */
	private void setCompanyInfoJobList() {
		RequestParams params = new RequestParams();
		params.put("company_id", mCompanyId);
		params.put("user_id", Preferences.getAccountId());
		RestClient.post(Constant.GET_CPMPANY_JOB_LIST, params,
				new AsyncHttpResponseHandler(getBaseContext(), new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject rlt) {
						try {
							if (rlt.getInt("msg_code") == Constant.CODE_SUCCESS) {// 请求成功
								JSONArray data = rlt.getJSONArray("data");
								mCompanyJobList = CompanyJobJSONConvert.convertJsonArrayToItemList(data);
								adapter = new CompanyJobAdapter(CompanyInfoActivity.this, mCompanyJobList);
								mListview.setAdapter(adapter);
								
							} else {// 请求失败
								String msg = rlt.getString("msg");
								ToastUtil.make(getApplicationContext()).show(
										msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}));
	}

	/**
	 * There are three outcomes: no profile yet gives a network toast, an empty phone number gives
	 * a toast, and otherwise ACTION_DIAL opens the dialer with the number filled in without
	 * placing the call.
	 */
	public void onCompanyPhoneClick(View v) {
		if(mIsGetDataSuccess){
			if(companyInfo.getCellphone().length()!=0){
				Intent intent = new Intent();
		         intent.setAction(Intent.ACTION_DIAL);
		         intent.setData(Uri.parse("tel:" + companyInfo.getCellphone())); 
		         startActivity(intent);
			}
			else{
				ToastUtil.make(getBaseContext()).show("商家没留电话");
			}
		}
		else{
			ToastUtil.make(getBaseContext()).show("获取号码失败，请检查您的网络");
		}
	}
}
