/*
 * Starts a UnionPay payment for the transaction number tn given by the page. PaymentActivity's
 * static dialog is shown first and hidden again if anything throws before the payment screen
 * starts.
 */
package com.elrebex.hook.action;

import android.content.Context;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookException;
import com.base.hook.HookURLAction;
import com.elrebex.activity.hook.PaymentActivity;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.Map;

//银联支付
public class UnionPayAction extends HookURLAction {

	@Override
	public void execute(Context context, WebView webview, Hook hook) {
		try {
			PaymentActivity paymentactivity = (PaymentActivity) context;		
			// Shown before the parameters are checked, so a missing map still hides it again
			// through the catch.
			PaymentActivity.dialog.show();
			Map<String, String> map = getParams();
			if (map == null)
				throw new HookException();
			hook.setMap(map);

			String tn = map.get("tn");

			String sMode = "00";

			UPPayAssistEx.startPayByJAR(paymentactivity, PayActivity.class,
					null, null, tn, sMode);
		} catch (Exception e) {
			// The null check covers a failure where the dialog itself was never created.
			if (PaymentActivity.dialog != null) {
				PaymentActivity.dialog.hide();
			}
			executeHookAPIFailCallJs(webview);
		}
	}

}
