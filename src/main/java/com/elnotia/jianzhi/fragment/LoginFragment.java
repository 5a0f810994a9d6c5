/*
 * Login form that sends the entered user name and password to the login API. On success it stores
 * the user and token in Preferences and asks MenuActivity to load its next fragment. onAttach
 * keeps the activity, and onActivityCreated finds the form views through it and routes all clicks
 * to onClick. The forgot-password and register screens are opened for a result under one request
 * code; returning from either loads the profile if Preferences now reports a login.
 */
package com.elnotia.jianzhi.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.elnotia.jianzhi.ForgetPassActivity;
import com.elnotia.jianzhi.MenuActivity;
import com.elnotia.jianzhi.R;
import com.elnotia.jianzhi.RegisterActivity;
import com.elnotia.jianzhi.convert.UserJSONConvert;
import com.elnotia.jianzhi.db.Preferences;
import com.elnotia.jianzhi.http.AsyncHttpResponseHandler;
import com.elnotia.jianzhi.http.RequestParams;
import com.elnotia.jianzhi.http.RestClient;
import com.elnotia.jianzhi.model.User;
import com.elnotia.jianzhi.utils.ToastUtil;
import com.elnotia.jianzhi.utils.Constant;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements View.OnClickListener
{
    /**
     * Used for both the forgot-password and the register launches, so onActivityResult handles
     * them the same way.
     */
    private static final int REQ_CODE_REGISTER = 100;

	// login button
	private Button mLoginBtn;

	// user input box
	private EditText mUserNameEt;
	private EditText mPasswordEt;

	// context of activity
	private Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Kept from onAttach so that view lookups and requests have the host activity before
		// onActivityCreated runs.
		mActivity = activity;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views are found in the activity rather than in the fragment's view, so this waits until
		// onActivityCreated, when the inflated layout is attached.
		mLoginBtn = (Button) mActivity.findViewById(R.id.btn_login_gologin);
		mLoginBtn.setOnClickListener(this);

		mUserNameEt = (EditText) mActivity.findViewById(R.id.et_login_username);
		mPasswordEt = (EditText) mActivity.findViewById(R.id.et_login_password);

		TextView tvForgetPassword = (TextView) mActivity.findViewById(R.id.tv_login_forget_password);
		TextView tvRegister = (TextView) mActivity.findViewById(R.id.tv_login_register);

		tvForgetPassword.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login,container,false);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login_gologin:
				onLoginClick(v);
				break;
			case R.id.tv_login_forget_password:
				startActivityForResult(new Intent(mActivity, ForgetPassActivity.class), REQ_CODE_REGISTER);
				break;
			case R.id.tv_login_register:
				startActivityForResult(new Intent(mActivity, RegisterActivity.class), REQ_CODE_REGISTER);
				break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// resultCode is not checked; only the stored login state decides whether to leave the
			// form.
			case REQ_CODE_REGISTER:
				boolean isLogin = Preferences.isLogin();
				if (isLogin) {
					loadProfile();
				}
				break;
		}
	}

	/**
	 * Login（按钮）
	 * @param v
	 */
	public void onLoginClick(View v) {
		// 输入用户名不能为空
		String userName = mUserNameEt.getText().toString().trim();
		// The user name is checked first, so with both fields blank only the user name field
		// shakes and nothing is sent.
		if (userName.equals("")) {
			mUserNameEt.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.shake));
			return;
		}
		// 密码不能为空
		String password = mPasswordEt.getText().toString().trim();
		if (password.equals("")) {
			mPasswordEt.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.shake));
			return;
		}
		//登录验证
		login(userName, password);
	}

	/**
	 * 设置是否在登录状态
	 * @param isLoading
	 */
	private void setLoginStatus(boolean isLoading) {
		// While a request is in flight the button shows the logging-in text and is disabled, which
		// blocks a second submit.
		if (isLoading) {
			mLoginBtn.setText(R.string.login_label_login_ing);
			mLoginBtn.setEnabled(false);
		} else {
			mLoginBtn.setText(R.string.login_btn_login);
			mLoginBtn.setEnabled(true);
		}
	}

	/**
	 * 加载个人信息界面
	 */
	private void loadProfile() {
		((MenuActivity)mActivity).loadFragment();
		// 隐藏input method
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the password field's window token to dismiss the keyboard. This runs after a
		// successful login and on return from register or forgot-password, and the cast above
		// requires the host to be MenuActivity.
		imm.hideSoftInputFromWindow(mPasswordEt.getWindowToken(), 0);
	}

	/**
	 * Login（登录）
	 * @param userName
	 * @param password
	 */
	private void login(String userName, String password) {
		RequestParams params = new RequestParams();
		params.put("user_name", userName);
		params.put("password", password);
		// onStart disables the button and onFinish restores it, so the button comes back after
		// either outcome.
		RestClient.post(Constant.API_LOGIN, params,
						new AsyncHttpResponseHandler(mActivity, new JsonHttpResponseHandler() {
							@Override
							public void onFinish() {
								super.onFinish();
								setLoginStatus(false);
							}
							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable, errorResponse);
							}
							@Override
							public void onStart() {
								super.onStart();
								// 尝试登录
								setLoginStatus(true);
							}
							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject rlt) {
								try {
									int result_code = rlt.getInt("msg_code");
									
									// A successful response must hold a user_info object and a
									// token string in data; if either is missing, the
									// JSONException is only logged and the form stays on screen.
									if(result_code == Constant.CODE_SUCCESS) {
										JSONObject data = rlt.getJSONObject("data");

										// 获取登录信息
										User user = UserJSONConvert.convertJsonToItem(data.getJSONObject("user_info"));

										// 存储登录信息
										String accessToken = data.getString("token");
										// The user and token are stored before loadProfile runs,
										// so the next screen can read the logged-in account.
										Preferences.setAccountUser(user, accessToken);

										// 加载个人信息界面
										loadProfile();
									} else {

										String msg = rlt.getString("msg");
										// Any other code shows the server's msg in a toast and
										// keeps the user on the form.
										ToastUtil.make(mActivity).show(msg);

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
       		}));
	}
}
