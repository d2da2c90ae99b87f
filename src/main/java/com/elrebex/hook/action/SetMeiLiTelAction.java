/*
 * Passes the page's telephone parameter to MainActivity.setTel, then calls the page's callback
 * with no arguments; a context that is not MainActivity, or any other error, ends in the failure
 * callback.
 */
package com.elrebex.hook.action;

import android.content.Context;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookException;
import com.base.hook.HookURLAction;
import com.elrebex.activity.main.MainActivity;

import java.util.Map;

/**
 * 设置梅粒电话
 */
public class SetMeiLiTelAction extends HookURLAction {

	@Override
	public void execute(Context context, WebView webview, Hook hook) {

		try {
			Map<String, String> map = getParams();
			if (map == null)
				throw new HookException();

			hook.setMap(map);
			String callbackJs = map.get("callbackjs");
			String tel = map.get("telephone");
			// 设置电话
			((MainActivity) context).setTel(tel);

			webview.loadUrl("javascript:" + callbackJs + "()");

		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
		}

	}

}
