/*
 * Passes a page's request through a proxy script. The hook parameters name the target url, the
 * data source, an optional method and the callback, and the script built by getProxyDataJs is run
 * in the web view. A missing required parameter or any other error ends in the failure callback.
 */
package com.elrebex.hook.action;

import android.content.Context;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookException;
import com.base.hook.HookURLAction;
import com.base.util.StringUtil;

import java.util.Map;

/**
 * action to request data from server by java proxy.
 */
public class ProxyAction extends HookURLAction {

	@Override
	public void execute(Context context, WebView webview, Hook hook) {

		try {
			Map<String, String> map = getParams();
			if (map == null)
				throw new HookException();

			String datajs = map.get("datajs");
			String callbackJs = map.get("callbackjs");
			String url = map.get("url");
			String method=map.get("method");

			// method may be null; only datajs, callbackjs and url are required.
			if (StringUtil.isNullOrEmpty(datajs)
					|| StringUtil.isNullOrEmpty(callbackJs)
					|| StringUtil.isNullOrEmpty(url)) {
				throw new HookException("request parameter missing");
			}
			
			hook.setMap(map);
			
			String js = getProxyDataJs(url, datajs,method, callbackJs,hookMethod());  
			loadUrlInMainThread(webview, js);

			hook.setWebview(webview);

		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
		}
	}

	/** The hook method that makes the request: form fields and a string reply. */
	protected String hookMethod() {
		// Subclasses can return another hook method name and reuse the same checks and script
		// building.
		return "setProxyData";
	}

}
