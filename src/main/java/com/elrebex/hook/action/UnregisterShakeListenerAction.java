/*
 * Stops the shake listener of the hosting activity and reports code "0000" to the page through
 * loadUrlInMainThread. The app flag picks the activity type: SyraNoHongBaoActivity for syrano,
 * LaiseeActivity for any other flag. If the context is not the expected type, nothing is called
 * back.
 */
package com.elrebex.hook.action;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookURLAction;
import com.elrebex.activity.Constants;
import com.elrebex.activity.hook.LaiseeActivity;
import com.elrebex.activity.hook.SyraNoHongBaoActivity;

import java.util.Map;

/**
 * 注销摇一摇监听器
 * 
 */
public class UnregisterShakeListenerAction extends HookURLAction {

	@Override
	public void execute(Context context, WebView webview, Hook hook) {
		Log.d("demo", "UnregisterShakeListenerAction");
		// Declared outside the try so the catch can still answer the page's own callback with
		// "P003" once callbackjs has been read.
		String callbackJs = null;
		try {
			Map<String, String> map = getParams();
			// A null map throws here before callbackJs is set, so the catch falls back to the
			// generic fail callback.
			callbackJs = map.get("callbackjs");
			if (Constants.APP_FLAG == Constants.AppFlag.syrano) {
				if (context instanceof SyraNoHongBaoActivity) {
					SyraNoHongBaoActivity hongBaoActivity = (SyraNoHongBaoActivity) context;
					hongBaoActivity.unregisterShakeListener();
					// The success result is also built by getErrorResponseJson, with "0000" as its
					// code.
					String data = getErrorResponseJson("0000");
					String js = getCallbackJs(callbackJs, data);
					loadUrlInMainThread(webview, js);
					Log.d("demo", "callBacK()");

				}
			} else {
				if (context instanceof LaiseeActivity) {
					LaiseeActivity hongBaoActivity = (LaiseeActivity) context;
					hongBaoActivity.unregisterShakeListener();
					String data = getErrorResponseJson("0000");
					String js = getCallbackJs(callbackJs, data);
					loadUrlInMainThread(webview, js);
				}
			}
		} catch (Exception e) {
			if (callbackJs == null) {
				executeHookAPIFailCallJs(webview);
			} else {
				String data = getErrorResponseJson("P003");
				String js = getCallbackJs(callbackJs, data);
				loadUrlInMainThread(webview, js);
			}
			Log.e("UnregisterShake", "Fail to execute the hook:"
					+ e.getMessage());
		}
	}

}
