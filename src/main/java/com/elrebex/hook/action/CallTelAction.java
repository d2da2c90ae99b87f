/*
 * Opens the phone dialer with the telephone parameter from the web request filled in; ACTION_DIAL
 * only shows the number and does not place the call.
 */
package com.elrebex.hook.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookException;
import com.base.hook.HookURLAction;

import java.util.Map;

public class CallTelAction extends HookURLAction {

	@Override
	public void execute(Context context, WebView webview,final Hook hook) {
			try {
				Map<String, String> map = getParams();
				if (map == null) {
					throw new HookException();
				} else {
					hook.setMap(map);
				}
				String phone = map.get("telephone");
				
				// Any exception, such as a missing parameter map or a host that is not an
				// Activity, ends in the page's failure callback.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
				((Activity)context).startActivity(intent);
			} catch (Exception e) {
				executeHookAPIFailCallJs(webview);
			}
		
		
		
	}

}
