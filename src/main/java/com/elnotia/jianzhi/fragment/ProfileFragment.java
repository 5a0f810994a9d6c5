/*
 * Drives the logged-in side menu. The name and photo come from the user stored in Preferences, so
 * calling setInfo again after a change redraws them. Each row starts its own screen, and the
 * logout row goes through logout.
 */
package com.elnotia.jianzhi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.elnotia.jianzhi.ErweimaActivity;
import com.elnotia.jianzhi.FeedbackActivity;
import com.elnotia.jianzhi.R;
import com.elnotia.jianzhi.SetActivity;
import com.elnotia.jianzhi.UserInfoActivity;
import com.elnotia.jianzhi.db.Preferences;
import com.elnotia.jianzhi.http.AsyncHttpResponseHandler;
import com.elnotia.jianzhi.http.RequestParams;
import com.elnotia.jianzhi.http.RestClient;
import com.elnotia.jianzhi.model.User;
import com.elnotia.jianzhi.utils.Constant;
import com.elnotia.jianzhi.view.RoundSmartImageView;

/**
 * 已登录时的侧滑菜单：头像、名字和个人信息、设置、反馈、二维码、退出登录入口
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {
	// MenuActivity refreshes this menu when UserInfoActivity answers 204 to this request.
	public static final int REQ_CODE_USER_INFO = 104;

	/**
	 * Set in onAttach, so it is available to the click handlers and to the logout callback.
	 */
	private Activity mActivity;
	private RoundSmartImageView mPhotoIv;
	private TextView mNameTv;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_profile, container, false);
		mPhotoIv = (RoundSmartImageView) view.findViewById(R.id.iv_profile_photo);
		mNameTv = (TextView) view.findViewById(R.id.tv_profile_name);
		view.findViewById(R.id.ll_profile_user).setOnClickListener(this);
		view.findViewById(R.id.tv_profile_set).setOnClickListener(this);
		view.findViewById(R.id.tv_profile_feedback).setOnClickListener(this);
		view.findViewById(R.id.tv_profile_erweima).setOnClickListener(this);
		view.findViewById(R.id.tv_profile_logout).setOnClickListener(this);
		setInfo();
		return view;
	}

	/**
	 * 显示本地保存的用户名字和头像
	 */
	public void setInfo() {
		User user = Preferences.getAccountUser();
		// Nothing happens when no user is stored, or before onCreateView has found the views.
		if (user == null || mNameTv == null) {
			return;
		}
		// Bound user name first, then real name, then phone.
		String name = user.getBindName();
		if (TextUtils.isEmpty(name)) {
			name = user.getRealName();
		}
		if (TextUtils.isEmpty(name)) {
			name = user.getCellPhone();
		}
		mNameTv.setText(name);
		mPhotoIv.setImageUrl(user.getImageUrl(), R.drawable.common_user_image);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_profile_user:
				// Through the activity, so its onActivityResult sees 104 unchanged.
				mActivity.startActivityForResult(new Intent(mActivity, UserInfoActivity.class), REQ_CODE_USER_INFO);
				break;
			case R.id.tv_profile_set:
				// The other rows start plain activities that return no result.
				startActivity(new Intent(mActivity, SetActivity.class));
				break;
			case R.id.tv_profile_feedback:
				startActivity(new Intent(mActivity, FeedbackActivity.class));
				break;
			case R.id.tv_profile_erweima:
				startActivity(new Intent(mActivity, ErweimaActivity.class));
				break;
			case R.id.tv_profile_logout:
				logout();
				break;
		}
	}

	/**
	 * 退出登录：不论服务器如何回答，本地会话都结束
	 */
	private void logout() {
		// The request carries no parameters of its own. onFinish runs after both success and
		// failure, so the local user is cleared even when the network call fails.
		RestClient.post(Constant.API_GET_LOGOUT, new RequestParams(), new AsyncHttpResponseHandler(mActivity,
				new JsonHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						// Cleared before the broadcast, so receivers that check the login state
						// already see it ended.
						Preferences.userClear();
						// MainActivity swaps the menu back to LoginFragment on this broadcast.
						mActivity.sendBroadcast(new Intent(AsyncHttpResponseHandler.ACTION_NO_TOKEN));
					}
				}));
	}
}
