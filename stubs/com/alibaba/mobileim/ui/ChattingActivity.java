/*
 * Stand-in for the OpenIM (Alibaba IM) chat screen: it only shows who chats with whom.
 */
package com.alibaba.mobileim.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChattingActivity extends Activity {

	public static final String EXTRA_USER = "user";
	public static final String EXTRA_CONTACT = "contact";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra(EXTRA_USER) + " ↔ " + getIntent().getStringExtra(EXTRA_CONTACT));
		setContentView(text);
	}
}
