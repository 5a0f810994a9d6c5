/*
 * Profile screen. It first draws the cached account user from Preferences, then fetches the same
 * user by account id, caches the reply and redraws. A title-bar edit button opens
 * ChangeUserInfoActivity with request code 103. A 203 result reloads the cached user and passes
 * 204 back to this screen's caller. mUser is shared state: setInfo always draws from it, and it is
 * replaced by both the fetch and the edit result.
 */
package com.elnotia.jianzhi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.elnotia.jianzhi.convert.UserJSONConvert;
import com.elnotia.jianzhi.db.Preferences;
import com.elnotia.jianzhi.http.AsyncHttpResponseHandler;
import com.elnotia.jianzhi.http.RequestParams;
import com.elnotia.jianzhi.http.RestClient;
import com.elnotia.jianzhi.model.User;
import com.elnotia.jianzhi.utils.ToastUtil;
import com.elnotia.jianzhi.view.RoundSmartImageView;
import com.elnotia.jianzhi.utils.Constant;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

   
    private TextView mEditBt;
    private User mUser;
    private RoundSmartImageView mUserViewIv;
    private TextView mUserNameTv;
    private TextView mUserSexTv;
    private TextView mUserBirthdayTv;
    private TextView mUserHeightTv;
    private TextView mUserAdressTv;
    private TextView mUserSchoolTv;
    private TextView mUserTalentTv;
    private TextView mUserDetailTv;
    private TextView mUserPhoneTv;
    private TextView mUserEmailTv;
    
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// The edit button is a plain TextView built in code and handed to the base class as the
		// title bar's right button.
		mEditBt = new TextView(this);
        mEditBt.setText(getResources().getString(R.string.user_info_edit));
        mEditBt.setTextColor(getResources().getColor(R.color.common_btn_main_text_color));
      
        
        setRightButton(mEditBt);
        setContentView(R.layout.activity_user_info);
        setTitle(R.string.user_info_lable);
        // The activity is the listener; onClick acts only when the clicked view is this button.
        mEditBt.setOnClickListener(this);
        showRightButton();
        
        // The cached user is shown right away, so the screen has content before the network reply
        // arrives.
        mUser = Preferences.getAccountUser();
        mUserViewIv = (RoundSmartImageView)findViewById(R.id.profile_user_img_iv);
        mUserNameTv = (TextView)findViewById(R.id.profile_user_name_tv);
        mUserSexTv = (TextView)findViewById(R.id.tv_user_info_sex);
        mUserBirthdayTv = (TextView)findViewById(R.id.tv_user_info_brithday);
        mUserHeightTv = (TextView)findViewById(R.id.tv_user_info_height);
        mUserAdressTv = (TextView)findViewById(R.id.tv_user_info_adress);
        mUserSchoolTv = (TextView)findViewById(R.id.tv_user_info_school);
        mUserTalentTv = (TextView)findViewById(R.id.tv_user_info_talent);
        mUserDetailTv = (TextView)findViewById(R.id.tv_user_info_detail);
        mUserPhoneTv = (TextView)findViewById(R.id.tv_user_info_phone);
        mUserEmailTv = (TextView)findViewById(R.id.tv_user_info_email);
   
        setInfo();
        // The fetch runs after the first draw; a successful reply replaces mUser and redraws every
        // field.
        getUerInfo();
    }
	
	/**
	 * Each line is a label string plus the raw field value. Nothing is formatted for empty fields
	 * except the birthday.
	 */
	public void setInfo(){
	    mUserNameTv.setText(mUser.getRealName());
	    mUserViewIv.setImageUrl(mUser.getImageUrl(), R.drawable.common_user_image);
	    mUserSexTv.setText(getResources().getString(R.string.user_info__sex_lable) + mUser.getGender());
	    // The birthday is held in seconds and multiplied by 1000 for Date's milliseconds. For
	    // example, 86400 becomes 86400000 ms, one day past the epoch, and prints as yyyy-MM-dd in
	    // the device's default time zone. Zero means unset and shows "未填写".
	    mUserBirthdayTv.setText(getResources().getString(R.string.user_info_birthday_lable) + (mUser.getBirthday() == 0 ? "未填写" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(mUser.getBirthday() * 1000))));
	    mUserHeightTv.setText(getResources().getString(R.string.user_info__height_lable) + mUser.getHeight()+" cm");
	    // Province, city and district are joined with no separator.
	    mUserAdressTv.setText(getResources().getString(R.string.user_info__adress_lable) + mUser.getProvince() + mUser.getCity() + mUser.getDistrict());
	    mUserSchoolTv.setText(getResources().getString(R.string.user_info__school_lable) + mUser.getSchool());
	    mUserTalentTv.setText( getResources().getString(R.string.user_info__major_lable) + mUser.getMajor());
	    mUserDetailTv.setText( getResources().getString(R.string.user_info_detail_lable) + mUser.getIntroduction());
	    mUserPhoneTv.setText( getResources().getString(R.string.user_info__cellphone_lable) + mUser.getCellPhone());
	    mUserEmailTv.setText(getResources().getString(R.string.user_info__email_lable) + mUser.getEmail());
	}


	@Override
	public void onClick(View v) {
		// Compared by view identity, since only the edit button is wired to this listener.
		if (v.equals(mEditBt)) {
			// 103: 修改用户信息的请求码
			startActivityForResult(new Intent(this, ChangeUserInfoActivity.class),
					103);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 103) {
			// 203: 用户信息已修改；204: 通知上一页用户信息已更新
			if (resultCode == 203) {
				// The updated user is re-read from Preferences; the returned Intent's data is not
				// used.
				mUser = Preferences.getAccountUser();
				// 204 becomes this activity's result, so its caller can refresh when the user
				// comes back.
				setResult(204);
				setInfo();
			}
		}
	}
	
	
	private void getUerInfo(){
	    RequestParams params = new RequestParams();
	    // The user id comes from the stored account, not from mUser.
	    int id = Preferences.getAccountId();
	    params.put("user_id", id);
        RestClient.post(
                Constant.API_GET_USER_INFO, params,
                new AsyncHttpResponseHandler(this,new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            JSONObject rlt) {
                        super.onSuccess(statusCode, headers, rlt);
                        try {
                            int errorCode = rlt.getInt("msg_code");
                            // A success replaces both the cache and the view. Any other msg_code
                            // shows the server's msg, and the cached data stays on screen.
                            if (errorCode == Constant.CODE_SUCCESS) {
                                JSONObject userData = rlt.getJSONObject("data");
                                User user = UserJSONConvert.convertJsonToItem(userData);
                                // Writing the cache before redrawing keeps later screens that read
                                // Preferences in step with what is shown here.
                                Preferences.updateAccountUser(user);
                                mUser = user ;
                                setInfo();
                            } else {
                                String msg = rlt.getString("msg");
                                ToastUtil.make(UserInfoActivity.this).show(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }));
	}
	
}
