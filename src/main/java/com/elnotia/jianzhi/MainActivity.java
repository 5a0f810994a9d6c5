/*
 * Hosts the app's main screen under the sliding menu that MenuActivity builds: four stacked
 * containers, of which setShowMode keeps at most one visible, creating each container's fragment
 * on first use. Showing the main fragment the first time starts a single location request.
 * MyHandler updates the status line, and MyLocationChangedReceiver, registered only while resumed,
 * accepts the first fix and posts the message that stores the city and reloads the main fragment's
 * jobs. A no-token broadcast, heard for the whole activity lifetime, rebuilds the menu fragment
 * through loadFragment. Back asks for confirmation before leaving and killing the process.
 */
package com.elnotia.jianzhi;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.elnotia.jianzhi.db.Preferences;
import com.elnotia.jianzhi.fragment.HaveCastFragment;
import com.elnotia.jianzhi.fragment.JobFragment;
import com.elnotia.jianzhi.fragment.MainFragment;
import com.elnotia.jianzhi.http.AsyncHttpResponseHandler;
import com.elnotia.jianzhi.utils.BottomUtil;
import com.elnotia.jianzhi.utils.LocationUtil;
import com.elnotia.jianzhi.utils.ToastUtil;
import com.elnotia.jianzhi.widget.PromptDialog;

import java.lang.ref.WeakReference;

public class MainActivity extends MenuActivity {
    private JobFragment mListFragment;

    /**
     * Read by changeView to pick a mode; it starts false and setShowMode(2) sets it false again.
     */
    private boolean mIsMapMode = false;
    private TextView mChooseCity;
    private TextView mStatusTipsTv;
    private View mMapContainerView;
    private View mListContainerView;
    private View mMainContainerView;
    private View mHaveCastContainerView;
    private MainFragment mMainFragment;
    private HaveCastFragment mHaveCastFragment;

    /**
     * Starts at LocationUtil's scope constants and is replaced by the coordinates of the first
     * accepted fix.
     */
    private LatLng mCircleCenterLatLng = new LatLng(LocationUtil.SCOPE_LATITUDE, LocationUtil.SCOPE_LONGITUDE);
    /**
     * True until the first location broadcast with a fix is accepted; getSupply and
     * MyLocationChangedReceiver both check it, so only one fix is handled per activity instance.
     */
    private boolean mNeedLocation = true;
    
    /**
     * Static and holding the activity only weakly, so queued messages do not keep a destroyed
     * activity in memory; once the activity has been collected, messages are dropped by the null
     * check below.
     */
    private static class MyHandler extends Handler {
        static final int MSG_WHAT_END = 10;
        static final int MSG_WHAT_REQ_LOCATION_BEGIN = 11;
        static final int MSG_WHAT_LOADING_BEGIN = 12;
        WeakReference<MainActivity> mActivity;

        MyHandler(MainActivity activity) {
            mActivity = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity theActivity = mActivity.get();
            if(theActivity != null) {
                switch (msg.what) {
                    // Posted by getSupply while the location client is asked for a fix.
                    case MSG_WHAT_REQ_LOCATION_BEGIN:
                         theActivity.mStatusTipsTv.setText(R.string.main_label_reqlocation_waitting);
                         break;
                    case MSG_WHAT_LOADING_BEGIN:
                        theActivity.mStatusTipsTv.setText(R.string.main_label_loading);
                    	break;
                    // Location resolved: the title shows the app's name again, the fix's city is
                    // saved as the shown city and the city the lists ask for (a fix carries no
                    // province), and the main fragment shows that city and reloads jobs. Nothing
                    // else happens if LocationUtil has no location yet.
                    case MSG_WHAT_END:
                         theActivity.mStatusTipsTv.setText(R.string.app_name);
                         if(LocationUtil.getLocation() != null) {
                        	 Preferences.setCity(LocationUtil.getLocation().getCity());
                        	 Preferences.setCityName(LocationUtil.getLocation().getCity());
                        	 Preferences.setProvinceName("");
                        	 theActivity.mMainFragment.setCity();
                        	 theActivity.mMainFragment.getJobListInfo();
                         }
                         break;
                }
            }
        }
    };

    /**
     * Created during construction, so it runs on the constructing thread's looper; the location
     * receiver clears all of its pending messages before posting MSG_WHAT_END.
     */
    private Handler mHandler = new MyHandler(this);
    private LocationClient mLocationClient;
    
    /**
     * Registered in onResume and unregistered in onPause, so location broadcasts are handled only
     * while the activity is in the foreground.
     */
    private MyLocationChangedReceiver mMyLocationChangedReceiver = new MyLocationChangedReceiver();
    private IntentFilter mLocationIntentFilter = new IntentFilter(LocationUtil.ACTION_LOCATION_CHANGED_RECEIVER);
    /**
     * Registered in onCreate and unregistered in onDestroy, unlike the location receiver.
     */
    private NoTokenReceiver receiver;
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // MenuActivity's onCreate sets up mSlidingMenu and the menu fragment; it must run first
        // because setShowMode(1) below attaches listeners to mSlidingMenu.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        new BottomUtil(this, 0);

        mMapContainerView = findViewById(R.id.content_frame_map);
        mListContainerView = findViewById(R.id.content_frame_list);
        mMainContainerView = findViewById(R.id.content_frame_main);
        mHaveCastContainerView = findViewById(R.id.content_frame_hava_cast);
        
        mStatusTipsTv = (TextView) findViewById(R.id.tv_main_status_tips);

        // Shared client owned by the Application; getSupply asks it for a fix.
        mLocationClient = ((Application) getApplication()).getLocationClient();
        // Starts on the main fragment, which also triggers the first location request through
        // getSupply.
        setShowMode(1);
        
        receiver = new NoTokenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AsyncHttpResponseHandler.ACTION_NO_TOKEN);
        registerReceiver(receiver, filter);
    }

    /**
     * Rebuilds the menu on the no-token action; loadFragment picks the login or profile fragment
     * from the stored login state, so the menu follows whatever state Preferences now holds.
     */
    private class NoTokenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadFragment();
		}
    }

    /**
     * Hides all four containers first, then shows the one for the mode: 1 is main, 2 is the job
     * list, and 3 is the have-cast list when logged in. Mode 3 while logged out only shows a
     * toast, and any other mode value leaves every container hidden.
     */
    @SuppressLint("NewApi")
    public void setShowMode(int mode) {
        mMapContainerView.setVisibility(View.GONE);
        mListContainerView.setVisibility(View.GONE);
        mMainContainerView.setVisibility(View.GONE);
        mHaveCastContainerView.setVisibility(View.GONE);
        FragmentTransaction ft;
        switch (mode) {
            case 2:
                // A fragment is created and committed only on first use; later calls fetch the
                // attached instance from the fragment manager by container id.
                if (mListFragment == null) {
                    mListFragment = new JobFragment();
                    ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content_frame_list, mListFragment);
                    ft.commit();
                } else {
                    mListFragment = (JobFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame_list);
                }

                mIsMapMode = false;
                mListContainerView.setVisibility(View.VISIBLE);
                break;
            case 1:
                if (mMainFragment == null) {
                    mMainFragment = new MainFragment();
                    // Registered once, with the first main fragment; the listeners read the
                    // mMainFragment field when the menu opens or closes, so they follow the
                    // instance looked up on later calls.
                    mSlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
						@Override
						public void onOpen() {
							mMainFragment.hideImg();
						}
                    });
                    mSlidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
						@Override
						public void onClose() {
							mMainFragment.showImg();
						}
                    });
                    ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content_frame_main, mMainFragment);
                    ft.commit();
                    // Location is requested only when the main fragment is first created, not on
                    // later returns to this mode.
                    getSupply();
                } else {
                    mMainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame_main);
                }

                mMainContainerView.setVisibility(View.VISIBLE);
                break;
            case 3:
            	// Checked on every switch to mode 3, because login state may change while the
            	// activity lives.
            	if(Preferences.isLogin()){
            		if (mHaveCastFragment == null) {
            			mHaveCastFragment = new HaveCastFragment();
            			ft = getSupportFragmentManager().beginTransaction();
            			ft.replace(R.id.content_frame_hava_cast, mHaveCastFragment);
            			ft.commit();
            		} else {
            			mHaveCastFragment = (HaveCastFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame_hava_cast);
            		}
            		mHaveCastContainerView.setVisibility(View.VISIBLE);
            	}else{
            		ToastUtil.make(this).show("您还没有登录");
            	}
            	break;
            default:
            	break;
        }
    }

    /**
     * With mIsMapMode false, as it is after any mode 2 switch, this shows the job list.
     */
    public void changeView(View view) {
        if (mIsMapMode) {
            setShowMode(4);
        } else {
            setShowMode(2);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mMyLocationChangedReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(mMyLocationChangedReceiver, mLocationIntentFilter);
    }

    /**
     * Does nothing once a fix has been accepted; otherwise it shows the waiting text and asks the
     * client for a location, and MyLocationChangedReceiver waits for the location-changed
     * broadcast.
     */
    private void getSupply() {
        if (mNeedLocation) {
            mHandler.sendEmptyMessage(MyHandler.MSG_WHAT_REQ_LOCATION_BEGIN);
            mLocationClient.requestLocation();
        }
    }

    public void onHomeClick(View view) {
        mSlidingMenu.toggle();
    }
    
    /**
     * Confirming clears the first-startup flag, sends the user to the home screen and kills the
     * process; cancelling only dismisses the dialog.
     */
    private void showTips() {
        PromptDialog alertDialog = PromptDialog.build(this, "提示", "是否退出程序", "确定","取消",
                new PromptDialog.OnPromptDialogListener() {
					@Override
					public void onOk(PromptDialog promptDialog) {
						Preferences.setFirstStarup(false);
						Intent intent = new Intent(Intent.ACTION_MAIN);
		                intent.addCategory(Intent.CATEGORY_HOME);
		                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                startActivity(intent);
		                android.os.Process.killProcess(android.os.Process.myPid());
						promptDialog.cancel();
					}
					@Override
					public void onCancel(PromptDialog promptDialog) {
						promptDialog.cancel();
					}
                });
        alertDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press opens the dialog; returning false without calling
        // super keeps the activity from finishing, and repeats of a held key fall through to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // 按返回键时弹出退出确认框
        	 showTips();
        	 return false;
        } else {
        	return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * Handles location-changed broadcasts that carry a parcelled fix under the bdlocation extra.
     */
    private class MyLocationChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            BDLocation bdLocation = intent.getParcelableExtra("bdlocation");
            // The flag is cleared first so later broadcasts are ignored, even if they arrive
            // before MSG_WHAT_END is handled.
            if (bdLocation != null && mNeedLocation) {
                mNeedLocation = false;
                // Drops any queued status message, such as the waiting text, so it cannot
                // overwrite the result posted next.
                mHandler.removeCallbacksAndMessages(null);
                
                mHandler.sendEmptyMessage(MyHandler.MSG_WHAT_END);
                mCircleCenterLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                
                getSupply();
            }
        }
    }
}
