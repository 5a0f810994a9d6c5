/*
 * Runs a four-page welcome slideshow that ends on a button leading to MainActivity. Every page
 * change goes through updateView, which first hides the views and clears their animations, then
 * sets that page's text, images and animations, and last refreshes the dot indicator. mPage is the
 * only state that picks the page. Paging is driven by mRunnable on mHandler and by horizontal
 * flings that onTouchEvent passes to mGestureDetector. The runnable never reposts itself, so after
 * the first page it fires once per fling, 15 seconds later, and any touch-down cancels it.
 */
package com.elnotia.jianzhi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends Activity {

	private GestureDetector mGestureDetector;

	private Handler mHandler;
	// animation control variable
	private int mPage;

	private TextView mTitleTv;
	private TextView mDescTv;
	private ImageView mImgIv;
	private ImageView mImgIv2;
	private View mCircleIndicatorContainer;
	private View mStartAppBtn;

	private Animation mTitleAnimation;
	private Animation mStartAppAnimation;
	private Animation mDescAnimation;
	private Animation mImgAnimation1;
	private Animation mImgAnimation21;
	private Animation mImgAnimation22;
	private Animation mImgAnimation3;
	private Animation mImgAnimation31;
	private Animation mImgAnimation32;
	private Animation mImgAnimation4;

	/**
	 * Delay before the next automatic page change after a fling: 1000 * 15 = 15000 ms.
	 */
	private static final int INTERVAL = 1000 * 15;

	/**
	 * Advances one page and redraws, capped at page 4 so the last page with the start button is
	 * never passed; it schedules nothing, so each automatic step needs its own post.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (mPage < 4) {
				mPage++;
				updateView();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		mGestureDetector = new GestureDetector(this, mSinGestureListener);

		mHandler = new Handler();

		mTitleAnimation = AnimationUtils.loadAnimation(this,
				R.anim.welcome_title);
		mDescAnimation = AnimationUtils.loadAnimation(this,
				R.anim.welcome_desc);
		mImgAnimation1 = AnimationUtils.loadAnimation(this,
				R.anim.welcome_img1);
		mImgAnimation21 = AnimationUtils.loadAnimation(this,
				R.anim.welcome_img21);
		mImgAnimation22 = AnimationUtils.loadAnimation(this,
				R.anim.welcome_img22);
		mImgAnimation31 = AnimationUtils.loadAnimation(this,
				R.anim.welcome_img31);
		mImgAnimation32 = AnimationUtils.loadAnimation(this,
				R.anim.welcome_img32);
		mStartAppAnimation = AnimationUtils.loadAnimation(this,
				R.anim.welcome_start_app);

		mTitleTv = (TextView) this
				.findViewById(R.id.tv_listitem_welcome_title);
		mDescTv = (TextView) this.findViewById(R.id.tv_listitem_welcome_desc);
		mImgIv = (ImageView) this.findViewById(R.id.iv_listitem_welcome_img);
		mImgIv2 = (ImageView) this.findViewById(R.id.iv_listitem_welcome_img2);

		mCircleIndicatorContainer = this
				.findViewById(R.id.ll_welcome_circle_indicator_container);
		mStartAppBtn = this.findViewById(R.id.btn_welcome_start_app);
		init();
	}

	private void init() {
		mPage = 0;
		// Posted rather than run directly, so page 1 is drawn on a later main-loop pass; page 0
		// itself is never drawn.
		mHandler.post(mRunnable);
	}

	private void setCircleIndicator() {
		View ci_1 = this
				.findViewById(R.id.view_welcome_circle_indicator_1);
		View ci_2 = this
				.findViewById(R.id.view_welcome_circle_indicator_2);
		View ci_3 = this
				.findViewById(R.id.view_welcome_circle_indicator_3);
		View ci_4 = this
				.findViewById(R.id.view_welcome_circle_indicator_4);

		// Once paging starts mPage stays between 1 and 4, so page 4 gives 4 % 4 = 0 and selects
		// the fourth dot; each branch selects one dot and clears the other three.
		if (mPage % 4 == 1) {
			ci_1.setSelected(true);
			ci_2.setSelected(false);
			ci_3.setSelected(false);
			ci_4.setSelected(false);
			mCircleIndicatorContainer.setVisibility(View.VISIBLE);
		} else if (mPage % 4 == 2) {
			ci_2.setSelected(true);
			ci_1.setSelected(false);
			ci_3.setSelected(false);
			ci_4.setSelected(false);
			mCircleIndicatorContainer.setVisibility(View.VISIBLE);
		} else if (mPage % 4 == 3) {
			ci_3.setSelected(true);
			ci_1.setSelected(false);
			ci_2.setSelected(false);
			ci_4.setSelected(false);
			mCircleIndicatorContainer.setVisibility(View.VISIBLE);
		} else if (mPage % 4 == 0) {
			ci_4.setSelected(true);
			ci_1.setSelected(false);
			ci_2.setSelected(false);
			ci_3.setSelected(false);
			mCircleIndicatorContainer.setVisibility(View.VISIBLE);
		}

	}

	private void updateView() {
		// stop all animation and change content
		stopAllAnimation();

		// Page 1 uses only the first image, and mImgIv2 stays invisible from stopAllAnimation;
		// pages 2 and 3 animate both images.
		if (mPage % 4 == 1) {
			mTitleTv.setText("2015年度首次上线");
			mDescTv.setText("觅兼职，给你方便！");
			mImgIv.setImageResource(R.drawable.ic_welcome1);
			mImgIv.startAnimation(mImgAnimation1);
			mStartAppBtn.setVisibility(View.GONE);
			mImgIv.setVisibility(View.VISIBLE);
		} else if (mPage % 4 == 2) {
			mTitleTv.setText("");
			mDescTv.setText("快速找兼职");
			mImgIv.setImageResource(R.drawable.ic_welcome2);
			mImgIv2.setImageResource(R.drawable.ic_welcom21);
			mStartAppBtn.setVisibility(View.GONE);
			mImgIv.startAnimation(mImgAnimation21);
			mImgIv2.startAnimation(mImgAnimation22);
			mImgIv.setVisibility(View.VISIBLE);
			mImgIv2.setVisibility(View.VISIBLE);
		} else if (mPage % 4 == 3) {
			mTitleTv.setText("");
			mDescTv.setText("全方面的服务系统");
			mImgIv.setImageResource(R.drawable.ic_welcome31);
			mImgIv2.setImageResource(R.drawable.ic_welcome32);
			mStartAppBtn.setVisibility(View.GONE);
			mImgIv.startAnimation(mImgAnimation31);
			mImgIv2.startAnimation(mImgAnimation32);
			mImgIv.setVisibility(View.VISIBLE);
			mImgIv2.setVisibility(View.VISIBLE);
		} else if (mPage % 4 == 0) {
			// Last page (mPage 4, 4 % 4 = 0) shows title, description and the start button but no
			// image.
			mTitleTv.setText("FIND");
			mDescTv.setText("觅兼职1.0");
			mImgIv.setVisibility(View.GONE);
			mStartAppBtn.startAnimation(mStartAppAnimation);
			mStartAppBtn.setVisibility(View.VISIBLE);
		}
		mTitleTv.setVisibility(View.VISIBLE);
		mDescTv.setVisibility(View.VISIBLE);
		mTitleTv.startAnimation(mTitleAnimation);
		mDescTv.startAnimation(mDescAnimation);

		setCircleIndicator();
	}

	/**
	 * Hides the four content views and clears all five animations so the old page's motion does
	 * not carry into the new one; the start button is not hidden here, which is why updateView
	 * hides it on pages 1 to 3.
	 */
	private void stopAllAnimation() {
		mTitleTv.setVisibility(View.INVISIBLE);
		mDescTv.setVisibility(View.INVISIBLE);
		mImgIv.setVisibility(View.INVISIBLE);
		mImgIv2.setVisibility(View.INVISIBLE);

		mTitleTv.clearAnimation();
		mDescTv.clearAnimation();
		mImgIv.clearAnimation();
		mImgIv2.clearAnimation();
		mStartAppBtn.clearAnimation();
	}

	/**
	 * Not called within this class; its public, View-taking signature is the form a layout's
	 * onClick attribute needs.
	 */
	public void onStartAppClick(View v) {
		startApp();
	}

	private GestureDetector.SimpleOnGestureListener mSinGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// Any touch cancels the pending automatic step; only a fling schedules a new one, so a
			// tap without a swipe leaves paging stopped.
			mHandler.removeCallbacks(mRunnable);
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// A fling counts only when the finger moves more than 120 pixels horizontally, e.g. x
			// from 500 to 350 (150) goes forward; a forward swipe on page 4 changes nothing and
			// schedules nothing.
			if (e1.getX() - e2.getX() > 120) {
				// swipe left: next page
				if (mPage < 4) {
					mHandler.removeCallbacks(mRunnable);
					mPage += 1;
					updateView();
					mHandler.postDelayed(mRunnable, INTERVAL);
				}
			} else if (e1.getX() - e2.getX() < -120) {
				// swipe right: previous page
				mHandler.removeCallbacks(mRunnable);
				// Backward stops at page 1, yet the delayed step is still rescheduled, so swiping
				// right on page 1 advances to page 2 after 15 seconds.
				if (mPage > 1) {
					mPage -= 1;
					updateView();
				}
				mHandler.postDelayed(mRunnable, INTERVAL);
			}

			return true;
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	private void startApp() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// finish removes the welcome screen, so Back from MainActivity does not return to it.
		finish();
	}

	@Override
	protected void onPause() {
		// Analytics session tracking is paired with onResume: the agent is told before the
		// superclass pauses and after it resumes.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
