/*
 * Shows the client pack's consumption record page through GoToNextActivity, titled by the jsondata
 * extra or a default.
 */
package com.elrebex.activity.personal;

import android.os.Bundle;

import com.elrebex.activity.hook.GoToNextActivity;
import com.elrebex.activity.onboarding.Welcome;

/** 美容消费记录：客户端包中的页面，标题取 "jsondata"。 */
public class CosmetologyRecordActivity extends GoToNextActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		String title = getIntent().getStringExtra("jsondata");
		// Put on the intent before super.onCreate, so that call already finds them.
		getIntent().putExtra("headers", title == null ? "美容消费" : title);
		getIntent().putExtra("url", Welcome.CLIENT_PACK_BASE_PATH + "consumption_record.html");
		super.onCreate(savedInstanceState);
	}
}
