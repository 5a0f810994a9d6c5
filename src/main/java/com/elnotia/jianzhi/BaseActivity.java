/*
 * Base Android activity that wraps each subclass's layout in a shared frame with a title text
 * view, an optional right-hand slot and a content container, and closes itself when a no-token
 * broadcast arrives. onCreate must run first, because it sets the inflater that setContentView
 * uses and registers the receiver that onDestroy unregisters. The title, background and right-slot
 * methods work only after a setContentView call, since that is where the frame's views are looked
 * up. Subclasses fill the right slot either by calling setRightButton before setContentView or by
 * overriding generateRightView.
 */
package com.elnotia.jianzhi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnotia.jianzhi.http.AsyncHttpResponseHandler;

public class BaseActivity extends Activity {

    /**
     * Taken from the activity in onCreate; both setContentView variants inflate the base frame
     * with it.
     */
    protected LayoutInflater mLayoutInflater;

    /**
     * Right-hand slot of the base frame, found in setContentView, so hideRightButton and
     * showRightButton need that call to have run first.
     */
    protected ViewGroup mRightView;

    /**
     * Read only inside setContentView through generateRightView; assigning it afterwards does not
     * add it to the frame.
     */
    private View mRightButton = null;
    private View mContentView;
    private View mBaseView;

    private TextView mTitleTv;
    private NoTokenReceiver receiver;
	/**
	 * Ends the activity whatever the intent carries, so every subclass closes on ACTION_NO_TOKEN
	 * while it is between onCreate and onDestroy.
	 */
	private class NoTokenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutInflater = getLayoutInflater();
        receiver = new NoTokenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AsyncHttpResponseHandler.ACTION_NO_TOKEN);
        // Registered here and unregistered in onDestroy, so each instance holds one receiver for
        // its lifetime.
        registerReceiver(receiver, filter);
    }

    @Override
    public void setTitle(int resId) {
        // mTitleTv is assigned only inside setContentView, so titles must be set after the layout.
        mTitleTv.setText(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleTv.setText(title);
    }

    public void setRightButton(View rightButton) {
        this.mRightButton = rightButton;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent and installed as the whole window content; the subclass layout
        // goes into the container inside it.
        mBaseView = mLayoutInflater.inflate(R.layout.activity_base, null);
        super.setContentView(mBaseView);  //基布局添加
        mTitleTv = (TextView) findViewById(R.id.tv_common_activity_title);  //title控件  
        mRightView = (ViewGroup) findViewById(R.id.fl_base_activity_right);   //右侧内容的控件
        ViewGroup vgContentContaner = (ViewGroup) findViewById(R.id.fl_content_container);  //配合mcontentview的view
        mContentView = mLayoutInflater.inflate(layoutResID, null);
        // Inflating with a null parent drops the layout root's own parameters, so the content is
        // stretched to fill the container in both directions here.
        vgContentContaner.addView(mContentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        View rightView = generateRightView();
        if (rightView != null) {
            mRightView.addView(rightView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            // The slot is made visible only when a right view exists; otherwise it keeps the
            // visibility from the base layout.
            mRightView.setVisibility(View.VISIBLE);
        }
    }

    protected void setBackground(final int resId) {
        mBaseView.setBackgroundResource(resId);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mBaseView = mLayoutInflater.inflate(R.layout.activity_base, null);
        super.setContentView(mBaseView);
        mTitleTv = (TextView) findViewById(R.id.tv_common_activity_title);
        mRightView = (ViewGroup) findViewById(R.id.fl_base_activity_right);
        ViewGroup vgContentContaner = (ViewGroup) findViewById(R.id.fl_content_container);
        mContentView = view;
        vgContentContaner.addView(mContentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        View rightView = generateRightView();
        if (rightView != null) {
            mRightView.addView(rightView);
        }
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }

    /*
     * 返回通过 setRightButton 设置的右侧按钮。
     */
    protected View generateRightView() {
        return mRightButton;
    }

    public void hideRightButton() {
        mRightView.setVisibility(View.GONE);
    }

    public void showRightButton() {
        mRightView.setVisibility(View.VISIBLE);
    }

    /**
     * Public with a single View argument, the signature Android requires for a layout onClick
     * attribute; it just closes the activity.
     */
    public void onLeftClick(View v) {
        finish();
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so subclasses overriding these lifecycle
        // methods must keep the super calls.
        unregisterReceiver(receiver);
    }
}
