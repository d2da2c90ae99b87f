/*
 * Builds a WeChat PayReq from the order JSON in the page's data and sends it through the IWXAPI
 * that getMsgApi supplies, which subclasses override to use another payment screen. Once WeChat
 * accepts the request, the page's callbackjs is called with getErrorResponseJson("0000"); this
 * reports the hand-off only, not the payment.
 */
package com.elrebex.hook.action;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.base.hook.HookException;
import com.base.hook.HookGetJsDataAction;
import com.elrebex.activity.hook.PaymentActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付：把页面数据中的订单（appid、partnerid、prepayid、noncestr、timestamp、package、sign）
 * 通过结算页面的 IWXAPI 发给微信；支付结果由 onActivityResult 的 pay_result 返回。
 */
public class WeChatPayAction extends HookGetJsDataAction {

	@Override
	public void dataProcess(Context context, WebView webview, Handler mHandler, String dataValue, JSONObject jo)
			throws JSONException, HookException {
		// Every field is required: a missing one throws JSONException to the caller before
		// anything is sent.
		JSONObject order = new JSONObject(dataValue);
		PayReq req = new PayReq();
		req.appId = order.getString("appid");
		req.partnerId = order.getString("partnerid");
		req.prepayId = order.getString("prepayid");
		req.nonceStr = order.getString("noncestr");
		req.timeStamp = order.getString("timestamp");
		req.packageValue = order.getString("package");
		req.sign = order.getString("sign");
		if (!getMsgApi(context).sendReq(req)) {
			throw new HookException("WeChat did not take the order");
		}
		String callbackjs = getParams().get("callbackjs");
		if (callbackjs != null) {
			// WebView calls belong on its UI thread, so the callback goes through
			// loadUrlInMainThread.
			loadUrlInMainThread(webview, getCallbackJs(callbackjs, getErrorResponseJson("0000")));
		}
	}

	/** The paying screen's link to WeChat. */
	protected IWXAPI getMsgApi(Context context) {
		// Any other screen here gives a ClassCastException.
		return ((PaymentActivity) context).getMsgApi();
	}
}
