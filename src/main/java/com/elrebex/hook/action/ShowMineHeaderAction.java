/*
 * Casts the context to MainActivity, queries its tab host for the current fragment, then calls the
 * page's callback; a missing map or another context type goes to the fail callback.
 */
package com.elrebex.hook.action;

import android.content.Context;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookException;
import com.base.hook.HookURLAction;
import com.elrebex.activity.main.MainActivity;

import java.util.Map;

// 显示顶部栏
public class ShowMineHeaderAction extends HookURLAction {

	@Override
	public void execute(Context context, WebView webview, Hook hook) {
		try {
			Map<String, String> map = getParams();
			if (map == null)
				throw new HookException();
			hook.setMap(map);
			// h5的回调js，字符串
			String callbackjs = map.get("callbackjs");

			// The cast also acts as the check that the hook came from MainActivity, since a
			// ClassCastException leads to the fail callback.
			MainActivity mainActivity = (MainActivity) context;
			mainActivity.mTabHost.getCurrentFragment();
			webview.loadUrl("javascript:" + callbackjs + "()");
		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
		}
	}

}
