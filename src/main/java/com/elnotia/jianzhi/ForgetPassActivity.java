/*
 * Runs the forgot-password screen: the user asks for an SMS verification code for a phone number,
 * then submits that number, the code and a new password to reset the account. Tapping the code
 * button validates the number, starts a countdown and sends the code request. The nested
 * TimerHandler drives the countdown, which swaps the code button for a ticking text view and back
 * again when the count runs out. The commit handler checks the fields in order, posts the reset
 * request and disables the commit button while it is in flight.
 */
package com.elnotia.jianzhi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.elnotia.jianzhi.http.AsyncHttpResponseHandler;
import com.elnotia.jianzhi.http.RequestParams;
import com.elnotia.jianzhi.http.RestClient;
import com.elnotia.jianzhi.utils.ToastUtil;
import com.elnotia.jianzhi.utils.Utils;
import com.elnotia.jianzhi.utils.Constant;

import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 忘记密码页面
 *
 */
public class ForgetPassActivity extends BaseActivity {
	//账户编辑框
	private EditText mUserNameEt;
	private EditText mPasswordEt;
	private EditText mValidCodeEt;
	//获取验证码
	private TextView mWaittingValidCodeTv;
	private Button mGetValidCodeBtn;
	//等待验证码
	private static final int MSG_WHAT_CUTDOWN = 100;
	private static final int MSG_WHAT_TIMEOUT = 101;
	/**
	 * Created on the first code-button tap in onGetValidCodeClick and reused afterwards;
	 * waittingValidCode dereferences it, so waittingValidCode may only run after that tap.
	 */
	private TimerHandler mHandler = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pass);
		setTitle(R.string.forget_pass_lable);
		mUserNameEt = (EditText) findViewById(R.id.et_forget_pass_username);
		mPasswordEt = (EditText) findViewById(R.id.et_forget_pass_password);
		mValidCodeEt = (EditText) findViewById(R.id.et_forget_pass_valid_code);
		mWaittingValidCodeTv = (TextView) findViewById(R.id.tv_forget_pass_get_valid_code_waitting);
		mGetValidCodeBtn = (Button) findViewById(R.id.btn_forget_pass_get_valid_code);
	}
	
	/**
	 * The button passed in is the tapped commit view: true disables it and shows the in-progress
	 * label so the reset cannot be submitted twice, false re-enables it with its normal label.
	 */
	private void setLoginStatus(boolean isLoading, Button mLoginBtn) {
		if (isLoading) {
			mLoginBtn.setText(R.string.register_label_commit_ing);
			mLoginBtn.setEnabled(false);
		} else {
			mLoginBtn.setText(R.string.foget_pass_commit_btn_lable);
			mLoginBtn.setEnabled(true);
		}
	}
	
	/**
	 * 请求验证码计时
	 * @param waitting
	 */
	private void waittingValidCode(boolean waitting) {
		// Starting resets and runs the countdown while hiding the code button; stopping removes
		// the pending tick and restores the button. The timeout path reaches here after the
		// runnable already stopped itself, and removing a runnable that is not queued does
		// nothing.
		if (waitting) {
			mHandler.start();
			mGetValidCodeBtn.setVisibility(View.INVISIBLE);
			mWaittingValidCodeTv.setVisibility(View.VISIBLE);
		} else {
			mHandler.stop();
			mWaittingValidCodeTv.setVisibility(View.INVISIBLE);
			mGetValidCodeBtn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 请求验证码
	 * @param userName
	 */
	private void getValidCode(String userName) {
		// Sends the phone number to the code API; the countdown was already started by the caller
		// and keeps running whatever the outcome of this request.
		RequestParams params = new RequestParams();
		params.put("phone", userName);
		params.put("code_type", "2"); // 找回密码
		RestClient.get(Constant.API_GET_VALID_CODE, params, new AsyncHttpResponseHandler(getBaseContext(), new JsonHttpResponseHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject rlt) {
				// A success code shows a generic "code sent" toast, any other code shows the
				// server's own msg text, and a malformed reply is only logged, so the user sees
				// nothing.
				try {
					if (rlt.getInt("msg_code") == Constant.CODE_SUCCESS) {
						ToastUtil.make(ForgetPassActivity.this).show(R.string.register_toast_valid_code_send);
					} else {
						String msg = rlt.getString("msg");
						ToastUtil.make(ForgetPassActivity.this).show(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}));
	}
	
	/**
	 * 提交重置密码
	 * @param v
	 */
	public void onCommitClick(final View v) {
		// Fields are checked in the order phone, code, password; only the first empty one gets
		// focus and a shake, and nothing is sent until all three are filled.
		if (TextUtils.isEmpty(mUserNameEt.getText().toString())) {
			mUserNameEt.requestFocus();
			mUserNameEt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
		} else if (TextUtils.isEmpty(mValidCodeEt.getText().toString())) {
			mValidCodeEt.requestFocus();
			mValidCodeEt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
		} else if (TextUtils.isEmpty(mPasswordEt.getText().toString())) {
			mPasswordEt.requestFocus();
			mPasswordEt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
		} else {
			final String newPass = mPasswordEt.getText().toString();
			RequestParams params = new RequestParams();
			params.put("phone", mUserNameEt.getText().toString());
			params.put("code", mValidCodeEt.getText().toString());
			params.put("new_password", newPass);
			// onStart and onFinish bracket the request, so the commit button is disabled for
			// exactly the lifetime of the call, including failures.
			RestClient.post(Constant.API_FORGETPASS_SET, params, new AsyncHttpResponseHandler(getBaseContext(), new JsonHttpResponseHandler() {

				@Override
				public void onFinish() {
					super.onFinish();
					setLoginStatus(false, (Button)v);
				}
				
				@Override
				public void onStart() {
					super.onStart();
					setLoginStatus(true, (Button)v);
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject rlt) {
					try {
						// On success the main screen is opened on top; this activity is not
						// finished here.
						if (rlt.getInt("msg_code") == Constant.CODE_SUCCESS) {
							ToastUtil.make(ForgetPassActivity.this).show(R.string.forget_pass_success);
							startActivity(new Intent(ForgetPassActivity.this, MainActivity.class));
						} else {
							String msg = rlt.getString("msg");
							ToastUtil.make(ForgetPassActivity.this).show(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}));
		}
	}
	
	/**
	 * 请求验证码
	 * @param v
	 */
	public void onGetValidCodeClick(View v) {
		// The handler is built lazily and kept, so repeated taps reuse one TimerHandler and its
		// countdown state.
		if (mHandler == null) {
			mHandler = new TimerHandler(this);
		}
		// The phone is trimmed, so whitespace-only input counts as empty and shakes the field; a
		// non-empty value that fails Utils.isMobileNO only shows a toast, and only a valid number
		// starts the countdown and the request.
		final String userName = mUserNameEt.getText().toString().trim();
		if (userName.equals("")) {
			mUserNameEt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
		} else if (!Utils.isMobileNO(userName)) {
			ToastUtil.make(this).show(R.string.register_toast_username_unvalid);
		} else {
			waittingValidCode(true);
			getValidCode(userName);
		}
	}
	
	/**
	 * 验证码倒数计时
	 *
	 */
	static class TimerHandler extends Handler {
		/**
		 * Number of one-second ticks before the code button comes back.
		 */
		private static final int WAITING_TIME = 60;
		int mCutdown = WAITING_TIME;
		/**
		 * Held weakly so queued ticks do not keep a closed activity alive; once it is collected,
		 * handleMessage drops every message.
		 */
		private WeakReference<ForgetPassActivity> mActivity;
		TimerHandler(ForgetPassActivity activity){
			mActivity = new WeakReference<ForgetPassActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			ForgetPassActivity theActivity = mActivity.get();
			if(theActivity != null){
				switch (msg.what) {
				case MSG_WHAT_CUTDOWN:
					// mCutdown is read when the message is handled, which happens before the next
					// tick changes it.
					theActivity.mWaittingValidCodeTv.setText(mCutdown+"");
					break;
				case MSG_WHAT_TIMEOUT:
					theActivity.mGetValidCodeBtn.setText(R.string.register_label_get_valid_code_retry);
					theActivity.waittingValidCode(false);
					break;
				default:
					break;
				}
			}
		}
		
		public void start() {
			// Each start resets the count to 60 and runs the first tick at once.
			mCutdown = WAITING_TIME;
			post(mRunnable);
		}
		
		public void stop() {
			removeCallbacks(mRunnable);
		}
		
		private Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				// Trace: start sets 60, the first run shows 59, and each later run lowers it by
				// one every second until 0 is shown. The next run finds zero, stops ticking and
				// schedules TIMEOUT one second later, so the button returns roughly 61 seconds
				// after the tap.
				if (mCutdown == 0) {
					stop();
					sendEmptyMessageDelayed(MSG_WHAT_TIMEOUT, 1000);
				} else {
					mCutdown--;
					sendEmptyMessage(MSG_WHAT_CUTDOWN);
					postDelayed(this, 1000);
				}
			}
		};
	};

}
