/*
 * Stand-in for the UnionPay payment screen: it answers at once with "pay_result": "fail" without an
 * order number (tn), otherwise "cancel" (unpaid) unless a test's own call to setOutcome says
 * otherwise.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	private static String outcome = "cancel";

	public static void setOutcome(String payResult) {
		outcome = payResult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tn = getIntent().getStringExtra("tn");
		setResult(RESULT_OK, new Intent().putExtra("pay_result", tn == null || tn.isEmpty() ? "fail" : outcome));
		finish();
	}
}
