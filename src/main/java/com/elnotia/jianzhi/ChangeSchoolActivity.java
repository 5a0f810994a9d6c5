/*
 * Lets the user type a new school and hands it back to the caller. onSaveClick trims the entry; an
 * empty entry shakes the field and keeps the screen open, otherwise the caller gets the trimmed
 * text and this screen closes.
 */
package com.elnotia.jianzhi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

/**
 * 修改学校：保存时以结果码 200 和 "school" 返回
 */
public class ChangeSchoolActivity extends BaseActivity {

	private EditText mSchoolEt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_school);
		setTitle("修改学校");
		mSchoolEt = (EditText) findViewById(R.id.et_change_school);
	}

	public void onSaveClick(View v) {
		// Trimming first means a name made only of spaces counts as empty.
		String school = mSchoolEt.getText().toString().trim();
		if (TextUtils.isEmpty(school)) {
			mSchoolEt.requestFocus();
			mSchoolEt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("school", school);
		setResult(200, intent);
		finish();
	}
}
