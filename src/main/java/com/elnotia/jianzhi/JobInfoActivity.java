/*
 * Shows the details of one part-time job, loaded by the "job_id" intent extra, and lets the user
 * open its map, company page, SMS or dialer, or apply for it. onCreate builds the map button and
 * starts getJobInfo, whose success callback fills every view, keeps the parsed JobInfo and lists
 * any extra work periods in a collapsible layout. The other click handlers read the state that
 * callback leaves behind: mJobInfo, mCompanyId and two flags. Until that reply arrives they fall
 * back to toasts or default values.
 */
package com.elnotia.jianzhi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.elnotia.jianzhi.convert.JobInfoJSONConvert;
import com.elnotia.jianzhi.convert.JobInfoWorkTimeJSONConvert;
import com.elnotia.jianzhi.db.Preferences;
import com.elnotia.jianzhi.http.AsyncHttpResponseHandler;
import com.elnotia.jianzhi.http.RequestParams;
import com.elnotia.jianzhi.http.RestClient;
import com.elnotia.jianzhi.model.JobInfo;
import com.elnotia.jianzhi.model.JobInfoWorkTime;
import com.elnotia.jianzhi.utils.ToastUtil;
import com.elnotia.jianzhi.view.RoundSmartImageView;
import com.elnotia.jianzhi.utils.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兼职详情页面
 */
public class JobInfoActivity extends BaseActivity {
	
	//mPhoto -- 企业图片；mCompanyName -- 企业名称；
	// mPosition -- 工作地点；
	private RoundSmartImageView mPhoto;
	private TextView mCompanyName, mPosition;
	private TextView mAddressInfo, mContent, mPrincipal, mCellphone;
	private TextView mTitle, mViewCount, mTypeName, mRemainNum, mSalary,
			mFirstWorkTime;
	private LinearLayout mWorkTimeLayout;
	/**
	 * mJobId comes from the intent; mCompanyId stays 0 until the job reply is parsed.
	 */
	private int mJobId, mCompanyId;
	private ImageView mTimeCloseImg;
	private TextView mMapClickTextView;
	/**
	 * Null until a successful reply, which the map button checks before opening the map.
	 */
	private JobInfo mJobInfo;
	/**
	 * Set only after every view is filled, so a parse error partway through leaves it false even
	 * if mJobInfo was already assigned.
	 */
	private boolean mIsGetDataSuccess = false;
	/**
	 * True only when the job has more than one work period; it gates the expand/collapse toggle.
	 */
	private boolean isTimeGeted = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The map button is built in code and handed to setRightButton before the layout is set,
		// then made visible once the views are bound.
		mMapClickTextView = new TextView(this);
		mMapClickTextView.setText("地图");
		mMapClickTextView.setTextColor(getResources().getColor(R.color.common_btn_main_text_color));
		setRightButton(mMapClickTextView);
		setContentView(R.layout.job_info);
		setTitle("兼职详情");
		initView();
		showRightButton();

		// The starting intent must carry extras; a missing "job_id" key reads as 0, and that id is
		// requested.
		mJobId = getIntent().getExtras().getInt("job_id");
		getJobInfo(mJobId);

		// 右上角地图按钮的点击事件
		mMapClickTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mJobInfo == null) {
					ToastUtil.make(JobInfoActivity.this).show(
							"未获取到信息，请稍后尝试。");
				} else {
					Intent intent = new Intent(JobInfoActivity.this,
							MapActivity.class);
					intent.putExtra("job", mJobInfo);
					intent.putExtra("map_type", 1);
					startActivity(intent);
				}
			}
		});
	}

	private void initView() {
		mPhoto = (RoundSmartImageView) findViewById(R.id.job_info_photo);
		mCompanyName = (TextView) findViewById(R.id.job_info_company_name);
		mPosition = (TextView) findViewById(R.id.job_info_position);
		mTitle = (TextView) findViewById(R.id.job_info_title);
		mViewCount = (TextView) findViewById(R.id.job_info_view_count_text);
		mTypeName = (TextView) findViewById(R.id.job_info_type_name_text);
		mRemainNum = (TextView) findViewById(R.id.job_info_remain_num_text);
		mSalary = (TextView) findViewById(R.id.job_info_salary_text);
		mFirstWorkTime = (TextView) findViewById(R.id.job_info_first_work_time_text);
		mContent = (TextView) findViewById(R.id.job_info_content_text);
		mPrincipal = (TextView) findViewById(R.id.job_info_principal_text);
		mCellphone = (TextView) findViewById(R.id.job_info_cellphone_text);
		mAddressInfo = (TextView) findViewById(R.id.job_info_address_info_text);
		mWorkTimeLayout = (LinearLayout) findViewById(R.id.job_info_more_work_time_layout);
		mTimeCloseImg = (ImageView) findViewById(R.id.job_info_time_point_img);
	}

	/**
	 * 展开与关闭其他工作时间
	 * 
	 * @param v
	 */
	public void onJonInfoTimeCloseClick(View v) {
		// With at most one work period, taps do nothing; otherwise the extra periods are shown or
		// hidden and the arrow icon points the matching way.
		if (isTimeGeted) {
			if (mWorkTimeLayout.getVisibility() == View.VISIBLE) {
				mWorkTimeLayout.setVisibility(View.GONE);
				mTimeCloseImg.setImageDrawable(getResources()
						.getDrawable(R.drawable.search_job_point_down));
			} else {
				mWorkTimeLayout.setVisibility(View.VISIBLE);
				mTimeCloseImg.setImageDrawable(getResources()
						.getDrawable(R.drawable.search_job_point_up));
			}
		}
	}

	public void getJobInfo(int job_id) {
		RequestParams params = new RequestParams();
		params.put("job_id", job_id);
		RestClient.post(Constant.GET_JOB_INFO, params,
				new AsyncHttpResponseHandler(getBaseContext(),
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject rlt) {
								try {
									// On success the data object is parsed into mJobInfo and its
									// "work_time" array into a list, then each view is filled from
									// them.
									if (rlt.getInt("msg_code") == Constant.CODE_SUCCESS) {
										JSONObject data = rlt
												.getJSONObject("data");
										mJobInfo = JobInfoJSONConvert
												.convertJsonToItem(data);
										ArrayList<JobInfoWorkTime> mTime = JobInfoWorkTimeJSONConvert
												.convertJsonArrayToItemList(data
														.getJSONArray("work_time"));
										mCompanyId = mJobInfo.getCompanyId();
										mPhoto.setImageUrl(mJobInfo.getImageUrl(), R.drawable.ic_launcher);
										mCompanyName.setText(mJobInfo.getCompanyName());
										// City and district are joined with no separator, as are
										// salary and its unit below.
										mPosition.setText(mJobInfo.getCity()
												+ mJobInfo.getDistrict());
										mTitle.setText(mJobInfo.getTitle());
										mViewCount.setText(String
												.valueOf(mJobInfo
														.getViewCount()));
										mTypeName.setText(mJobInfo
												.getTypeName());
										mRemainNum.setText(String
												.valueOf(mJobInfo.getRemainNum()));
										mSalary.setText(mJobInfo.getSalary()
												+ mJobInfo.getSalaryUnit());
										SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
										// The first period goes into the summary line; with an
										// empty list that line keeps its layout text.
										if (!mTime.isEmpty()) {
											mFirstWorkTime.setText(f.format(new Date(mTime.get(0).getStartTime()))
													+ "至" + f.format(new Date(mTime.get(0).getEndTime())));
										}


										// 其余工作时间逐条加入可展开的布局
										if (mTime.size() > 1) {
											// Example: three periods put the first in the summary
											// line and add two TextViews here for periods two and
											// three; one period adds none and leaves the toggle
											// inactive.
											isTimeGeted = true;
											for (int i = 1; i < mTime.size(); i++) {
												TextView timeTextView = new TextView(
														mWorkTimeLayout
																.getContext());
												timeTextView.setText(f.format(mTime.get(i).getStartTime())
														+ "至" + f.format(mTime.get(i).getEndTime()));
												timeTextView.setTextSize(14);
												timeTextView.setPadding(2, 2,
														2, 2);
												timeTextView
														.setTextColor(getResources()
																.getColor(R.color.job_info_position_text_color));
												mWorkTimeLayout
														.addView(timeTextView);
											}
										}

										mContent.setText(mJobInfo.getContent());
										mPrincipal
												.setText(mJobInfo.getPrincipal());
										mCellphone
												.setText(mJobInfo.getCellphone());
										mAddressInfo.setText(mJobInfo.getAddressInfo());
										// Set last, so the SMS and call buttons only use the phone
										// number once the whole reply has been applied.
										mIsGetDataSuccess = true;
									} else {
										String msg = rlt.getString("msg");
										ToastUtil.make(getApplicationContext())
												.show(msg);
									}
								} catch (JSONException e) {
									// A malformed reply is only logged: no toast is shown and the
									// flags stay false.
									e.printStackTrace();
								}
							}
						}));
	}
	
	/**
	 * 商家信息点击事件
	 * @param v
	 */
	
	public void onJobInfoCompanyInfoClick(View v) {
		Intent intent = new Intent(JobInfoActivity.this, CompanyInfoActivity.class);
		Bundle data = new Bundle();
		// Before the job reply arrives this passes 0 as the company id.
		data.putInt("user_id", mCompanyId);
		intent.putExtras(data);
		startActivity(intent);
	}

	/**
	 * 点击发短信，跳底层的短信发送器去发短信；
	 * @param v
	 */
	public void onSendMessageClick(View v) {
		// Both contact actions need a loaded job and a non-empty phone number, and each failure
		// gets its own toast.
		if (mIsGetDataSuccess) {
			if (mJobInfo.getCellphone().length() != 0) {
				Uri smsToUri = Uri
						.parse("smsto:" + mJobInfo.getCellphone());
				// SENDTO with an smsto URI opens a messaging app with the number filled in;
				// nothing is sent automatically.
				Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				startActivity(mIntent);
			} else {
				ToastUtil.make(getBaseContext()).show("商家没留电话");
			}
		} else {
			ToastUtil.make(getBaseContext()).show("获取号码失败，请检查您的网络");
		}
	}

	/**
	 * 点击跳转拨打电话界面；
	 * @param v
	 */
	public void onTellPhoneClick(View v) {
		if (mIsGetDataSuccess) {
			if (mJobInfo.getCellphone().length() != 0) {
				Intent intent = new Intent();
				// ACTION_DIAL only opens the dialer with the number filled in; the user must still
				// place the call.
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + mJobInfo.getCellphone()));
				startActivity(intent);
			} else {
				ToastUtil.make(getBaseContext()).show("商家没留电话");
			}
		} else {
			ToastUtil.make(getBaseContext()).show("获取号码失败，请检查您的网络");
		}
	}

	/**
	 * 点击投递简历，送到用户的登录ID和职务ID
	 * @param v
	 */
	public void onSubmitButtonClick(final View v) {
		// The apply button stays disabled until onFinish, so repeated taps cannot send duplicate
		// applications, and it is re-enabled whether the request succeeds or fails.
		v.setEnabled(false);
		RequestParams params = new RequestParams();
		// The application pairs the stored account id with this page's job id.
		params.put("user_id", Preferences.getAccountId());
		params.put("job_id", mJobId);
		RestClient.post(Constant.APPLY_JOB, params,
				new AsyncHttpResponseHandler(getBaseContext(),
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject rlt) {
								try {
									if (rlt.getInt("msg_code") == Constant.CODE_SUCCESS) {
										ToastUtil
												.make(getApplicationContext())
												.show("投递简历成功");
									} else {
										String msg = rlt.getString("msg");
										ToastUtil.make(getApplicationContext())
												.show(msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFinish() {
								super.onFinish();
								v.setEnabled(true);
							}
						}));
	}
}
