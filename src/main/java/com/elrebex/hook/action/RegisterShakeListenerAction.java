/*
 * Starts shake detection on the red-packet screens and keeps the page's callbackjs in a static
 * field that getShakeEventJs hands out, so shake events can call back into the page. Any failure
 * runs the hook's failure callback.
 */
package com.elrebex.hook.action;

import android.content.Context;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookException;
import com.base.hook.HookURLAction;
import com.elrebex.activity.hook.LaiseeActivity;
import com.elrebex.activity.hook.SyraNoHongBaoActivity;

import java.util.Map;

/**
 * 注册摇一摇监听器：红包页面开始监听摇动，每次摇动时调用页面的 callbackjs（getShakeEventJs）。
 */
public class RegisterShakeListenerAction extends HookURLAction {

	/**
	 * Shared by all instances: each successful registration overwrites it, and one without
	 * callbackjs sets it to null.
	 */
	private static String shakeEventJs;

	public static String getShakeEventJs() {
		return shakeEventJs;
	}

	@Override
	public void execute(Context context, WebView webview, Hook hook) {
		try {
			Map<String, String> map = getParams();
			if (map == null) {
				throw new HookException();
			}
			hook.setMap(map);
			if (context instanceof LaiseeActivity) {
				((LaiseeActivity) context).registerShakeListener();
			} else if (context instanceof SyraNoHongBaoActivity) {
				((SyraNoHongBaoActivity) context).registerShakeListener();
			} else {
				throw new HookException("no shake on this screen");
			}
			// Set only after the screen has accepted the registration.
			shakeEventJs = map.get("callbackjs");
		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
		}
	}
}
