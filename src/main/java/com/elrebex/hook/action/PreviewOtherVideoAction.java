/*
 * Forwards a video URL from the page to the app as a local broadcast with the action "play" and
 * the URL in the "url" extra.
 */
package com.elrebex.hook.action;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.base.hook.HookException;
import com.base.hook.HookGetJsDataAction;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewOtherVideoAction extends  HookGetJsDataAction{
	 
	
	
	@Override
	public void dataProcess(Context context, WebView webview, Handler mHandler,
			String dataValue,  JSONObject js ) throws JSONException,
			HookException {
		
		try {
			// Null or empty data sends nothing.
			if(dataValue!=null&& dataValue.length()>0 ){
				
				// optString gives an empty string when url is absent, so a broadcast still goes
				// out; bad JSON is caught and only printed.
				String url = (new JSONObject(dataValue)).optString("url"); 
			 	LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
		    	Intent intent = new Intent("play");
		    	intent.putExtra("url", url);
		    	mLocalBroadcastManager.sendBroadcast(intent); 
		 
			}
 
 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	


}
