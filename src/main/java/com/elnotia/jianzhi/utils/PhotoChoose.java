/*
 * A full-width dialog anchored to the bottom of the screen, offering camera, album or cancel.
 * build sets the listener, which every click needs. Each button calls back with the dialog itself,
 * so the listener decides when to dismiss it.
 */
package com.elnotia.jianzhi.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elnotia.jianzhi.R;

/**
 * 选择头像来源的对话框: 拍照、相册、取消
 */
public class PhotoChoose extends Dialog implements View.OnClickListener {

	private OnPhotoChooseListener mListener;

	public PhotoChoose(Activity activity) {
		super(activity);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, otherwise it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_choose);
		getWindow().setGravity(Gravity.BOTTOM);
		// Set after setContentView, so the window spans the screen width and is only as tall as
		// its buttons.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// 初始化界面监听
		findViewById(R.id.photo_choose_camera).setOnClickListener(this);
		findViewById(R.id.photo_choose_album).setOnClickListener(this);
		findViewById(R.id.photo_choose_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.photo_choose_camera) {
			mListener.camera(this);
		} else if (v.getId() == R.id.photo_choose_album) {
			mListener.album(this);
		} else {
			mListener.cancel(this);
		}
	}

	public static PhotoChoose build(Activity activity,
			OnPhotoChooseListener listener) {
		PhotoChoose photoChoose = new PhotoChoose(activity);
		photoChoose.mListener = listener;
		return photoChoose;
	}

	public interface OnPhotoChooseListener {
		void camera(PhotoChoose target);

		void album(PhotoChoose target);

		void cancel(PhotoChoose target);
	}
}
