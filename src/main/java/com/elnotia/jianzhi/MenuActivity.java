/*
 * Base activity that attaches a left sliding menu and fills the view behind it with a profile
 * fragment when logged in, or a login fragment otherwise; subclasses use mSlidingMenu and may call
 * loadFragment again when the login state changes.
 */
package com.elnotia.jianzhi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.elnotia.jianzhi.db.Preferences;
import com.elnotia.jianzhi.fragment.LoginFragment;
import com.elnotia.jianzhi.fragment.ProfileFragment;

public class MenuActivity extends SlidingFragmentActivity {
    protected SlidingMenu mSlidingMenu;
    protected Fragment mMenuFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setBehindContentView(R.layout.menu_frame);

        mSlidingMenu = getSlidingMenu();
        mSlidingMenu.setMode(SlidingMenu.LEFT);
        mSlidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        mSlidingMenu.setFadeDegree(0.35f);
        // Only a drag that starts at the screen's edge margin opens the menu, leaving swipes
        // inside the content alone.
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        loadFragment();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// The cast depends on mMenuFragment being the ProfileFragment that loadFragment installs
    	// for a logged-in user; the login check guards that case.
    	if(requestCode == ProfileFragment.REQ_CODE_USER_INFO && resultCode == 204){
    		if(Preferences.isLogin())
    			((ProfileFragment)mMenuFragment).setInfo();
    	}
    }
    
    /**
     * Each call builds a new fragment that replaces whatever fills menu_frame. The logged-out path
     * commits allowing state loss, so it also works after the activity state was saved, while the
     * logged-in path uses a plain commit.
     */
    public void loadFragment(){
		boolean isLogin = Preferences.isLogin();
		if(isLogin){
			Log.d(MenuActivity.class.getSimpleName(), "已登录");
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			mMenuFragment = new ProfileFragment();
			transaction.replace(R.id.menu_frame, mMenuFragment);
			transaction.commit();
		}else{
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			mMenuFragment = new LoginFragment();
			transaction.replace(R.id.menu_frame, mMenuFragment);
			transaction.commitAllowingStateLoss();
			Log.d(MenuActivity.class.getSimpleName(), "没有登录");
		}
    }
}
