/*
 * Collects free-text feedback and posts it, together with the stored account id, to the feedback
 * API. The clicked view passed to backCommit is the submit button. The handler's onStart and
 * onFinish disable and re-enable it around the request. A success shows a toast and closes the
 * screen. Any other server code shows the returned message and leaves the screen open for another
 * try.
 */
package com.elnotia.jianzhi;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

/**
 * 用户反馈功能
 */
public class FeedbackActivity extends BaseActivity {
	
	private EditText mBackEt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		setTitle(R.string.feedback_title);
		mBackEt = (EditText) findViewById(R.id.et_back);
	}
	
	/**
	 * The button is disabled and shows an in-progress label while a request runs, so repeated taps
	 * cannot post the same feedback twice. It returns to the normal label and becomes enabled
	 * again afterwards.
	 */
	private void setLoginStatus(boolean isLoading,Button mLoginBtn) {
		if (isLoading) {
			mLoginBtn.setText(R.string.register_label_commit_ing);
			mLoginBtn.setEnabled(false);
		} else {
			mLoginBtn.setText(R.string.feed_back_commit_btn_lable);
			mLoginBtn.setEnabled(true);
		}
	}
	/**
	 * 用户反馈意见提交
	 * @param v
	 */
	public void backCommit(final View v) {
		final String content = mBackEt.getText().toString();
		// TextUtils.isEmpty rejects only null or zero-length text, so feedback made only of spaces
		// is still sent.
		if(TextUtils.isEmpty(content)){
			ToastUtil.make(this).show(R.string.feedback_input_msg);
		}else{
			//封装数据
			RequestParams params = new RequestParams();
			int id = Preferences.getAccountId();
			params.put("user_id", id);
			params.put("content", content);
			//发送网络请求
			RestClient.post(Constant.API_FEED_BACK,
					params, new AsyncHttpResponseHandler(this, new JsonHttpResponseHandler(){
						@Override
						public void onFinish() {
							super.onFinish();
							// In the async-http handler onFinish follows both success and failure,
							// so the button is always restored.
							setLoginStatus(false,(Button) v);
						}
						@Override
						public void onStart() {
							super.onStart();
							setLoginStatus(true,(Button) v);
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							// A transport failure shows no message; the user only sees the button
							// become active again.
							super.onFailure(statusCode, headers, throwable, errorResponse);
						}
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject rlt) {
							super.onSuccess(statusCode, headers, rlt);
							try {
								// 请求成功
								if (rlt.getInt("msg_code") == Constant.CODE_SUCCESS) {
									//提示信息
									ToastUtil.make(FeedbackActivity.this).show(R.string.feedback_commit_success);
									//关闭当前activity
									FeedbackActivity.this.finish();
								} 
								// 请求错误
								else {
									String msg = rlt.getString("msg");
									ToastUtil.make(FeedbackActivity.this).show(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}				
						}
					}));
		}
	}
}
