/*
 * Builds a dialog that sits at the bottom at full width and fills it with one text row per option.
 * builder() must run first: it creates the Dialog and finds the title, item container and cancel
 * views that every setter and show() use, so calling them earlier hits null fields. Each setter
 * returns this for chaining. Clicking an item passes its 1-based position to the listener and then
 * dismisses; the cancel view only dismisses.
 */
package com.elnotia.jianzhi.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnotia.jianzhi.R;

/**
 * 底部弹出的选项列表, 点击某项回调其序号(从1开始)后关闭
 */
public class ActionSheetDialog {
	private Context mContext;
	private Dialog mDialog;
	private TextView mTitleView;
	private LinearLayout mItemsLayout;

	public ActionSheetDialog(Context context) {
		this.mContext = context;
	}

	public ActionSheetDialog builder() {
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_action_sheet);
		Window window = mDialog.getWindow();
		// Gravity and size are set on the window after setContentView so the sheet spans the
		// screen width and rests against the bottom.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		mTitleView = (TextView) mDialog.findViewById(R.id.action_sheet_title);
		mItemsLayout = (LinearLayout) mDialog.findViewById(R.id.action_sheet_items);
		mDialog.findViewById(R.id.action_sheet_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		mTitleView.setText(title);
		// Visibility is set only here, so a sheet built without setTitle keeps whatever visibility
		// the layout gives the title.
		mTitleView.setVisibility(View.VISIBLE);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		mDialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * 按顺序添加选项
	 */
	public ActionSheetDialog addSheetItems(String[] items,
			final OnSheetItemClickListener listener) {
		for (int i = 0; i < items.length; i++) {
			// Captured per row so each click reports its own position: the first item reports 1,
			// not 0.
			final int which = i + 1;
			TextView itemView = new TextView(mContext);
			itemView.setText(items[i]);
			itemView.setTextSize(18);
			itemView.setTextColor(0xFF037BFF);
			itemView.setGravity(Gravity.CENTER);
			// 12 dp converted to pixels; at density 2.0 this is 24 px on every side.
			int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			itemView.setPadding(padding, padding, padding, padding);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before dismiss. Rows are appended, so a second
					// addSheetItems call adds rows below the first batch and numbers them from 1
					// again.
					listener.onClick(which);
					mDialog.dismiss();
				}
			});
			mItemsLayout.addView(itemView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return this;
	}

	public void show() {
		mDialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}
}
