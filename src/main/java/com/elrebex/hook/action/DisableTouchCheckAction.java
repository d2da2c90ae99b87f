/*
 * Asks the hosting MainActivity to stop its touch checking, then calls the page's callback with no
 * arguments; EnableTouchCheckAction does the reverse.
 */
package com.elrebex.hook.action;

import android.content.Context;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookException;
import com.base.hook.HookURLAction;
import com.elrebex.activity.main.MainActivity;

import java.util.Map;

public class DisableTouchCheckAction extends HookURLAction {

	@Override
	public void execute(Context context, WebView webview,final Hook hook) {
		try {
			// 解析参数
			Map<String, String> map = getParams();
			if (map == null) {
				throw new HookException();
			} else {
				hook.setMap(map);
			}
			String callbackjs = map.get("callbackjs");
			 // If the page runs in any other activity, this cast fails and the failure callback
			 // runs instead of the success callback.
			 MainActivity activity= (MainActivity) context;
			 activity.disableTouchCheck();
			 webview.loadUrl("javascript:" + callbackjs + "()");

		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
		}
		
		
		
	}

}
