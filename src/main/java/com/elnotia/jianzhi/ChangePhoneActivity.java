/*
 * Screen for moving the account to a new phone number in two steps: request a validation code for
 * the new number, then post the new number, code and password along with the stored id and old
 * phone. Requesting a code hides the get button and starts TimerHandler, which counts down once
 * per second on the main thread, shows each remaining value, and after reaching zero restores the
 * button with a retry label. On a successful change the stored phone is updated and, depending on
 * the launching intent's code extra, the screen either opens MainActivity or returns the new
 * number to its caller.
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
import com.elnotia.jianzhi.db.Preferences;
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

public class ChangePhoneActivity extends BaseActivity {

	private EditText mNewPhoneEt, mNewPhoneCodeEt, mPassEt;
	private TextView mWaittingNewValidCodeTv;
	private Button mGetNewValidCodeBtn;
	/**
	 * Timer type tag; the handler's switch statements act only on this value, so any other type
	 * updates no view.
	 */
	private static final int NEW_TIMEOUT = 1;
	/**
	 * Created on the first code request and reused afterwards, so each later request restarts the
	 * same countdown.
	 */
	private TimerHandler mNewHandler = null;
	/**
	 * Message codes the runnable sends to the handler: one per tick, and one after the countdown
	 * reaches zero.
	 */
	private static final int MSG_WHAT_CUTDOWN = 100;
	private static final int MSG_WHAT_TIMEOUT = 101;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone);
		init();
		setTitle(R.string.change_phone_title_view);
	}

	private void init() {
		mNewPhoneEt = (EditText) findViewById(R.id.et_change_phone_pass_username);
		mNewPhoneCodeEt = (EditText) findViewById(R.id.et_change_phone_pass_valid_code);
		mPassEt = (EditText) findViewById(R.id.et_change_phone_pass_password);
		mGetNewValidCodeBtn = (Button) findViewById(R.id.btn_cahnge_phone_get_valid_code);
		mWaittingNewValidCodeTv = (TextView) findViewById(R.id.tv_cahnge_phone_get_valid_code_waitting);
	}

	/**
	 * type is not read; the two views swap visibility in opposite directions, and stop() removes
	 * only pending ticks, not an already queued timeout message.
	 */
	private void waittingValidCode(boolean waitting, int type) {
		if (waitting) {
			mNewHandler.start();
			mGetNewValidCodeBtn.setVisibility(View.INVISIBLE); // 倒计时,禁用“获取”,显示等候
			mWaittingNewValidCodeTv.setVisibility(View.VISIBLE);
		} else {
			mNewHandler.stop();
			mWaittingNewValidCodeTv.setVisibility(View.INVISIBLE); // 显示“获取”,隐藏等候
			mGetNewValidCodeBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Blank input shakes the field, a non-blank number that Utils.isMobileNO rejects shows a
	 * toast, and only an accepted number starts the countdown and the request.
	 */
	public void onGetValidCodeClick(View v) {
		if (mNewHandler == null) {
			mNewHandler = new TimerHandler(this, NEW_TIMEOUT);
		}
		String newPhone = mNewPhoneEt.getText().toString().trim();
		if (newPhone.equals("")) {
			mNewPhoneEt.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake));
		} else {
			if (!Utils.isMobileNO(newPhone)) {
				ToastUtil.make(this).show(
						R.string.register_toast_username_unvalid);
			} else {
				String phone = mNewPhoneEt.getText().toString();
				// The countdown starts before the request is sent and no callback cancels it, so
				// the get button stays hidden for the full wait whatever the reply.
				waittingValidCode(true, NEW_TIMEOUT);
				getValidCode(v, phone);
			}
		}
	}

	public void getValidCode(View v, String phone) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("code_type", "3");
		RestClient.get(Constant.API_GET_VALID_CODE, params,
				new AsyncHttpResponseHandler(this.getBaseContext(),
						new JsonHttpResponseHandler() {
							@Override
							public void onFinish() {
								super.onFinish();
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable,
										errorResponse);
							}

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject rlt) {
								super.onSuccess(statusCode, headers, rlt);
								try {
									// Either outcome is only toasted; the countdown keeps running
									// regardless.
									if (rlt.getInt("msg_code") == Constant.CODE_SUCCESS) {
										ToastUtil.make(ChangePhoneActivity.this).show(R.string.register_toast_valid_code_send);
									} else {
										String msg = rlt.getString("msg");
										ToastUtil.make(ChangePhoneActivity.this).show(msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}));
	}

	private void setLoginStatus(boolean isLoading, Button mLoginBtn) {
		if (isLoading) {
			mLoginBtn.setText(R.string.register_label_commit_ing); // 注册ing
			mLoginBtn.setEnabled(false);
		} else {
			mLoginBtn.setText(R.string.change_pass_commit_btn_lable); // 重置密码
			mLoginBtn.setEnabled(true);
		}
	}

	/**
	 * Same order of checks as the password screen: the first empty field is focused and shaken and
	 * nothing is sent.
	 */
	public void onCommitClick(final View v) {
		if (TextUtils.isEmpty(mNewPhoneEt.getText().toString())) {
			mNewPhoneEt.requestFocus();
			mNewPhoneEt.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake));
		} else if (TextUtils.isEmpty(mNewPhoneCodeEt.getText().toString())) {
			mNewPhoneCodeEt.requestFocus();
			mNewPhoneCodeEt.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake));
		} else if (TextUtils.isEmpty(mPassEt.getText().toString())) {
			mPassEt.requestFocus();
			mPassEt.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake));
		} else {
			// 尝试修改手机号
			RequestParams params = new RequestParams();
			params.put("user_id", "" + Preferences.getAccountId());
			// Reads the old phone from the cached account user, so that user must already be
			// stored in Preferences.
			params.put("oldphone", Preferences.getAccountUser().getCellPhone());
			params.put("cellphone", mNewPhoneEt.getText().toString());
			params.put("password", mPassEt.getText().toString());
			params.put("code", mNewPhoneCodeEt.getText().toString());
			RestClient.post(Constant.API_CHANGE_PHONE, params,
					new AsyncHttpResponseHandler(this.getBaseContext(),
							new JsonHttpResponseHandler() {
								@Override
								public void onFinish() {
									super.onFinish();
									setLoginStatus(false, (Button) v);
								}

								@Override
								public void onStart() {
									super.onStart();
									setLoginStatus(true, (Button) v);
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, Throwable throwable,
										JSONObject errorResponse) {
									super.onFailure(statusCode, headers,
											throwable, errorResponse);
								}

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, JSONObject rlt) {
									try {
										if (rlt.getInt("msg_code") == Constant.CODE_SUCCESS) {
											ToastUtil
													.make(ChangePhoneActivity.this)
													.show(getResources()
															.getString(
																	R.string.change_phone_success));
											// Stores the new number through Preferences before
											// either leaving path below.
											Preferences.setAccountUserPhone(mNewPhoneEt.getText().toString());
											Intent intent = getIntent();
											// The launching intent must carry a code extra: "set"
											// opens MainActivity without finishing, and any other
											// value returns the new number under phone with result
											// code 201.
											if (intent.getStringExtra("code").equals("set")) {
												startActivity(new Intent(ChangePhoneActivity.this,MainActivity.class));
											} else {
												intent.putExtra("phone", mNewPhoneEt.getText().toString());
												setResult(201, intent);
												finish();
											}
										} else {
											String msg = rlt.getString("msg");
											ToastUtil
													.make(ChangePhoneActivity.this)
													.show(msg);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}));
		}
	}

	/**
	 * Static with a WeakReference so queued messages and the runnable do not keep the activity
	 * reachable; messages arriving after it is collected are dropped.
	 */
	static class TimerHandler extends Handler {
		private static final int WAITING_TIME = 60;
		private WeakReference<ChangePhoneActivity> mActivity;
		/**
		 * Reset by start() and changed only by the runnable, which runs on the same thread as
		 * handleMessage.
		 */
		int mCutdown = WAITING_TIME;
		private int mTimeType;

		TimerHandler(ChangePhoneActivity activity, final int timeType) {
			mActivity = new WeakReference<ChangePhoneActivity>(activity);
			mTimeType = timeType;
		}

		/**
		 * Each run either decrements and reports the new value or, at zero, stops ticking and
		 * schedules the timeout one second later; from 60 the user sees 59 down to 0 and the
		 * timeout arrives about 61 seconds after start.
		 */
		private Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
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

		@Override
		public void handleMessage(Message msg) {
			// Does nothing when the activity has already been collected.
			ChangePhoneActivity theActivity = mActivity.get();
			if (theActivity != null) {
				switch (msg.what) {
				case MSG_WHAT_CUTDOWN:
					switch (mTimeType) {
					case NEW_TIMEOUT:
						theActivity.mWaittingNewValidCodeTv.setText("" + mCutdown);
						break;
					default:
						break;
					}
					break;
				case MSG_WHAT_TIMEOUT:
					switch (mTimeType) {
					case NEW_TIMEOUT:
						theActivity.mGetNewValidCodeBtn
								.setText(R.string.register_label_get_valid_code_retry); // 获取验证码
						break;
					default:
						break;
					}
					// Hands control back to the activity, which stops ticks and brings the get
					// button back into view.
					theActivity.waittingValidCode(false, mTimeType);
					break;
				default:
					break;
				}

			}
		}

		/**
		 * Resets the count before posting so every start counts from 60, and the runnable is
		 * posted without delay so the first tick comes at once.
		 */
		public void start() {
			mCutdown = WAITING_TIME;
			post(mRunnable);
		}

		public void stop() {
			// Removes only pending runnable posts; a timeout message already queued still arrives.
			removeCallbacks(mRunnable);
		}
	}
}
