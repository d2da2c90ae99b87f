/*
 * Reads one named value from NameValueStore and places it unquoted into the callback call, so
 * stored JSON text such as {"a":1} reaches the page as an object argument.
 */
package com.elrebex.hook.action;

import android.content.Context;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookException;
import com.base.hook.HookURLAction;
import com.base.util.NameValueStore;

import java.util.Map;

//获取单个对象<只能写单个对象，可以是javaBean>
public class GetterObjectAction extends HookURLAction {

	@Override
	public void execute(Context context, WebView webview,final Hook hook) {
		try {
			Map<String, String> map = getParams();
			if (map == null) {
				throw new HookException();
			} else {
				hook.setMap(map);
			}
			String callbackjs = map.get("callbackjs");
			String name = map.get("name");
			NameValueStore tstore = new NameValueStore(context);
			String userInfo = tstore.getAttribute(name);
			
			
			// No quoting is done here, unlike GetterAction, so the stored text must already be a
			// valid JavaScript expression or the call fails in the page.
			webview.loadUrl("javascript:" + callbackjs + "(" + userInfo+ ")");
		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
		}
	}

}
