/*
 * A dialog that reads a bind name from a text field, checks its length and asks the server to bind
 * it to the signed-in account. A click runs the length checks first, then sends a GET request
 * carrying the stored account id. The response handler switches the button between a busy and an
 * idle state around the request. On a success code, the name is saved into the cached account
 * user, the hosting activity refreshes its bind-name view and the dialog cancels itself. Any other
 * code shows the server's message. The context must be a SetActivity for that refresh cast to
 * hold.
 */
package com.elnotia.jianzhi.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.elnotia.jianzhi.R;
import com.elnotia.jianzhi.SetActivity;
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

public class SetBindUserDialog extends Dialog implements View.OnClickListener {
	private Context mContext;

	private Button mSureButton;

	private EditText mUserNameEt;

	/**
	 * Notified after each click that passes the length checks, so it must be set before the user
	 * can click.
	 */
	private OnChangeBindUserDialogListener mButtonselcetor;

	public SetBindUserDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public SetBindUserDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public void setOnButtonListener(
			OnChangeBindUserDialogListener mButtonselcetor) {
		this.mButtonselcetor = mButtonselcetor;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_set_bind_user);

		// 初始化界面控件
		mSureButton = (Button) findViewById(R.id.change_user_dialog_btn_ok);
		mUserNameEt = (EditText) findViewById(R.id.et_change_phone_pass_valid_code);

		// 初始化界面监听
		refreshListener();
	}

	/**
	 * 刷新界面的监听事件
	 */
	private void refreshListener() {
		mSureButton.setOnClickListener(this);
	}

	/**
	 * While loading, the button is disabled and relabelled, which blocks a second submit until
	 * onFinish restores it.
	 */
	private void setLoginStatus(boolean isLoading, Button mLoginBtn) {
		if (isLoading) {
			mLoginBtn.setText(R.string.register_label_commit_ing);
			mLoginBtn.setEnabled(false);
		} else {
			mLoginBtn.setText(R.string.set_bind_user_commit_btn_lable);
			mLoginBtn.setEnabled(true);
		}

	}

	@Override
	public void onClick(final View v) {
		final String bindName = mUserNameEt.getText().toString();
		// Lengths 4 to 16 inclusive pass. For example, a 3-character name gets a toast and no
		// request is sent, and so does a 17-character one.
		if (bindName.length() < 4) {
			ToastUtil.make(mContext).show("您输入的用户名过短");
		} else if(bindName.length() > 16){
			ToastUtil.make(mContext).show("您输入的用户名过长");
		} else if (v.getId() == R.id.change_user_dialog_btn_ok) {
			RequestParams params = new RequestParams();
			params.put("user_id", Preferences.getAccountId() + "");
			params.put("bind_name", bindName);
			RestClient.get(
					Constant.API_CHANGE_BIND_USER_NAME,
					params,
					new AsyncHttpResponseHandler(mContext,
							new JsonHttpResponseHandler() {

								public void onFinish() {
									super.onFinish();
									// The clicked view is the OK button, so the cast is how the
									// handler reaches it. onStart and onFinish bracket the
									// request.
									setLoginStatus(false, (Button) v);
								}

								public void onStart() {
									super.onStart();
									setLoginStatus(true, (Button) v);
								}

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
										// msg_code decides the branch. If the field is missing or
										// not an integer, a JSONException is thrown and only
										// printed, and the dialog stays open.
										if (rlt.getInt("msg_code") == Constant.CODE_SUCCESS) {
											ToastUtil.make(mContext).show(
													"用户名绑定成功");
											User accountUser = Preferences
													.getAccountUser();
											accountUser
													.setBindName(mUserNameEt
															.getText()
															.toString());
											Preferences
													.updateAccountUser(accountUser);
											((SetActivity) mContext)
													.initBindNameView();
											// Uses cancel rather than dismiss, so a cancel
											// listener set on the dialog also fires.
											SetBindUserDialog.this.cancel();
										} else {
											ToastUtil.make(mContext).show(
													rlt.getString("msg"));
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}));
			// Runs as soon as the request is sent, before any response arrives, so the listener
			// cannot assume the bind has succeeded.
			mButtonselcetor.onOk(this);
		} else {
			mButtonselcetor.onCancel(this);
		}
	}

	public static SetBindUserDialog build(Context context,
			OnChangeBindUserDialogListener onButtonSelectorListener) {
		// Uses the same AlertDialog style as the prompt dialog. The layout is inflated later, in
		// onCreate.
		SetBindUserDialog alertDialogView = new SetBindUserDialog(context,
				R.style.AlertDialog);
		alertDialogView.setOnButtonListener(onButtonSelectorListener);
		return alertDialogView;
	}

	public interface OnChangeBindUserDialogListener {
		void onOk(SetBindUserDialog dialog);

		void onCancel(SetBindUserDialog dialog);
	}
}
