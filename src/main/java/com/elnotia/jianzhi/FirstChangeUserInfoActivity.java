/*
 * Turns the inherited profile editor into the screen shown right after registration: it prompts
 * the user to complete their details, renames the title and sends back to MainActivity.
 * onCommitClick first refreshes mChangeUser, then compares it with the stored mUser. It sends the
 * edited profile only when something changed and no previously filled field was cleared. On
 * success it stores the new profile and opens MainActivity.
 */
package com.elnotia.jianzhi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;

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
 * 第一次注册登录，会进入到这里
 */
public class FirstChangeUserInfoActivity extends ChangeUserInfoActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ToastUtil.make(this).show("你已注册成功，请完善个人信息。");
		// 设置标题
		setTitle("个人简历编辑");
	}
	
	/**
	 * Back starts MainActivity without finishing this screen.
	 */
	@Override
	public void back() {
		Intent intent = new Intent(this,MainActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onCommitClick(final View v) {
		// 封装修改数据
		setChange();
		// 检测数据是否有变化
		if(mChangeUser.equals(mUser)){
			ToastUtil.make(this).show(R.string.change_user_info_can_not_commit);
		}
		// 检测必填项是否输入了内容
		else if(!mUser.getRealName().equals("") && mChangeUser.getRealName().equals("")){
			// 弹出提示信息，并使得输入框中闪烁
			mUserNameEt.requestFocus();
			mUserNameEt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			ToastUtil.make(this).show("请完善信息");
		}else if(mUser.getHeight() != 0 && mChangeUser.getHeight() == 0){
			// 弹出提示信息，并使得输入框中闪烁
			mHeightEt.requestFocus();
			mHeightEt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			ToastUtil.make(this).show("请完善信息");
		}else if(!mUser.getMajor().equals("") && mChangeUser.getMajor().equals("")){
			// 弹出提示信息，并使得输入框中闪烁
			mMajorEt.requestFocus();
			mMajorEt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			ToastUtil.make(this).show("请完善信息");
		}else if(!mUser.getEmail().equals("") && mChangeUser.getEmail().equals("")){
			// 弹出提示信息，并使得输入框中闪烁
			mEmailEt.requestFocus();
			mEmailEt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			ToastUtil.make(this).show("请完善信息");
		}else if(!mUser.getIntroduction().equals("") && mChangeUser.getIntroduction().equals("")){
			// 弹出提示信息，并使得输入框中闪烁
			mDetailEt.requestFocus();
			mDetailEt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			ToastUtil.make(this).show("请完善信息");
		}else {
			// All profile fields are sent as parameters of a GET request.
			RequestParams params = new RequestParams();
			params.put("user_id", mChangeUser.getUserId());
			params.put("real_name", mChangeUser.getRealName());
			params.put("gender", mChangeUser.getGender());
			params.put("birthday", mChangeUser.getBirthday());
			params.put("height", mChangeUser.getHeight());
			params.put("province", mChangeUser.getProvince());
			params.put("city", mChangeUser.getCity());
			params.put("district", mChangeUser.getDistrict());
			params.put("school", mChangeUser.getSchool());
			params.put("major", mChangeUser.getMajor());
			params.put("introduction", mChangeUser.getIntroduction());
			params.put("e_mail", mChangeUser.getEmail());
			params.put("intention", mChangeUser.getIntention());
			params.put("work_experience", mChangeUser.getWorkExperience());
			RestClient.get(Constant.API_CHANGE_USER_INFO,
					params, new AsyncHttpResponseHandler(getBaseContext(), new JsonHttpResponseHandler(){
						@Override
						public void onFinish() {
							super.onFinish();
							// The submit button is re-enabled after both success and failure.
							setLoginStatus(false,(Button) v);
						}
						@Override
						public void onStart() {
							super.onStart();
							setLoginStatus(true,(Button) v);
						}
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject res) {
							super.onSuccess(statusCode, headers, res);
							try {
								// 请求成功
								if (res.getInt("msg_code") == Constant.CODE_SUCCESS) {
									// 设置接收返回结果
									FirstChangeUserInfoActivity.this.setResult(203);
									// 提示信息
									ToastUtil.make(FirstChangeUserInfoActivity.this).show(R.string.change_user_info_success);
									// 更新User数据
									mUser = mChangeUser;
									Preferences.updateAccountUser(mChangeUser); // 更新至登陆数据
									startActivity(new Intent(FirstChangeUserInfoActivity.this,MainActivity.class));
								}
								// 请求错误
								else {
									String msg = res.getString("msg");
									ToastUtil.make(FirstChangeUserInfoActivity.this).show(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}				
						}
					}));
		}
	}
}
