/*
 * Passes the stored capture and thumbnail URLs from NameValueStore to a callback named by the
 * page. Any failure, including missing parameters or an invalid callback name, goes to
 * executeHookAPIFailCallJs.
 */
package com.elrebex.hook.action;

import android.content.Context;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookException;
import com.base.hook.HookURLAction;
import com.base.util.NameValueStore;

public class MyFaceCaptureGetterAction extends HookURLAction{
	@Override
	public void execute(Context context, WebView webview, Hook hook) {
		try{
			java.util.Map<String,String> map=this.getParams();

			if (map==null) {
				throw new HookException();
			}
			
			// The parameter map is handed to the hook before the callback name is checked, so it
			// is set even if the name is then rejected.
			hook.setMap(map);
			
			
			String callbackJs = map.get("callbackjs");
			
			// The name becomes part of a javascript: URL, so only identifier chains pass (see
			// isCallbackName).
			if (!isCallbackName(callbackJs)) {
				throw new HookException();
			}
			
			NameValueStore tstore = new NameValueStore(context);
			
			String captureUrl = tstore.getAttribute("myFaceCaptureURL");
			
			String thumbUrl = tstore.getAttribute("myFaceThumbURL");
			
			webview.loadUrl("javascript:"+callbackJs+"(\"" + captureUrl + "\",\"" + thumbUrl + "\")");
		}catch(Exception e){
			this.executeHookAPIFailCallJs(webview);
		}
	}

	private static boolean isCallbackName(String name) {
		return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
	}

}
