/* Stand-in for the UnionPay SDK: starting a payment opens the payment screen for the order's tn. */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	public static final int REQUEST_CODE = 10;

	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String orderInfo, String mode) {
		activity.startActivityForResult(new Intent(activity, payActivity).putExtra("tn", orderInfo)
				.putExtra("mode", mode), REQUEST_CODE);
	}
}
