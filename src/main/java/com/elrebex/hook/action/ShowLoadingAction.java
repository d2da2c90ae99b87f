/*
 * Shows the progress dialog of the hosting activity's base class, then calls the page's callback.
 */
package com.elrebex.hook.action;

import android.content.Context;
import android.webkit.WebView;

import com.base.activities.HookActivity;
import com.base.activities.HookFragmentActivity;
import com.base.hook.Hook;
import com.base.hook.HookException;
import com.base.hook.HookURLAction;

import java.util.Map;

// 显示loading
public class ShowLoadingAction extends HookURLAction {

	@Override
	public void execute(Context context, WebView webview, Hook hook) {
		try {
			Map<String, String> map = getParams();
			if (map == null)
				throw new HookException();
			hook.setMap(map);
			// h5的回调js，字符串
			String callbackjs = map.get("callbackjs");
			// customProgress is read as a static field of each base class; HookFragmentActivity is
			// checked first, and a context of neither type skips straight to the callback.
			if (context instanceof HookFragmentActivity) {
				HookFragmentActivity.customProgress.show();
			} else if (context instanceof HookActivity) {
				HookActivity.customProgress.show();
			}
			webview.loadUrl("javascript:" + callbackjs + "()");
		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
		}
	}

}
