/*
 * Takes JSON data sent by the page and starts CropPictureActivity with that data and the page's
 * callback name, for a result with request code 2. The result is delivered back to the hosting
 * MainActivity under that code.
 */
package com.elrebex.hook.action;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;

import com.base.activities.HookFragmentActivity;
import com.base.hook.HookException;
import com.base.hook.HookGetJsDataAction;
import com.elrebex.activity.main.MainActivity;
import com.elrebex.adapter.captureImage.CropPictureActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureImageAction extends HookGetJsDataAction {

	@Override
	public void dataProcess(Context context, WebView webview,Handler mHandler, String data,JSONObject jsonObject) throws JSONException, HookException {
		// Stores the WebView in the field inherited from HookGetJsDataAction so that later steps
		// can reach the page.
		this.webview = webview;
		Map<String, String> map = getParams();
		if (map == null) {
			// This action does not use a failure callback: a missing map is thrown to the caller
			// as HookException, and JSONException is declared to pass up as well.
			throw new HookException();
		} 
		String callbackjs = map.get("callbackjs");
		Intent intent = new Intent(context,CropPictureActivity.class);
		intent.putExtra("jsondata", data);
		intent.putExtra("callbackjs", callbackjs);
		((MainActivity)context).startActivityForResult(intent, 2);
		((HookFragmentActivity)context).slideRightToLeft();
		
		
		
	}

}
