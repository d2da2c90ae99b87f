/*
 * Stand-in for WeChat's payment screen: it answers at once with "pay_result", which is "cancel"
 * (unpaid) unless a test's own call to setOutcome says otherwise.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayActivity extends Activity {

	private static String outcome = "cancel";

	public static void setOutcome(String payResult) {
		outcome = payResult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", outcome));
		finish();
	}
}
