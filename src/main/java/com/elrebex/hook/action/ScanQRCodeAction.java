/*
 * Starts a QR scan for a page and passes the result text back to a page function. dataProcess
 * sends the function, the callback name and the raw page data to ScanQRCodeActivity under request
 * code 11. onActionResult takes the callback name and result from the returned extras and calls it
 * with the result as a quoted string.
 */
package com.elrebex.hook.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.base.hook.HookException;
import com.base.hook.HookGetJsDataAction;
import com.elrebex.adapter.scan.qrcode.ScanQRCodeActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描二维码
 */
public class ScanQRCodeAction extends HookGetJsDataAction {

	/**
	 * Set in dataProcess and used when the result arrives.
	 */
	WebView webview;
  
	@Override
	public void dataProcess(Context context, WebView webview ,Handler mHandler,String dataValue, JSONObject jo) throws JSONException,
			HookException {
		
		this.webview=webview;
		
		Map<String, String> map = getParams();
		if (map == null)
			throw new HookException();

		String callbackJs = map.get("callbackjs");
		String function  = map.get("function");
		Activity act = (Activity) context;				
		Intent intent = new Intent(context, ScanQRCodeActivity.class);
		intent.putExtra("function", function);
		intent.putExtra("callbackjs", callbackJs);
		intent.putExtra("jsondata", dataValue); 			
		act.startActivityForResult(intent, 11);
		
		
		 
	}
	
	@Override
	public void onActionResult(Context context, Handler mHandler,int resultCode, Intent data) {
		 
 
		// 如果是处理扫描结果
		if (resultCode == Activity.RESULT_OK && data != null
				&& data.getExtras() != null) {
			Bundle bundle = data.getExtras();
			// This method has no catch, so a missing callbackjs extra makes it throw.
			String callbackJs = bundle.get("callbackjs").toString();
			String result = bundle.getString("result");
			webview.loadUrl("javascript:" + callbackJs + "(" + toJsString(result)
					+ ")");
		}

	}

	private static String toJsString(String value) {
		return JSONObject.quote(String.valueOf(value)).replace("%", "\\x25");
	}

}
