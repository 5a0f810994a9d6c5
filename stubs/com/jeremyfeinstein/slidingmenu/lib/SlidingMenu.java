/*
 * Stand-in for the SlidingMenu library's SlidingMenu, a small working replacement written from
 * this project's callers: a FrameLayout with the menu ("behind") view under the content ("above")
 * view. toggle() moves the content right by its width less the behind offset, showing the menu on
 * the left, or back again. While open, a tap on the strip of content still showing closes the
 * menu. No dragging, so the touch mode and fade degree are kept but have nothing to act on.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    /**
     * 菜单在内容左侧(唯一支持的方式)
     */
    public static final int LEFT = 0;

    public static final int TOUCHMODE_MARGIN = 0;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private int mBehindOffset = 0;
    private int mShadowWidth = 0;
    private Drawable mShadow;
    private boolean mShowing = false;
    private OnOpenListener mOpenListener;
    private OnCloseListener mCloseListener;

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        mBehind.setVisibility(View.INVISIBLE);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Puts view in the menu, replacing what was there.
     */
    public void setMenu(View view) {
        mBehind.removeAllViews();
        mBehind.addView(view);
    }

    /**
     * Puts view in the content, replacing what was there.
     */
    public void setContent(View view) {
        mAbove.removeAllViews();
        mAbove.addView(view);
    }

    /**
     * The mode is ignored and the menu is always on the left, whereas the library also puts it on
     * the right, or on both sides, for RIGHT and LEFT_RIGHT.
     */
    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int mode) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        mShadow = getResources().getDrawable(resId, getContext().getTheme());
        invalidate();
    }

    /**
     * How much of the content stays in view while the menu is open. The menu is that much
     * narrower than the whole.
     */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        ((LayoutParams) mBehind.getLayoutParams()).rightMargin = mBehindOffset;
        mBehind.requestLayout();
        if (mShowing)
            mAbove.setTranslationX(mAbove.getWidth() - mBehindOffset);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOpenListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mCloseListener = listener;
    }

    public boolean isMenuShowing() {
        return mShowing;
    }

    /**
     * The content jumps to its new place in one step and the listener is called at once, whereas
     * the library scrolls the content there with an animation.
     */
    public void toggle() {
        mShowing = !mShowing;
        if (mShowing) {
            mBehind.setVisibility(View.VISIBLE);
            mAbove.setTranslationX(Math.max(0, mAbove.getWidth() - mBehindOffset));
            if (mOpenListener != null)
                mOpenListener.onOpen();
        } else {
            mAbove.setTranslationX(0);
            mBehind.setVisibility(View.INVISIBLE);
            if (mCloseListener != null)
                mCloseListener.onClose();
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mShowing && ev.getX() >= mAbove.getTranslationX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mShowing)
            return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getX() >= mAbove.getTranslationX())
            toggle();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 内容左边缘的阴影
        if (mShowing && mShadow != null && mShadowWidth > 0) {
            int left = (int) mAbove.getTranslationX();
            mShadow.setBounds(left - mShadowWidth, 0, left, getHeight());
            mShadow.draw(canvas);
        }
    }
}
