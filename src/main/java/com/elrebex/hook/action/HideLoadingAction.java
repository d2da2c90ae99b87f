/*
 * Hides the shared progress indicator of the hosting activity, then calls the page's callback with
 * no arguments.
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

public class HideLoadingAction extends HookURLAction{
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
			// customProgress is a static field of each base class, so one indicator is shared by
			// all activities of that type. A host of neither type skips the hiding but still gets
			// the callback.
			if (context instanceof HookFragmentActivity) {
				HookFragmentActivity.customProgress.hide();
			}
			
			else if(context instanceof HookActivity){
				HookActivity.customProgress.hide();
			}
			webview.loadUrl("javascript:" + callbackjs + "()");

		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
		}
	}

}
