/*
 * Drives sign-up by mobile number. The user enters a number and asks for a verification code, then
 * submits the number, code and password to the register endpoint. Asking for a code starts a
 * 60-second countdown in TimerHandler, which hides the request button and shows the seconds left,
 * then brings the button back at zero. The commit button follows the license checkbox, and it is
 * locked with a "committing" label while the register request runs. On success the returned user
 * and token go to Preferences, and FirstChangeUserInfoActivity is opened.
 */
package com.elnotia.jianzhi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.elnotia.jianzhi.convert.UserJSONConvert;
import com.elnotia.jianzhi.db.Preferences;
import com.elnotia.jianzhi.http.AsyncHttpResponseHandler;
import com.elnotia.jianzhi.http.RequestParams;
import com.elnotia.jianzhi.http.RestClient;
import com.elnotia.jianzhi.model.User;
import com.elnotia.jianzhi.utils.ToastUtil;
import com.elnotia.jianzhi.utils.Utils;
import com.elnotia.jianzhi.utils.Constant;

import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	private EditText mUserNameEt;
	private EditText mPasswordEt;
	private EditText mValidCodeEt;
	private EditText mIntroducerEt;
	
	private TextView mWaittingValidCodeTv;
	private CheckBox mLicenseAgreementCbx;
	private Button mGetValidCodeBtn;
	private Button mCommitBtn;
	
	/**
	 * Message codes the TimerHandler posts to itself: CUTDOWN refreshes the seconds text, TIMEOUT
	 * restores the request button.
	 */
	private static final int MSG_WHAT_CUTDOWN = 100; // 倒计时更新
	private static final int MSG_WHAT_TIMEOUT = 101; // 倒计时结束
	
	/**
	 * Created on the first code request and kept for the life of the activity, so later requests
	 * restart the same countdown.
	 */
	private TimerHandler mHandler = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setTitle(R.string.login_label_register);

		mUserNameEt = (EditText) findViewById(R.id.et_register_username);
		mPasswordEt = (EditText) findViewById(R.id.et_register_password);
		mValidCodeEt = (EditText) findViewById(R.id.et_register_valid_code);
		mLicenseAgreementCbx = (CheckBox) findViewById(R.id.cbx_register_license_agreement);
		mWaittingValidCodeTv = (TextView) findViewById(R.id.tv_register_get_valid_code_waitting);
		mGetValidCodeBtn = (Button) findViewById(R.id.btn_register_get_valid_code);
		mCommitBtn = (Button) findViewById(R.id.btn_register_commit);

		// Ticking the checkbox enables commit and unticking disables it; onCommitClick itself does
		// not check the box.
		mLicenseAgreementCbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mCommitBtn.setEnabled(true);
				} else {
					mCommitBtn.setEnabled(false);
				}
			}
		});
	}

	/**
     * 查看协议
     * @param view
     */
	public void onLookLicensseAgreementClick(View view){
	    ToastUtil.make(this).show("暂时还没有协议");
	}
	
	/**
	 * 提交事件
	 * @param view
	 */
	public void onCommitClick(View view) {

		// 验证输入信息
		// 验证手机号 
		String userName = mUserNameEt.getText().toString().trim();
		// Fields are checked in order: number, code, password. The first empty one gets focus and
		// a shake, and the method returns without sending anything.
		if (userName.equals("")) {
			mUserNameEt.requestFocus();
			mUserNameEt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			return;
		}
		// A non-empty number that fails Utils.isMobileNO only shows a toast; focus is left where
		// it was.
		if (!Utils.isMobileNO(userName)) {
			ToastUtil.make(this).show(R.string.register_toast_username_unvalid);
			return;
		}
		// 验证码
		String validCode = mValidCodeEt.getText().toString().trim();
		if (validCode.equals("")) {
			mValidCodeEt.requestFocus();
			mValidCodeEt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			return;
		}
		// 密码
		String password = mPasswordEt.getText().toString().trim();
		if (password.equals("")) {
			mPasswordEt.requestFocus();
			mPasswordEt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			return;
		}

		register(userName, password, validCode);
	}

	/**
	 * 获取验证码
	 * @param view
	 */
	public void onGetValidCodeClick(View view) {

		if(mHandler==null){
			mHandler = new TimerHandler(this);
		}

		String userName = mUserNameEt.getText().toString().trim();
		// Unlike onCommitClick, an empty number only shakes the field and does not request focus.
		if (userName.equals("")) {
			mUserNameEt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			return;
		}
		if (!Utils.isMobileNO(userName)) {
			ToastUtil.make(this).show(R.string.register_toast_username_unvalid);
			return;
		}
		// The countdown starts before the request is sent and whatever its outcome. If the request
		// fails, the button stays hidden until the countdown ends.
		waittingValidCode(true);
		getValidCode(userName);
	}

	/**
	 * Used as a pair around the register request: true on start disables commit and swaps its
	 * label, false on finish restores both.
	 */
	private void setCommitStatus(boolean isWaitting) {
		if (isWaitting) {
			mCommitBtn.setText(R.string.register_label_commit_ing);
			mCommitBtn.setEnabled(false);

		} else {
			mCommitBtn.setText(R.string.register_label_commit);
			mCommitBtn.setEnabled(true);
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps both views' layout space, so swapping them does not shift
	 * the row.
	 */
	private void waittingValidCode(boolean isWaitting) {
		if (isWaitting) {
			mHandler.start();
			mGetValidCodeBtn.setVisibility(View.INVISIBLE);
			mWaittingValidCodeTv.setVisibility(View.VISIBLE);
		} else {
			// Stopping removes any pending tick, so a later start() does not run alongside an old
			// one.
			mHandler.stop();
			mWaittingValidCodeTv.setVisibility(View.INVISIBLE);
			mGetValidCodeBtn.setVisibility(View.VISIBLE);
		}
	}

	private void getValidCode(String userName) {
		// This toast appears as soon as the request is queued, before any reply, so it shows even
		// when sending fails.
		ToastUtil.make(this).show(R.string.register_toast_valid_code_send);
		RequestParams params = new RequestParams();
		params.put("phone", userName);
		params.put("code_type", "1");
		RestClient.get(Constant.API_GET_VALID_CODE, params,
				new AsyncHttpResponseHandler(getBaseContext(), new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject rlt) {
						try {
							int errCode = rlt.getInt("msg_code");
							// Only a non-success msg_code shows anything: the server's msg text. A
							// success adds nothing to the toast already shown.
							if (errCode != Constant.CODE_SUCCESS) {
								String msg = rlt.getString("msg");
								ToastUtil.make(RegisterActivity.this).show(msg);
							} 
						} catch (JSONException e ) {
							e.printStackTrace();
						}
					}
				}));
	}

	private void register(String userName, String password, String validCode) {
		RequestParams params = new RequestParams();
		params.put("user_name", userName);
		params.put("password", password);
		params.put("code", validCode);
		params.put("type", 0);//用户注册
		RestClient.post(Constant.API_USER_REGISTER, params,
				new AsyncHttpResponseHandler(getBaseContext(),
						new JsonHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable,
										errorResponse);
							}

					

							@Override
							public void onFinish() {
								super.onFinish();
								// onFinish follows both success and failure, so commit is always
								// re-enabled once the request ends.
								setCommitStatus(false);
							}

							@Override
							public void onStart() {
								super.onStart();
								setCommitStatus(true);
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject rlt) {
								try {
									int errCode = rlt.getInt("msg_code");
									// On success the user comes from data.user_info and the access
									// token from data.token. Both are saved together so the
									// account and its token stay paired.
									if (errCode == Constant.CODE_SUCCESS) {
										
										JSONObject data = rlt.getJSONObject("data");
										JSONObject userData = data.getJSONObject("user_info");
										User user = UserJSONConvert.convertJsonToItem(userData);
										String accessToken = data.getString("token");
										Preferences.setAccountUser(user, accessToken);
										
										// This activity is not finished here, so it stays on the
										// back stack under the next screen.
										startActivity(new Intent(RegisterActivity.this, FirstChangeUserInfoActivity.class));
									
									} else {
										String msg = rlt.getString("msg");
										ToastUtil.make(RegisterActivity.this)
												.show(msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}));
	}

	/**
	 * 静态内部Handler
	 */
	static class TimerHandler extends Handler {

		/**
		 * A weak reference lets queued delayed messages outlive the activity without holding it;
		 * handleMessage drops them once it is gone.
		 */
		private WeakReference<RegisterActivity> mActivity;

		/**
		 * In seconds; each tick is posted 1000 ms after the last.
		 */
		private static final int WAITING_TIME = 60;
		int mCutdown = WAITING_TIME;

		/**
		 * No Static Runnable
		 */
		private Runnable mRunnable = new Runnable() {

			@Override
			public void run() {
				// Trace from start(): the first run drops 60 to 59 and shows 59, and each later
				// run, one second apart, shows one less. The run after 0 is shown stops the loop
				// and sends TIMEOUT one more second later, so the button returns about two seconds
				// after "0" appears.
				if (mCutdown == 0) {
					stop();
					sendEmptyMessageDelayed(MSG_WHAT_TIMEOUT, 1000);
				} else {
					--mCutdown;
					sendEmptyMessage(MSG_WHAT_CUTDOWN);
					// The runnable reposts itself every second until the zero branch breaks the
					// loop.
					postDelayed(this, 1000);
				}
			}
		};

		TimerHandler(RegisterActivity activity) {
			mActivity = new WeakReference<RegisterActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The activity may already be collected; then both messages are ignored.
			RegisterActivity theActivity = mActivity.get();

			if (theActivity != null) {// 判断Activity 是否存在
				switch (msg.what) {
				case MSG_WHAT_CUTDOWN:
					// Reads mCutdown when the message is handled, which is the value set just
					// before it was sent.
					theActivity.mWaittingValidCodeTv.setText(mCutdown + "");
					break;

				case MSG_WHAT_TIMEOUT:
					theActivity.mGetValidCodeBtn
							.setText(R.string.register_label_get_valid_code_retry);
					// Restores the button with its retry label, and calls stop() again, which does
					// nothing here because no tick is pending.
					theActivity.waittingValidCode(false);
					break;
				}
			}
		}

		/**
		 * 开始倒计时
		 */
		public void start() {
			// Without this reset a retry would start at 0 and time out at once.
			mCutdown = WAITING_TIME; // 重置倒计时
			post(mRunnable);
		}

		/**
		 * 取消倒计时
		 */
		public void stop() {
			removeCallbacks(mRunnable);
		}
	}
}
