/*
 * A two-button confirmation dialog whose title, message and button labels are held in fields and
 * only pushed into the layout when the dialog creates its views. The static build methods fill
 * those fields and attach the listener. The int overload turns string resources into text through
 * the context, then hands off to the String overload. Both buttons go to one click handler, which
 * reports the choice to the listener and leaves closing the dialog to it.
 */
package com.elnotia.jianzhi.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnotia.jianzhi.R;

public class PromptDialog extends Dialog implements View.OnClickListener {
	private Context mContext;

	private String mTitle;
	private String mMessage;
	private String mOkButtonMessage;
	private String mCancelButtonMessage;

	private Button mSureButton;
	private Button mCancelButton;
	private TextView messageView;
	private TextView mTitleView;

	/**
	 * Receives both button presses. It must be set through build or setOnButtonListener before any
	 * click, because onClick calls it on every click.
	 */
	private OnPromptDialogListener mButtonselcetor;

	public PromptDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public PromptDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public void setOnButtonListener(OnPromptDialogListener mButtonselcetor) {
		this.mButtonselcetor = mButtonselcetor;
	}

	/**
	 * Runs when the dialog is first created. Text assigned to the fields after this point never
	 * reaches the views.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_prompt);

		// 初始化界面控件
		mTitleView = (TextView) findViewById(R.id.prompt_dialog_title);
		messageView = (TextView) findViewById(R.id.prompt_dialog_message);
		mSureButton = (Button) findViewById(R.id.prompt_dialog_btn_ok);
		mCancelButton = (Button) findViewById(R.id.prompt_dialog_btn_cancel);

		mTitleView.setText(mTitle);
		messageView.setText(mMessage);
		mSureButton.setText(mOkButtonMessage);
		mCancelButton.setText(mCancelButtonMessage);

		// 初始化界面监听
		refreshListener();
	}

	/**
	 * 刷新界面的监听事件
	 */
	private void refreshListener() {

		mSureButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click that is not the OK button counts as cancel. The dialog stays open unless the
		// listener closes it.
		if (v.getId() == R.id.prompt_dialog_btn_ok) {
			mButtonselcetor.onOk(this);
		} else {
			mButtonselcetor.onCancel(this);
		}
	}

	public static PromptDialog build(Context context, String title,
			String message, String sureButtonMessage,
			String cancelButtonMessage,
			OnPromptDialogListener onButtonSelectorListener) {
		// Uses the AlertDialog style. The fields are assigned directly because onCreate has not
		// run yet and will read them later.
		PromptDialog alertDialogView = new PromptDialog(context,
				R.style.AlertDialog);
		alertDialogView.mTitle = title;
		alertDialogView.mMessage = message;
		alertDialogView.mOkButtonMessage = sureButtonMessage;
		alertDialogView.mCancelButtonMessage = cancelButtonMessage;
		alertDialogView.setOnButtonListener(onButtonSelectorListener);
		return alertDialogView;
	}

	/**
	 * 
	 * @param titleId
	 *            R.string
	 * @param resMsgId
	 *            R.string
	 * @param resOkId
	 *            R.string
	 * @param resCancelId
	 *            R.string
	 */
	public static PromptDialog build(Context context, int titleId,
			int resMsgId, int resOkId, int resCancelId,
			OnPromptDialogListener onAlertDialogListener) {
		// Each id must be a string resource. The strings are looked up now, with the given
		// context, not when the dialog is shown.
		return build(context, context.getString(titleId),
				context.getString(resMsgId), context.getString(resOkId),
				context.getString(resCancelId), onAlertDialogListener);
	}

	public interface OnPromptDialogListener {
		void onOk(PromptDialog dialog);

		void onCancel(PromptDialog dialog);
	}
}
