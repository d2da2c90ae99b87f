/*
 * Reads one named value from the app's NameValueStore and passes it back to the page as a single
 * quoted string argument to the named callback.
 */
package com.elrebex.hook.action;

import android.content.Context;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookException;
import com.base.hook.HookURLAction;
import com.base.util.NameValueStore;

import java.util.Map;

import org.json.JSONObject;

public class GetterAction extends HookURLAction {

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
			String fieldvalue = tstore.getAttribute(name);
			// String.valueOf turns a missing value into the text null, and JSONObject.quote
			// escapes it into a string literal; for example, abc becomes cb("abc").
			webview.loadUrl("javascript:" + callbackjs + "(" + JSONObject.quote(String.valueOf(fieldvalue)) + ")");
		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
		}
	}

}
