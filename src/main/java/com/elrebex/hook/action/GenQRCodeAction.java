/*
 * Opens GenQRCodeActivity to show a QR code. The request parameters are read and handed to the
 * hook, but they do not change what is encoded.
 */
package com.elrebex.hook.action;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookException;
import com.base.hook.HookURLAction;
import com.elrebex.adapter.scan.qrcode.GenQRCodeActivity;

import java.util.Map;

public class GenQRCodeAction extends HookURLAction {


	@Override
	public void execute(Context context, WebView webview,final Hook hook) {
		try {
			Map<String, String> map = getParams();
			if (map == null) {
				throw new HookException();
			} else {
				hook.setMap(map);
			}
			Intent intent = new Intent(context,GenQRCodeActivity.class);
			// Both extras are fixed strings, so every call shows the same content and title
			// whatever the page sends.
			intent.putExtra("data", "示例门店");
			intent.putExtra("headers", "我的二维码");
			
			context.startActivity(intent);
		
		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
		}
	}

}
