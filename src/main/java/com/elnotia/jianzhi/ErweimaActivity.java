/*
 * Shows a fixed layout under a title taken from string resources, with no logic of its own.
 */
package com.elnotia.jianzhi;

import android.os.Bundle;

public class ErweimaActivity extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erweima);
		setTitle(R.string.erweima_title);
	}
}
