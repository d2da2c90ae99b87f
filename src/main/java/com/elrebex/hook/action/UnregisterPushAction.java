/*
 * Changes push registration, then calls the page's callback if one was given. With an account
 * parameter it registers push under "*", and if that throws it reports failure and returns.
 * Without an account, push is unregistered.
 */
package com.elrebex.hook.action;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookException;
import com.base.hook.HookURLAction;
import com.module.pushMessage.xg.PushMessageManager;

import java.util.Map;

// 注销推送服务
public class UnregisterPushAction extends HookURLAction {

	@Override
	public void execute(Context context, WebView webview, Hook hook) {

		Log.d("demo", "UnregisterPushAction>>>>>>>>>>>>>>>>");
		try {

			Map<String, String> map = getParams();

			if (map == null) {
				throw new HookException();
			}
			hook.setMap(map);
			String callbackJs = map.get("callbackjs");
			String account = map.get("account");
			// Any non-null account, even an empty one, takes the register branch; the account's
			// own value is not passed on.
			if (account != null) {
				try {
					 PushMessageManager.registerPush(context, "*");
					 }catch (Exception e) {
						executeHookAPIFailCallJs(webview);
						return;
					}
			} else {
				PushMessageManager.unregisterPush(context);
			}
			// A page that sends no callbackjs gets no success call, only the fail callback on
			// errors.
			if (callbackJs != null) {
				webview.loadUrl("javascript:" + callbackJs + "()");
			}
		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
		}
	}
}
