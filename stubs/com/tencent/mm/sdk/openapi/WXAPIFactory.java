/*
 * Stand-in for the WeChat SDK and the WeChat app: it keeps the app ids registered and every request
 * sent (REGISTERED, SENT) so that a run can read them. A payment opens WXPayActivity, which answers
 * as WeChat would after the user left it: unpaid.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

	public static final List<String> REGISTERED = new ArrayList<String>();
	public static final List<BaseReq> SENT = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				REGISTERED.add(id);
				return true;
			}

			public boolean sendReq(BaseReq req) {
				SENT.add(req);
				if (req instanceof PayReq) {
					if (!(context instanceof Activity)) {
						return false;
					}
					((Activity) context).startActivityForResult(new Intent(context, WXPayActivity.class), 10);
				}
				return true;
			}
		};
	}
}
