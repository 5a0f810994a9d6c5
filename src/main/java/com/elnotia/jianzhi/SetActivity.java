/*
 * Settings screen. It shows the app version from the package manager and a yes/no radio group
 * bound to the push-message flag in Preferences, and it shows the bound name when the account has
 * one. Clicks that call setClick are routed by view id to change-password, change-phone, a
 * bind-name dialog, or an update check. The push flag is read once in onCreate and written back on
 * every change.
 */
package com.elnotia.jianzhi;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotia.jianzhi.db.Preferences;
import com.elnotia.jianzhi.model.User;
import com.elnotia.jianzhi.utils.ToastUtil;
import com.elnotia.jianzhi.widget.SetBindUserDialog;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SetActivity extends BaseActivity {
	
	private RadioButton mLeftRadioButton;
    private RadioButton mRightRadioButton;
	private TextView mBindNameTv;
	private RelativeLayout mBindNameRl;
	private TextView mBindNameShowTv;
	private TextView mAppVersionTv;
	private RadioGroup mPushMessageGroup;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		setTitle(R.string.set_title_lable);
		
		mBindNameTv = (TextView)findViewById(R.id.tv_add_user_name);
		mBindNameRl = (RelativeLayout)findViewById(R.id.rl_show_add_user_name);
		mBindNameShowTv = (TextView)findViewById(R.id.tv_show_add_user_name);
		mAppVersionTv = (TextView)findViewById(R.id.tv_jianzhi_version);
		String s = getVersion();
		mAppVersionTv.setText(s);
		
		mPushMessageGroup = (RadioGroup) findViewById(R.id.rg_main_show_mode);
		mLeftRadioButton = (RadioButton) findViewById(R.id.rbtn_group_yes);
		mRightRadioButton = (RadioButton) findViewById(R.id.rbtn_group_no);
		
		// The saved state is applied before the listener is attached, so setting it does not write
		// the same value back to Preferences.
		if(Preferences.isPushMessage()){
			mPushMessageGroup.check(R.id.rbtn_group_yes);
		}else{
			mPushMessageGroup.check(R.id.rbtn_group_no);
		}
		mPushMessageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Matched against the two buttons' ids; any other checked id leaves the flag
				// unchanged.
				if (checkedId == mLeftRadioButton.getId()) {
					Preferences.setPushMessage(true);
				} else if (checkedId == mRightRadioButton.getId()) {
					Preferences.setPushMessage(false);
				}
			}
		});
		
		
		initBindNameView();

	}
	
	public void initBindNameView(){
		// The cached account user is the only source here. Nothing is fetched, so the view shows
		// whatever Preferences holds.
		User mUser = Preferences.getAccountUser();
		String bindName = mUser.getBindName();
		// With a non-empty name the add entry is hidden and made unclickable, and the row showing
		// the name appears. With null or empty, the inflated layout is left as is.
		if(!TextUtils.isEmpty(bindName)){
			mBindNameTv.setClickable(false);
			mBindNameTv.setVisibility(View.GONE);
			mBindNameRl.setVisibility(View.VISIBLE);
			mBindNameShowTv.setText(bindName);
		}
	}
	
	
	
	public String getVersion() {  
	    try {  
	        PackageManager manager = this.getPackageManager();  
	        // Flag 0 asks for no extra package details; only versionName is used. For example,
	        // versionName "1.2" gives the version_name string followed by " V1.2".
	        PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);  
	        String version = info.versionName;  
	        return this.getString(R.string.version_name) + " V" + version;  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	        return this.getString(R.string.can_not_find_version_name);  
	    }   
	}
  
	  /** 
	    *  版本更新
	    */
	private void checkVersionUpdate() {
	        // Allows checking on any network and turns off the SDK's own popup, so the listener
	        // below decides what to show.
	        UmengUpdateAgent.setUpdateOnlyWifi(false);
	        UmengUpdateAgent.setUpdateAutoPopup(false);
	        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
	            @Override
	            public void onUpdateReturned(int status, UpdateResponse updateInfo) {
	                // Statuses other than the four handled cases show nothing.
	                switch (status) {
	                case 0: // has update
	                    UmengUpdateAgent.showUpdateDialog(SetActivity.this, updateInfo);
	                    break;
	                case 1: // has no update
	                    ToastUtil.make(SetActivity.this).show(R.string.set_no_update);

	                    break;
	                case 2: // none wifi
	                    ToastUtil.make(SetActivity.this).show(R.string.set_no_wifi);
	                    break;
	                case 3: // time out
	                    ToastUtil.make(SetActivity.this).show(R.string.set_no_timeout);
	                    break;
	                }
	            }
	        });
	        // The listener is registered first so the result of this check reaches it.
	        UmengUpdateAgent.update(this);
	}
	  
	public void setClick(View view){
	    switch(view.getId()){
	    case R.id.tv_set_change_password:
            Intent changePassIntent = new Intent(this, ChangePassActivity.class);
            startActivity(changePassIntent);
	    	break;
	    case R.id.tv_set_change_phone:
	    	Intent changePhoneIntent = new Intent(this, ChangePhoneActivity.class);
	    	// Passes "set" under the key "code" for ChangePhoneActivity to read.
	    	changePhoneIntent.putExtra("code", "set");
            startActivity(changePhoneIntent);
	    	break;
	    case R.id.tv_add_user_name:
	        // The dialog's ok and cancel callbacks do nothing here, so initBindNameView is not run
	        // again after the dialog closes.
	        SetBindUserDialog.build(this, new SetBindUserDialog.OnChangeBindUserDialogListener() {

	            @Override
	            public void onOk(SetBindUserDialog promptDialog) {
	            }

	            @Override
	            public void onCancel(SetBindUserDialog promptDialog) {
	            }
	        }).show();
	    	break;
	    case R.id.tv_set_version_update:
	    	checkVersionUpdate();
	    	break;
	    default:
	        break;
	    }
	}

}
