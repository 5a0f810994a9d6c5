/*
 * Screen that changes the signed-in user's password: three fields are checked in order, the two
 * new entries must match, and then the old and new passwords are posted with the stored account
 * id. The clicked commit button is handed to the response callbacks, which relabel and disable it
 * while the request runs and restore it when it finishes. A success code shows a toast and opens
 * MainActivity; any other code toasts the server's msg text.
 */
package com.elnotia.jianzhi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.elnotia.jianzhi.db.Preferences;
import com.elnotia.jianzhi.http.AsyncHttpResponseHandler;
import com.elnotia.jianzhi.http.RequestParams;
import com.elnotia.jianzhi.http.RestClient;
import com.elnotia.jianzhi.utils.ToastUtil;
import com.elnotia.jianzhi.utils.Constant;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassActivity extends BaseActivity {

	private EditText mOldPassEt, mNewPassFirstEt, mNewPassSecondEt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setTitle and findViewById, because BaseActivity creates the title view
		// and inserts this layout only inside setContentView.
		setContentView(R.layout.activity_change_pass);
		setTitle(R.string.login_label_change_password);
		mOldPassEt = (EditText) findViewById(R.id.et_change_pass_old);
		mNewPassFirstEt = (EditText) findViewById(R.id.et_change_pass_first);
		mNewPassSecondEt = (EditText) findViewById(R.id.et_change_pass_new_second);
	}

	/**
	 * Switches the commit button between a busy label with clicks disabled and its normal label,
	 * so a second submit cannot start while one is in flight.
	 */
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
	 * Only the first empty field gets focus and a shake; e.g. with the old password filled and
	 * both new ones empty, the first new-password field shakes and nothing is sent.
	 */
	public void onCommitClick(final View v) {
		if (TextUtils.isEmpty(mOldPassEt.getText().toString())) {
			mOldPassEt.requestFocus();
			mOldPassEt.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake));
		} else if (TextUtils.isEmpty(mNewPassFirstEt.getText().toString())) {
			mNewPassFirstEt.requestFocus();
			mNewPassFirstEt.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake));
		} else if (TextUtils.isEmpty(mNewPassSecondEt.getText().toString())) {
			mNewPassSecondEt.requestFocus();
			mNewPassSecondEt.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake));
		} else {
			// 尝试修改密码
			RequestParams params = new RequestParams();
			// Compared exactly without trimming, so "abc" and "abc " count as different and only a
			// toast is shown.
			if (!mNewPassFirstEt.getText().toString()
					.equals(mNewPassSecondEt.getText().toString())) {
				ToastUtil.make(this).show(R.string.change_pass_no_equls);
			} else {
				// Concatenating with an empty string turns whatever getAccountId returns into the
				// string value put here.
				params.put("user_id", "" + Preferences.getAccountId());
				params.put("old_password", mOldPassEt.getText().toString());
				params.put("new_password", mNewPassFirstEt.getText().toString());
				// The callbacks cast v to Button, so this handler expects the click to come from a
				// Button.
				RestClient.post(Constant.API_CHANGE_PASS, params,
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
									public void onSuccess(int statusCode,
											Header[] headers, JSONObject rlt) {
										super.onSuccess(statusCode, headers,
												rlt);
										try {
											// A JSONException from a missing msg_code or msg is
											// only printed, and the user then sees no toast.
											if (rlt.getInt("msg_code") == Constant.CODE_SUCCESS) {
												ToastUtil
														.make(ChangePassActivity.this)
														.show(getResources()
																.getString(
																		R.string.change_pass_success_view));
												// Starts MainActivity without finishing this screen,
												// so it stays in the back stack.
												startActivity(new Intent(
														ChangePassActivity.this,
														MainActivity.class));
											} else {
												String msg = rlt
														.getString("msg");
												ToastUtil
														.make(ChangePassActivity.this)
														.show(msg);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}));
			}
		}
	}

}
