/*
 * Same builder pattern as the action sheet. builder() creates the Dialog from its layout and
 * caches the title, content frame and both buttons, so every setter and show() must come after it.
 * setView swaps the content frame's child, and each button that gets set becomes visible with a
 * wrapper that runs the caller's listener and then closes the dialog.
 */
package com.elnotia.jianzhi.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnotia.jianzhi.R;

/**
 * 带标题、自定义内容和两个按钮的对话框, 按钮执行其监听后关闭对话框
 */
public class MyAlertDialog {
	private Context mContext;
	private Dialog mDialog;
	private TextView mTitleView;
	private FrameLayout mContentLayout;
	private Button mNegativeButton;
	private Button mPositiveButton;

	public MyAlertDialog(Context context) {
		this.mContext = context;
	}

	public MyAlertDialog builder() {
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_my_alert);

		mTitleView = (TextView) mDialog.findViewById(R.id.alert_dialog_title);
		mContentLayout = (FrameLayout) mDialog.findViewById(R.id.alert_dialog_content);
		mNegativeButton = (Button) mDialog.findViewById(R.id.alert_dialog_btn_neg);
		mPositiveButton = (Button) mDialog.findViewById(R.id.alert_dialog_btn_pos);
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		mTitleView.setText(title);
		mTitleView.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setView(View view) {
		// Clearing first means repeated setView calls leave only the latest view in the frame.
		mContentLayout.removeAllViews();
		mContentLayout.addView(view);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text,
			View.OnClickListener listener) {
		setButton(mNegativeButton, text, listener);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text,
			View.OnClickListener listener) {
		setButton(mPositiveButton, text, listener);
		return this;
	}

	private void setButton(Button button, String text,
			final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed; the button then only closes the dialog.
				if (listener != null) {
					listener.onClick(v);
				}
				// Dismissing after the listener lets it still read views inside the dialog.
				mDialog.dismiss();
			}
		});
	}

	public void show() {
		mDialog.show();
	}
}
