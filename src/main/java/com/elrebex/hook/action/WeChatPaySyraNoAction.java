/*
 * Sends the same WeChat order through the IWXAPI of the top-up screen instead.
 */
package com.elrebex.hook.action;

import android.content.Context;

import com.elrebex.activity.hook.PaymentSyraNoActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;

/** 美后充值的微信支付：同 WeChatPayAction，在美后充值页面上。 */
public class WeChatPaySyraNoAction extends WeChatPayAction {

	@Override
	protected IWXAPI getMsgApi(Context context) {
		return ((PaymentSyraNoActivity) context).getMsgApi();
	}
}
